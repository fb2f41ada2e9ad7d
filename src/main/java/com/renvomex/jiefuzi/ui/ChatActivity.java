/*
 * Chat screen built on ServiceBoundActivity: it sets up the toolbar, the message list and the
 * input views, and sends typed text through the bound mainService as a chat-type message.
 */
package com.renvomex.jiefuzi.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.Message;

public class ChatActivity extends ServiceBoundActivity{

    private String peerId;

    private ListView messageList;
    private EditText inputField;
    private ImageButton sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // In landscape the window pans rather than resizes when the keyboard opens, keeping the
        // focused input visible.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        setSupportActionBar((Toolbar) findViewById(R.id.public_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        messageList = (ListView) findViewById(R.id.activity_chat_list);
        inputField = (EditText) findViewById(R.id.activity_chat_input);
        sendButton = (ImageButton) findViewById(R.id.activity_chat_btn_send);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }else{
            // Other items go to the superclass; home is consumed after going back.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void onSend(View v) {
        String content = inputField.getText().toString().trim();
        // Sends the trimmed input to peerId only while mainService is set; with no service the tap
        // does nothing.
        if (mainService != null) {
            try {
                mainService.sendMessage(peerId,content, Message.Type.CHAT.toName());
                // The field is cleared only after sendMessage returns, so a failed send keeps the
                // text.
                inputField.setText(null);
            } catch (RemoteException e) {
                // A RemoteException from the service call is logged and reported with a short
                // toast saying the send failed.
                e.printStackTrace();
                Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
