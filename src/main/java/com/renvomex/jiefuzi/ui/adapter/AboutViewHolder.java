/*
 * Holds the last row of the home list, keeping a reference to the adapter that created it but
 * binding nothing to its views.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AboutViewHolder extends RecyclerView.ViewHolder {
    final HomeListAdapter homeAdapter;

    public AboutViewHolder(HomeListAdapter homeAdapter, View itemView) {
        super(itemView);
        this.homeAdapter = homeAdapter;
    }
}
