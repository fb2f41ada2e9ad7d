/*
 * Holds the cover image and the title, body and time text views of one notification row, found
 * once in the activity_notify_list_item layout. NotifyListAdapter fills the three text views and
 * leaves the cover untouched.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;

public class NotifyViewHolder2 extends RecyclerView.ViewHolder {

    ImageView cover;
    TextView title;
    TextView body;
    TextView time;

    public NotifyViewHolder2(View itemView) {
        super(itemView);

        cover = (ImageView) itemView.findViewById(R.id.activity_notify_list_item_cover);
        title = (TextView) itemView.findViewById(R.id.activity_notify_list_item_title);
        body = (TextView) itemView.findViewById(R.id.activity_notify_list_item_body);
        time = (TextView) itemView.findViewById(R.id.activity_notify_list_item_time);
    }
}
