/*
 * Collects a feedback message and submits it together with the device model and Android release
 * shown on screen. The send menu item reads the input and calls ApiClient.submitFeedback with this
 * activity as callback. onResult then shows the server's reply message.
 */
package com.renvomex.jiefuzi.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;

public class FeedbackActivity extends AppCompatActivity implements ResultCallback {

    private EditText feedbackInput;
    private TextView deviceName,systemName,appVersion;


    @Override
    public void onResult(Bean bean) {
        // Shows the server's message for a long duration, whatever the status; any view in the
        // layout works as the anchor because Snackbar searches upward from it for a parent.
        Snackbar.make(systemName, bean.message, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action only dismisses the snackbar
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.public_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        feedbackInput = (EditText) findViewById(R.id.activity_feedback_input);

        deviceName = (TextView) findViewById(R.id.activity_feedback_info_device_name);
        // Manufacturer and model joined by a space, read back later as the device field of the
        // submission.
        deviceName.setText(Build.MANUFACTURER + " " + Build.MODEL);

        systemName = (TextView) findViewById(R.id.activity_feedback_info_system_name);
        systemName.setText("Android " + Build.VERSION.RELEASE);

        appVersion = (TextView) findViewById(R.id.activity_feedback_info_app_code);
        // Fixed text, not a value read from the package.
        appVersion.setText("1.0");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }else if(id == R.id.action_send){
            String content = feedbackInput.getText().toString().trim();
            // Blank or whitespace-only input sends no request and shows no message.
            if(TextUtils.isEmpty(content)){

            }else{
                // The device and system fields are sent as the text currently displayed in those
                // views.
                ApiClient.getInstance().submitFeedback(this,content,deviceName.getText().toString(),systemName.getText().toString()
                        ,true,this);
            }

        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
