/*
 * Shows one article passed in through the intent, with its author, counts and HTML body, and lets
 * the user read replies, post a reply and toggle the article's collected state. Replies load once
 * in onCreate and arrive in onResult, which fills the adapter of a bottom-sheet list; the sheet's
 * toolbar title follows the sheet's state. Posting a reply needs a stored token, and without one
 * the reply button opens LoginActivity instead. Every handler reads the shared article field, so
 * onCreate must set it before menus or callbacks touch it.
 */
package com.renvomex.jiefuzi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Article;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.ui.adapter.ReplyListAdapter;
import com.renvomex.jiefuzi.ui.widget.ReplyDialog;
import com.renvomex.jiefuzi.ui.widget.StringCallback;

public class ArticleDetailsActivity extends AppCompatActivity implements View.OnClickListener,ResultCallback,StringCallback{

    /**
     * Reply page number sent with the first request, as text; it stays 1 in this class.
     */
    private int page = 1;
    private RecyclerView replyList;
    private ReplyListAdapter replyAdapter;
    FloatingActionButton replyFab;
    private ReplyDialog replyDialog;
    Toolbar replyToolbar;

    Article article;


    @Override
    public void onResult(Bean bean) {
        // Only a 200 status with a non-null reply list replaces the adapter's data; any other
        // response leaves the current replies shown.
        if(bean.status == 200 && bean.data != null && bean.data.articleReplyList != null){
            replyAdapter.setReplies(bean.data.articleReplyList);
        }
    }

    @Override
    public void accept(String content) {
        ApiClient.getInstance().askArticle(this, article.id, content, true, new ResultCallback() {
            @Override
            public void onResult(Bean bean) {
                Snackbar.make(replyFab, bean.message, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An empty or missing token sends the user to log in instead of opening the dialog.
        if (TextUtils.isEmpty(JieFuZi.getInstance().getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            if(v == replyFab){
                // Each tap on the reply button builds a fresh dialog and registers this activity,
                // so the typed text comes back through accept.
                replyDialog = new ReplyDialog(this);
                replyDialog.setCallback(this);
            }
            replyDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        setSupportActionBar((Toolbar) findViewById(R.id.public_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The intent must carry a Serializable Article under "article"; its title, user, role and
        // content are read directly below.
        article = (Article) getIntent().getSerializableExtra("article");
        setTitle(article.title);

        TextView titleTextView = (TextView) findViewById(R.id.activity_article_details_item_title);
        TextView timeTextView = (TextView) findViewById(R.id.activity_article_details_item_time);
        TextView replySumTextView = (TextView) findViewById(R.id.activity_article_details_item_sum_reply);
        TextView previewSumTextView = (TextView) findViewById(R.id.activity_article_details_item_sum_preview);
        TextView nameTextView = (TextView) findViewById(R.id.activity_article_details_item_name);
        TextView roleNameTextView = (TextView) findViewById(R.id.activity_article_details_item_role);
        ImageView avatarImageView = (ImageView) findViewById(R.id.activity_article_details_item_avatar);
        WebView htmlWebView = (WebView) findViewById(R.id.activity_article_details_item_html);

        titleTextView.setText(article.title);
        timeTextView.setText(JieFuZi.getInstance().formatTime(article.time));
        previewSumTextView.setText(String.valueOf(article.previewSum));
        replySumTextView.setText(String.valueOf(article.replySum));
        nameTextView.setText(article.user.name);
        roleNameTextView.setText(article.user.role.toName());
        // Renders the article's HTML string with an empty base URL and UTF-8 encoding.
        htmlWebView.loadDataWithBaseURL("", article.content, "text/html", "UTF-8", "");
        JieFuZi.getInstance().loadImage(article.user.avatar, avatarImageView);

        final BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if(newState==BottomSheetBehavior.STATE_COLLAPSED){ //关闭状态
                    replyToolbar.setTitle("向上滑动,打开评论");
                }else if(newState == BottomSheetBehavior.STATE_EXPANDED){ //打开状态
                    replyToolbar.setTitle("向下滑动,关闭评论");
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // Assigned after the sheet callback is registered; the callback reads it only on later
        // state changes.
        replyToolbar = (Toolbar) findViewById(R.id.reply_title_layout);
        // Tapping the toolbar toggles between collapsed and expanded; while the sheet is dragging
        // or settling a tap does nothing.
        replyToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置点击事件
                if( behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){ //关闭状态
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }else if(  behavior.getState() == BottomSheetBehavior.STATE_EXPANDED){ //打开状态
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        replyList = (RecyclerView) findViewById(R.id.list);
        replyList.setLayoutManager(new LinearLayoutManager(this));

        replyAdapter = new ReplyListAdapter();
        replyList.setAdapter(replyAdapter);

        replyFab = (FloatingActionButton) findViewById(R.id.activity_article_details_fab);
        replyFab.setOnClickListener(this);

        // Requests the first page of replies for this article; the result arrives in onResult
        // above.
        ApiClient.getInstance().getArticleReplies(String.valueOf(page),article.id,this,true,this);
    }

    Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_info, menu);
        // Kept so the collect callback can reach the menu item after its request returns.
        this.menu = menu;

        MenuItem item = menu.findItem(R.id.action_collection);
        // The icon shows the collected or uncollected image according to the article as passed in.
        item.setIcon(article.isCollect ? R.mipmap.collection : R.mipmap.collection_cancel);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }else if(id == R.id.action_collection){
            // The server decides the new state: on status 200 its returned isCollect is copied
            // into the article and the icon redrawn; other statuses change nothing.
            ApiClient.getInstance().collectArticle(article.id, this, true, new ResultCallback() {
                @Override
                public void onResult(Bean bean) {
                    if(bean.status == 200){
                        article.isCollect = bean.data.isCollect;
                        MenuItem item = menu.findItem(R.id.action_collection);
                        item.setIcon(article.isCollect ? R.mipmap.collection : R.mipmap.collection_cancel);
                    }
                }
            });
            // Consumes the collect item; the home item falls through to the superclass after going
            // back.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
