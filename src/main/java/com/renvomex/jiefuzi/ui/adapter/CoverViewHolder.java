/*
 * Holds the views of an article row in the cover layout, which has one large cover image next to
 * the title, description, time, reply count, avatar and user name.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;

public class CoverViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView desc;
    TextView time;
    TextView replySum;
    ImageView cover;
    ImageView userAvatar;
    TextView userName;

    public CoverViewHolder(View itemView) {
        super(itemView);
        // These IDs, except the cover, are the same ones PicViewHolder looks up, so both layouts
        // must define them.
        title = (TextView) itemView.findViewById(R.id.fragment_article_list_item_title);
        desc = (TextView) itemView.findViewById(R.id.fragment_article_list_item_desc);
        time = (TextView) itemView.findViewById(R.id.fragment_article_list_item_time);
        replySum = (TextView) itemView.findViewById(R.id.fragment_article_list_item_reply_sum);
        // The cover is the only view here that PicViewHolder does not have, and it has no
        // counterpart among that holder's three picture slots.
        cover = (ImageView) itemView.findViewById(R.id.fragment_article_list_item_cover);
        userAvatar = (ImageView) itemView.findViewById(R.id.fragment_article_list_item_user_avatar);
        userName = (TextView) itemView.findViewById(R.id.fragment_article_list_item_user_name);
    }
}
