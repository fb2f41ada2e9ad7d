/*
 * Runs a countdown on RegisterFragment's captcha button, showing the whole seconds left on each
 * tick and restoring the button's label and enabled state when it ends.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.os.CountDownTimer;

class CaptchaTimer extends CountDownTimer {
    final CaptchaCallback callback;

    CaptchaTimer(CaptchaCallback captchaCallback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        callback = captchaCallback;
    }

    @Override
    public void onFinish() {
        callback.fragment.captchaButton.setEnabled(true);
        callback.fragment.captchaButton.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so a tick at 9500 ms left shows "9S".
        callback.fragment.captchaButton.setText(millisUntilFinished / 1000 + "S");
    }
}
