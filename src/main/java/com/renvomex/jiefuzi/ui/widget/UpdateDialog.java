/*
 * Title-less update prompt with enter, exit and cancel buttons, a title, message text and a
 * progress bar, all taken from one layout. Each button first runs its optional listener and then
 * its own action: enter makes the progress indeterminate, exit ends the process, and cancel
 * dismisses. setCancelable chooses the button set. A non-cancelable dialog shows enter and exit; a
 * cancelable one shows cancel, hides exit and leaves enter as it was.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;

public class UpdateDialog extends AppCompatDialog implements View.OnClickListener {

    private Button enterButton;
    private Button exitButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView contentView;
    private ProgressBar progressBar;

    /**
     * Each listener is optional; when it is null, the click goes straight to the button's built-in
     * action.
     */
    private View.OnClickListener enterListener, exitListener, cancelListener;

    public UpdateDialog(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.public_update_dialog, null);
        enterButton = (Button) view.findViewById(R.id.public_update_dialog_btn_enter);
        enterButton.setOnClickListener(this);
        exitButton = (Button) view.findViewById(R.id.public_update_dialog_btn_exit);
        exitButton.setOnClickListener(this);
        cancelButton = (Button) view.findViewById(R.id.public_update_dialog_btn_cancel);
        cancelButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.public_update_dialog_progress);

        titleView = (TextView) view.findViewById(R.id.public_update_dialog_title);
        contentView = (TextView) view.findViewById(R.id.public_update_dialog_content);

        getWindow().setContentView(view);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setEnterListener(View.OnClickListener listener) {
        this.enterListener = listener;
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    /**
     * Lets callers remove the enter button independently of setCancelable. Calling
     * setCancelable(false) later shows it again.
     */
    public void setEnterButtonHidden(boolean hidden) {
        if (hidden) {
            enterButton.setVisibility(View.GONE);
        } else {
            enterButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_update_dialog_btn_enter:
                if (enterListener != null) {
                    enterListener.onClick(v);
                }
                // The dialog stays open after enter, and only the progress bar changes to
                // indeterminate.
                progressBar.setIndeterminate(true);
                break;
            case R.id.public_update_dialog_btn_exit:
                if (exitListener != null) {
                    exitListener.onClick(v);
                }
                // Ends the whole process right after the listener returns, so anything the
                // listener does must finish synchronously.
                System.exit(0);
                break;
            case R.id.public_update_dialog_btn_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // For example, setCancelable(false) shows exit and enter and removes cancel, while true
        // swaps cancel in for exit.
        if (!flag) {
            exitButton.setVisibility(View.VISIBLE);
            enterButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the layout's own title view, because the window title bar is removed.
        titleView.setText(title);
    }
}
