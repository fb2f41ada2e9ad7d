/*
 * Home list row that shows a notice with a login button and a register button. The constructor
 * wires both buttons and starts a job search. onResult takes the reply's hint, shows its text, and
 * shapes the buttons by hint type. onClick then sends the login button to the coupon, account or
 * login screen according to that same hint. The register button always opens the login screen with
 * its own flag value.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.model.Hint;
import com.renvomex.jiefuzi.ui.AccountActivity;
import com.renvomex.jiefuzi.ui.LoginActivity;
import com.renvomex.jiefuzi.ui.MyCouponActivity;

public class NotifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ResultCallback {
    /**
     * Set only by onResult, and null until a usable reply arrives. onClick reads it to route the
     * login button.
     */
    Hint hint;
    final HomeListAdapter homeAdapter;
    Button loginButton;
    Button registerButton;
    TextView content;
    Context context;

    public NotifyViewHolder(HomeListAdapter homeAdapter, View itemView) {
        super(itemView);
        this.homeAdapter = homeAdapter;
        context = itemView.getContext();
        loginButton = (Button) itemView.findViewById(R.id.fragment_home_list_item_notify_btn_login);
        loginButton.setOnClickListener(this);
        registerButton = (Button) itemView.findViewById(R.id.fragment_home_list_item_notify_btn_register);
        registerButton.setOnClickListener(this);
        content = (TextView) itemView.findViewById(R.id.fragment_home_list_item_notify_content);
        // The same search call as the job carousel makes. Here only the hint part of the reply is
        // used.
        ApiClient.getInstance().searchJobs(null, false, this);
    }

    @Override
    public void onResult(Bean bean) {
        // A null reply, a non-200 status, or a missing data or hint leaves the hint and the views
        // unchanged.
        if (bean == null || bean.status != 200 || bean.data == null || bean.data.hint == null) {
            return;
        }
        hint = bean.data.hint;
        content.setText(hint.content);
        // The REGISTER hint shows both buttons. COUPON and PROFILE hide the register button and
        // relabel the login button for their action. Any other type leaves the buttons as they
        // were.
        switch (hint.type) {
            case COUPON:
                // INVISIBLE, not GONE, so the hidden button still keeps its space in the layout.
                registerButton.setVisibility(View.INVISIBLE);
                loginButton.setText("立即查看");
                break;
            case PROFILE:
                registerButton.setVisibility(View.INVISIBLE);
                loginButton.setText("立即完善");
                break;
            case REGISTER:
                registerButton.setVisibility(View.VISIBLE);
                loginButton.setText("登陆");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            // The hint arrives asynchronously; ignore taps until it has loaded
            if (hint == null) {
                return;
            }
            switch (hint.type) {
                case COUPON:
                    context.startActivity(new Intent(context, MyCouponActivity.class));
                    break;
                case PROFILE:
                    context.startActivity(new Intent(context, AccountActivity.class));
                    break;
                case REGISTER:
                    // The extra "flag" is 110 here and 120 from the register button, which is the
                    // only difference between the two LoginActivity launches.
                    context.startActivity(new Intent(context, LoginActivity.class)
                            .putExtra("flag", 110));
                    break;
            }
        } else if (view == registerButton) {
            // Unlike the login button, this one does not depend on the hint having loaded.
            context.startActivity(new Intent(context, LoginActivity.class)
                    .putExtra("flag", 120));
        }
    }
}
