/*
 * Shows one job, taken from the intent, as a web page loaded from its appUrl in a
 * JavaScript-enabled WebView with a progress bar. Taps on http and https links stay inside the
 * WebView. Back steps through the WebView's history before closing. The menu reloads the page,
 * shares the link or opens it externally, and a support button opens ChatActivity.
 */
package com.renvomex.jiefuzi.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.DeviceInfo;
import com.renvomex.jiefuzi.model.Job;

public class JobDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    ProgressBar progressBar;

    private Job job;

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; the activity closes only when there is no
        // earlier page.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_career_info_btn_support:
                // Only the support button is registered with this listener, in onCreate.
                startActivity(new Intent(this, ChatActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);

        setSupportActionBar((Toolbar) findViewById(R.id.public_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_clear_white_24dp);
        }

        // The intent must carry a Serializable Job under "job"; its title and appUrl are used
        // directly.
        job = (Job) getIntent().getSerializableExtra("job");
        setTitle(job.title);

        findViewById(R.id.activity_career_info_btn_support).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.activity_career_info_loading);
        // Matches the 0 to 100 range that WebChromeClient reports.
        progressBar.setMax(100);

        webView = (WebView) findViewById(R.id.activity_career_info_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.loadUrl(job.appUrl);

        webView.requestFocus();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load in this same view and are reported as handled; any
                // other scheme returns false, leaving the WebView to handle it.
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown again at any lower value, so each new load brings the
                // bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);

                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Debug log of the DeviceInfo summary for this context.
        Logger.d("内容高度="+ DeviceInfo.getInfo(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.career_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }else if(id == R.id.action_refresh){
            webView.reload();
        }else if(id == R.id.action_share){
            // Shares the job link as plain text through the system chooser, titled with the job
            // title.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, job.appUrl), job.title));

        }else if(id == R.id.action_open){
            // Hands the link to whatever app handles ACTION_VIEW for it, outside this WebView.
            Uri uri = Uri.parse(job.appUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


}
