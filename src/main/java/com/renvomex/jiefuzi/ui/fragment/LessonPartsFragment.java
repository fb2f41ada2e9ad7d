/*
 * Lists the parts of one lesson and hands a selected video to the hosting
 * PlayerFullScreenActivity. onCreate reads the lesson id and fires the first request, so the reply
 * can arrive before or after the view is built. onResult builds a fresh LessonPartAdapter and
 * attaches it if the RecyclerView exists, and onViewCreated attaches any adapter already built.
 * Pull-to-refresh repeats the request for the same id, and the adapter's own state is saved and
 * restored with the fragment.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recyclerkit.divider.HorizontalDividerItemDecoration;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.ui.PlayerFullScreenActivity;
import com.renvomex.jiefuzi.ui.adapter.LessonPartAdapter;
import com.renvomex.jiefuzi.ui.adapter.VideoSelectedListener;

@SuppressWarnings("unused")
public class LessonPartsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ResultCallback, VideoSelectedListener {
    /**
     * Set only from the arguments; without them it stays null, and a swipe would then request with
     * a null id.
     */
    private String lessonId;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Null until the first successful reply; each later successful reply replaces it with a new
     * instance.
     */
    private LessonPartAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * The id travels in the arguments bundle so onCreate() can read it back under the same "lesson_id"
     * key.
     */
    public static LessonPartsFragment newInstance(String lessonId) {     //初始化fragment传参
        Bundle bundle = new Bundle();
        bundle.putString("lesson_id", lessonId);
        LessonPartsFragment fragment = new LessonPartsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_refresh_recycler_view_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.public_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Color 0 is fully transparent, so the divider only adds a gap the size of the vertical
        // margin between rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(0).sizeResId(R.dimen.activity_vertical_margin).build());
        // Covers a reply that arrived before this view was built.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        //refresh
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.public_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorIcons);
    }

    @Override
    public void onResult(Bean bean) {
        // The reply can come back before onViewCreated, while the layout is still null.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (bean.status == 200 && bean.data != null && bean.data.lessonParts != null) {
            adapter = new LessonPartAdapter(bean.data.lessonParts);
            adapter.setVideoSelectedListener(this);
            // With no view yet, the adapter is kept and attached later in onViewCreated.
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts in onCreate() rather than with the view, so the request is only made when
        // arguments exist; lessonId stays null otherwise.
        if (getArguments() != null) {
            lessonId = getArguments().getString("lesson_id");
            onRefresh();
        }
    }

    @Override
    public void onVideoSelected(String videoURL) {
        // Null or empty URLs are ignored; otherwise the host must be a PlayerFullScreenActivity,
        // or the cast throws ClassCastException.
        if (!TextUtils.isEmpty(videoURL)) {
            ((PlayerFullScreenActivity) getActivity()).playVideo(videoURL);
        }
    }

    @Override
    public void onRefresh() {
        // Called from onCreate() before any view exists, so the spinner is shown only when the layout is
        // already there.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        ApiClient.getInstance().getLessonParts(lessonId, getActivity(), true, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only an adapter built before this point receives the saved state; one built by a later
        // reply starts fresh.
        if (adapter != null) {
            adapter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            adapter.onSaveInstanceState(outState);
        }
    }
}
