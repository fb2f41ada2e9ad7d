/*
 * Checks the phone field of RegisterFragment as the user types, by length only. Any length other
 * than 11 characters turns on the layout's error, so 10 or 12 characters keep it shown, while
 * exactly 11 turns it off whatever the characters are.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
    final RegisterFragment fragment;

    PhoneTextWatcher(RegisterFragment registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        //判断输入正确
        if (charSequence.length() != 11) {
            fragment.phoneLayout.setErrorEnabled(true);
            fragment.phoneLayout.setError("请输入正确的手机号");
        } else {
            fragment.phoneLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
