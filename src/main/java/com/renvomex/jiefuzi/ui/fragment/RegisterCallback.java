/*
 * Handles the register reply for RegisterFragment. On status 200 it saves the returned user
 * through JieFuZi and finishes the host activity. In every case it then shows the server message
 * in a short Snackbar.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.support.design.widget.Snackbar;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;

class RegisterCallback implements ResultCallback {
    final RegisterFragment fragment;

    RegisterCallback(RegisterFragment registerFragment) {
        fragment = registerFragment;
    }

    @Override
    public void onResult(Bean bean) {
        if (bean.getStatus() == 200) {
            JieFuZi.getInstance().saveUser(bean.data.user);
            fragment.getActivity().finish();
        }
        Snackbar.make(fragment.getView(), bean.getMessage(), Snackbar.LENGTH_SHORT).show();
    }
}
