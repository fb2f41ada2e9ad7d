/*
 * Shows the HomeListAdapter rows in a swipe-to-refresh list and turns taps on two row types into
 * navigation-drawer selections in the host activity. Nothing is fetched here: a pull to refresh
 * only stops the spinner and redraws the rows the adapter already holds.
 */
package com.renvomex.jiefuzi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.recyclerkit.ItemClickSupport;
import com.recyclerkit.OnItemClickListener;
import com.recyclerkit.divider.HorizontalDividerItemDecoration;
import com.renvomex.jiefuzi.MainActivity;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.ui.adapter.HomeListAdapter;

public class CategoryFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    private RecyclerView        recyclerView;
    private SwipeRefreshLayout  refreshLayout;
    private HomeListAdapter    adapter = new HomeListAdapter();

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.public_refresh_recycler_view_list, container, false);
    }

    /**
     * Rows of view type 102 select the lesson menu item and rows of type 103 select the article
     * item; taps on any other type do nothing. The host must be a MainActivity, or the cast
     * throws.
     */
    @Override public void onItemClicked(RecyclerView parent, int position, View itemView) {
        if (adapter.getItemViewType(position) == 102)
            ((MainActivity) getActivity()).selectMenuItem(R.id.nav_lesson);
        else if (adapter.getItemViewType(position) == 103)
            ((MainActivity) getActivity()).selectMenuItem(R.id.nav_article);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.public_list);
        // Color 0 is transparent, so the divider only spaces the rows by activity_vertical_margin.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(0).sizeResId(R.dimen.activity_vertical_margin).build());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.public_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorIcons);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // The null check covers a refresh before onViewCreated has assigned the layout; the
        // spinner is turned off at once because no request runs.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }
}
