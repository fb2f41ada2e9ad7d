/*
 * Lists the replies on one lesson and lets a logged-in user post a new one through a dialog. The
 * lesson id arrives in the arguments; onCreate reads it and starts the first reply request, and
 * onResult fills the adapter. onViewCreated makes the floating button visible. Tapping it sends a
 * user without a token to LoginActivity; otherwise it opens a ReplyDialog, whose text comes back
 * through accept and is posted with askLesson.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recyclerkit.divider.HorizontalDividerItemDecoration;
import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.ui.LoginActivity;
import com.renvomex.jiefuzi.ui.adapter.ReplyListAdapter;
import com.renvomex.jiefuzi.ui.widget.ReplyDialog;
import com.renvomex.jiefuzi.ui.widget.StringCallback;

public class LessonReplyFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultCallback, StringCallback {
    private RecyclerView        recyclerView;
    private SwipeRefreshLayout  refreshLayout;
    private ReplyListAdapter    adapter  = new ReplyListAdapter();
    private FloatingActionButton fab;
    /**
     * Created on the first tap on the button and reused after that, with this fragment as its
     * callback.
     */
    private ReplyDialog         replyDialog;
    private String              lessonId;
    /**
     * Sent as "1" with every reply request; no code here changes it.
     */
    private int                 page     = 1;

    public static LessonReplyFragment newInstance(String lessonId) {
        Bundle bundle = new Bundle();
        bundle.putString("lesson_id", lessonId);
        LessonReplyFragment fragment = new LessonReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_refresh_recycler_view_list, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.public_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(0).sizeResId(R.dimen.activity_vertical_margin)
                .build());
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.public_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout
                .setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorIcons);
        fab = (FloatingActionButton) view.findViewById(R.id.public_btn_fab);
        // This screen makes the layout's floating button visible and handles its taps.
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(this);
    }

    @Override public void onResult(Bean result) {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (result.status == 200 && result.data != null && result.data.lessonReplyList != null)
            adapter.setReplies(result.data.lessonReplyList);
    }

    /**
     * Called by ReplyDialog with the typed text. The post uses the current lessonId, and its
     * result message is shown in a Snackbar; the reply list is not reloaded.
     */
    @Override public void accept(String content) {
        ApiClient.getInstance().askLesson(getActivity(), content, lessonId, true, new ResultCallback() {
            @Override public void onResult(Bean result) {
                // getView() is null if the view is gone when the reply comes, and Snackbar.make
                // needs a view, so nothing is shown then.
                if (getView() != null) Snackbar.make(getView(), result.message, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonId = getArguments().getString("lesson_id");
            // Without arguments lessonId stays null, and no first request is made.
            onRefresh();
        }
    }

    @Override public void onRefresh() {
        // Null on the call from onCreate, so the first load shows no spinner.
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
        ApiClient.getInstance().getLessonReplies(String.valueOf(page), lessonId, getActivity(), true, this);
    }

    @Override public void onClick(View v) {
        // A null or empty token counts as logged out; TextUtils.isEmpty covers both, and the tap
        // then only opens the login screen.
        if (TextUtils.isEmpty(JieFuZi.getInstance().getToken())) {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // Only the floating button is handled, and this check comes after the login test, so any
        // click without a token goes to login first.
        if (v == fab) {
            if (replyDialog == null) {
                replyDialog = new ReplyDialog(getActivity());
                replyDialog.setCallback(this);
            }
            replyDialog.show();
        }
    }
}
