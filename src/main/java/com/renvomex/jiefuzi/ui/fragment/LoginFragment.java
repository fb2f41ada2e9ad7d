/*
 * Collects an account and password, logs in, and on success stores the user and closes the host
 * activity. For users whose role isn't STUDENT, a second request fetches their powers, and each
 * one is saved as a name-to-route pair in the "power" shared preferences. That request runs on its
 * own, and the activity is finished without waiting for it. The toggle button swaps in
 * RegisterFragment through LoginActivity, so the host must be a LoginActivity.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.model.Power;
import com.renvomex.jiefuzi.model.User;
import com.renvomex.jiefuzi.ui.LoginActivity;

public class LoginFragment extends Fragment implements View.OnClickListener {
    private TextInputLayout accountLayout;
    private TextInputLayout passwordLayout;
    private FloatingActionButton toggleButton;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountLayout = (TextInputLayout) view.findViewById(R.id.fragment_login_input_account_layout);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.fragment_login_input_password_layout);
        toggleButton = (FloatingActionButton) view.findViewById(R.id.activity_come_btn_toggle);
        toggleButton.setOnClickListener(this);
        view.findViewById(R.id.fragment_login_btn_forgot_password).setOnClickListener(this);
        view.findViewById(R.id.fragment_login_btn_commit).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The host's switchFragment receives the button along with the new RegisterFragment;
            // the cast throws if the host is not a LoginActivity.
            case R.id.activity_come_btn_toggle:
                ((LoginActivity) getActivity()).switchFragment(toggleButton, new RegisterFragment());
                break;
            case R.id.fragment_login_btn_commit:
                String account = accountLayout.getEditText().getText().toString().trim();
                String password = passwordLayout.getEditText().getText().toString().trim();
                // Input of only whitespace trims to empty, so a blank field ends the click
                // silently, with no request sent.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) return;
                // The account is sent trimmed, the password as typed.
                ApiClient.getInstance().login(account, passwordLayout.getEditText().getText().toString(), getActivity(), true, new ResultCallback() {
                    @Override public void onResult(Bean result) {
                        if (result.status == 200) {
                            // Saved before the role check, so the stored user is in place whether
                            // or not the power request follows; on a 200 status, result.data and
                            // its user are dereferenced without a null check.
                            JieFuZi.getInstance().saveUser(result.data.user);
                            if (result.data.user.role != User.Role.STUDENT) {
                                ApiClient.getInstance()
                                        .getPower(getActivity(), true, new ResultCallback() {
                                            @Override
                                            public void onResult(Bean result) {
                                                // Only a 200 status with a non-empty power list
                                                // writes anything; a failed power request leaves the
                                                // preferences unchanged.
                                                if (result.status == 200 && result.data != null && result.data.powerList != null && result.data.powerList.size() > 0)
                                                    for (Power power : result.data.powerList) {
                                                        // Each power is applied as it is read, so a name
                                                        // that appears twice keeps the route of its last
                                                        // entry.
                                                        JieFuZi.getInstance().getSharedPreferences("power", Context.MODE_PRIVATE).edit().putString(power.name, power.route).apply();
                                                    }
                                            }
                                        });
                            }
                            // The user is saved and the activity closed without waiting for the
                            // power request; the activity is gone if the user left meanwhile.
                            if (getActivity() != null) getActivity().finish();
                        }
                        // Runs on both success and failure, unless the view is already gone.
                        if (getView() != null) Snackbar.make(getView(), result.message, Snackbar.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
