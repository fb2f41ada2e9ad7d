/*
 * Holds the cover image, title and description of one feature card in the home list.
 * HomeListAdapter fills these views for positions 2 and 3, which share this layout.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;

public class CardViewHolder extends RecyclerView.ViewHolder {
    final HomeListAdapter homeAdapter;
    ImageView cover;
    TextView title;
    TextView desc;

    public CardViewHolder(HomeListAdapter homeAdapter, View itemView) {
        super(itemView);
        this.homeAdapter = homeAdapter;
        // The cover is set through setBackgroundResource by the adapter, not through an image
        // source.
        cover = (ImageView) itemView.findViewById(R.id.fragment_home_list_item_card_cover);
        title = (TextView) itemView.findViewById(R.id.fragment_home_list_item_card_title);
        desc = (TextView) itemView.findViewById(R.id.fragment_home_list_item_card_desc);
    }
}
