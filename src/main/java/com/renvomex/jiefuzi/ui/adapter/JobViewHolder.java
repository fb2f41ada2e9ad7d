/*
 * Holds the title, description, chat button and cover image of one job row, looked up under the
 * IDs that JobPagerAdapter also uses for its pages.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;

public class JobViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView desc;
    TextView chatButton;
    ImageView cover;

    public JobViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.fragment_job_list_item_title);
        desc = (TextView) itemView.findViewById(R.id.fragment_job_list_item_desc);
        chatButton = (TextView) itemView.findViewById(R.id.fragment_job_list_item_btn_chat);
        // The chat button and the row both receive JobListAdapter's single click listener.
        cover = (ImageView) itemView.findViewById(R.id.fragment_job_list_item_cover);
    }
}
