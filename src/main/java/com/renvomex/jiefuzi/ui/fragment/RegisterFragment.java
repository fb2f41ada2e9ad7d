/*
 * Runs the register form inside LoginActivity, sending the toggle, captcha and submit buttons all
 * through onClick. The captcha and register requests go to ApiClient with a CaptchaCallback and a
 * RegisterCallback respectively. Those callbacks, along with PhoneTextWatcher and CaptchaTimer,
 * reach back into the package-private phoneLayout and captchaButton fields, which stay null until
 * onViewCreated runs.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.ui.LoginActivity;

@SuppressWarnings("unused")
public class RegisterFragment extends Fragment implements View.OnClickListener {

    private FloatingActionButton toggleButton;
    TextInputLayout phoneLayout;
    private TextInputLayout captchaLayout;
    private TextInputLayout passwordLayout;
    TextView captchaButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneLayout = (TextInputLayout) view.findViewById(R.id.fragment_register_input_phone_layout);
        captchaLayout = (TextInputLayout) view.findViewById(R.id.fragment_register_input_captcha_layout);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.fragment_register_input_password_layout);
        //监听输入框
        phoneLayout.getEditText().addTextChangedListener(new PhoneTextWatcher(this));

        captchaButton = (TextView) view.findViewById(R.id.fragment_register_btn_captcha);
        captchaButton.setOnClickListener(this);
        toggleButton = (FloatingActionButton) view.findViewById(R.id.activity_come_btn_toggle);
        toggleButton.setOnClickListener(this);
        view.findViewById(R.id.fragment_register_btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Swaps in a new LoginFragment, passing the toggle button along to switchFragment.
            case R.id.activity_come_btn_toggle:
                ((LoginActivity) getActivity()).switchFragment(toggleButton, new LoginFragment());
                break;
            case R.id.fragment_register_btn_captcha:
                //判断输入正确
                if (phoneLayout.getEditText().getText().length() != 11) {
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError("请输入正确的手机号");
                } else {
                    // Sends the typed number; CaptchaCallback disables the button only once the
                    // reply succeeds.
                    ApiClient.getInstance().requestCaptcha(phoneLayout.getEditText().getText().toString(), "register", getActivity(), false, new CaptchaCallback(this));
                }
                break;
            case R.id.fragment_register_btn_commit:
                // Skips the request with no message unless the phone has 11 characters, the
                // captcha exactly 6 and the password at least 6; for example, a 5-character
                // password makes the tap do nothing.
                if (phoneLayout.getEditText().getText().length() != 11 || captchaLayout.getEditText().getText().length() != 6
                        || passwordLayout.getEditText().getText().length() < 6) {
                    break;
                }
                ApiClient.getInstance().register(phoneLayout.getEditText().getText().toString(), captchaLayout.getEditText().getText().toString(),
                        passwordLayout.getEditText().getText().toString(), getActivity(), true, new RegisterCallback(this));
                break;

        }
    }

}
