/*
 * Dialog with one text field and a send button. Pressing send passes the typed text to the
 * callback, clears the field and dismisses the dialog.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.renvomex.jiefuzi.R;

/**
 * Dialog with one text field; send hands the typed text to the callback and closes it.
 */
public class ReplyDialog extends AppCompatDialog implements View.OnClickListener {

    private EditText input;
    private StringCallback callback;

    public ReplyDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.public_reply_dialog, null);
        input = (EditText) view.findViewById(R.id.public_reply_dialog_input);
        view.findViewById(R.id.public_reply_dialog_btn_send).setOnClickListener(this);

        // The inflated view is placed straight on the window, so the send button and the field are
        // live as soon as the dialog shows.
        getWindow().setContentView(view);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, the typed text is thrown away, but the dialog still clears and
        // closes.
        if (callback != null) {
            callback.accept(input.getText().toString());
        }
        // Clearing before dismissing means a dialog shown again starts with an empty field.
        input.setText(null);
        dismiss();
    }
}
