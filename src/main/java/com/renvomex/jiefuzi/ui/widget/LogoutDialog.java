/*
 * Title-less confirmation dialog with an exit button and a cancel button, inflated from its own
 * layout. Both buttons dismiss it. Exit first saves a null user through the application singleton.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;

public class LogoutDialog extends AppCompatDialog implements View.OnClickListener {

    private Button cancelButton;
    private Button exitButton;

    public LogoutDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.public_logout_dialog, null);
        exitButton = (Button) view.findViewById(R.id.public_logout_dialog_btn_exit);
        // The dialog is the listener for both buttons, and onClick tells them apart by view id.
        exitButton.setOnClickListener(this);
        cancelButton = (Button) view.findViewById(R.id.public_logout_dialog_btn_cancel);
        cancelButton.setOnClickListener(this);

        getWindow().setContentView(view);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled, and a click from any other view does nothing. Exit
        // dismisses only after the user has been cleared.
        switch (v.getId()) {
            case R.id.public_logout_dialog_btn_exit:
                // 退出登录状态
                JieFuZi.getInstance().saveUser(null);
                dismiss();
                break;
            case R.id.public_logout_dialog_btn_cancel:
                dismiss();
                break;
        }
    }
}
