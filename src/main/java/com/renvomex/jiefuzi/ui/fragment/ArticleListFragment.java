/*
 * Shows a swipe-to-refresh list of articles, and an integer type passed in through the arguments
 * picks which request fills it. newInstance stores the type, and onCreate reads it back and starts
 * the first request. onRefresh then chooses the ApiClient call, and this fragment is the
 * ResultCallback, so onResult stops the spinner and hands the returned list to the adapter. The
 * adapter is built along with the fragment, which lets a request start in onCreate before any view
 * exists. Tapping a row opens ArticleDetailsActivity with that row's Article as an extra.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recyclerkit.ItemClickSupport;
import com.recyclerkit.OnItemClickListener;
import com.recyclerkit.divider.HorizontalDividerItemDecoration;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Article;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.ui.ArticleDetailsActivity;
import com.renvomex.jiefuzi.ui.adapter.ArticleListAdapter;

public class ArticleListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, ResultCallback {
    private RecyclerView                      recyclerView;
    private SwipeRefreshLayout                refreshLayout;
    private ArticleListAdapter        adapter     = new ArticleListAdapter();
    /**
     * Page number sent with every request as a string, so 1 goes out as "1"; nothing in this class
     * changes it.
     */
    private int                       page        = 1;
    /**
     * Type used when no arguments are set; 120 matches neither branch in onRefresh, so it leads to
     * searchArticles.
     */
    private int                       useType     = 120;

    /**
     * Puts the type under the "use_type" key, the same key onCreate reads back.
     */
    public static ArticleListFragment newInstance(int useType) {
        Bundle bundle = new Bundle();
        bundle.putInt("use_type", useType);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_refresh_recycler_view_list, container, false);
    }

    @Override public void onItemClicked(RecyclerView parent, int position, View itemView) {
        // The position from the click support indexes the adapter's current list, so it refers to
        // the list last passed to setArticles.
        Article article = adapter.getArticles().get(position);
        getActivity().startActivity(new Intent(getActivity(), ArticleDetailsActivity.class)
                .putExtra("article", article));
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.public_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Color 0 is a fully transparent ARGB value, so the divider only adds a gap of
        // activity_vertical_margin between rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(0).sizeResId(R.dimen.activity_vertical_margin)
                .build());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.public_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout
                .setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorIcons);
        recyclerView.setAdapter(adapter);
        // Row taps are routed to onItemClicked with the tapped position.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);
    }

    @Override public void onResult(Bean result) {
        // Stops the spinner whether or not the request succeeded.
        refreshLayout.setRefreshing(false);
        // Only a 200 status with non-null data and a non-null article list replaces the rows; any
        // other result leaves the previous rows in place.
        if (result.status == 200 && result.data != null && result.data.articleList != null)
            adapter.setArticles(result.data.articleList);

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments useType keeps its default and no request is made here, so the list
        // stays empty until the user pulls to refresh.
        if (getArguments() != null) {
            useType = getArguments().getInt("use_type");
            onRefresh();
        }
    }

    @Override public void onRefresh() {
        // 110 loads collected articles, 119 loads replied articles, and any other value searches
        // all articles.
        if (useType == 110)
            ApiClient.getInstance().getCollectedArticles(String.valueOf(page), getActivity(), true, this);
        else if (useType == 119)
            ApiClient.getInstance().getRepliedArticles(String.valueOf(page), getActivity(), true, this);
        else
            ApiClient.getInstance().searchArticles(String.valueOf(page), "all", getActivity(), true, this);
    }
}
