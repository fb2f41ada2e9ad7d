/*
 * Handles the reply to a captcha request from RegisterFragment. On status 200 it disables the
 * captcha button, starts a 10-second CaptchaTimer that re-enables it, and shows the returned
 * captcha in an indefinite Snackbar with a close action. On any other status it shows the server
 * message.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.support.design.widget.Snackbar;

import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;

class CaptchaCallback implements ResultCallback {
    /**
     * CaptchaTimer reaches the captcha button through this field.
     */
    final RegisterFragment fragment;

    CaptchaCallback(RegisterFragment registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public void onResult(Bean bean) {
        if (bean.getStatus() == 200) {
            fragment.captchaButton.setEnabled(false);
            CaptchaTimer timer = new CaptchaTimer(this, 10000, 1000);
            timer.start();
            Snackbar snackbar = Snackbar.make(fragment.getView(), bean.getData().getCaptcha() + "", Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
            snackbar.setAction("关闭", new SnackbarDismissListener(this, snackbar));
        } else {
            Snackbar.make(fragment.getView(), bean.getMessage(), Snackbar.LENGTH_INDEFINITE).show();
        }
    }
}
