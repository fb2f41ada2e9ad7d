/*
 * Serves as the action on the indefinite captcha Snackbar, which would otherwise stay until
 * replaced, and closes it when tapped.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.support.design.widget.Snackbar;
import android.view.View;

class SnackbarDismissListener implements View.OnClickListener {
    final CaptchaCallback callback;
    final Snackbar snackbar;

    SnackbarDismissListener(CaptchaCallback captchaCallback, Snackbar snackbar) {
        callback = captchaCallback;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }
}
