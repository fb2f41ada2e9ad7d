/*
 * Holds the views of an article row in the picture layout, which has three picture slots in place
 * of a single cover, next to the title, description, time, reply count, avatar and user name.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;

public class PicViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView desc;
    TextView time;
    TextView replySum;
    /**
     * ArticleListAdapter fills these slots from the first three picture URLs. It hides a slot when
     * the article has fewer pictures.
     */
    ImageView picA;
    ImageView picB;
    ImageView picC;
    ImageView userAvatar;
    TextView userName;

    public PicViewHolder(View itemView) {
        super(itemView);
        // These IDs match the ones CoverViewHolder uses, so both article layouts must define them.
        title = (TextView) itemView.findViewById(R.id.fragment_article_list_item_title);
        desc = (TextView) itemView.findViewById(R.id.fragment_article_list_item_desc);
        time = (TextView) itemView.findViewById(R.id.fragment_article_list_item_time);
        replySum = (TextView) itemView.findViewById(R.id.fragment_article_list_item_reply_sum);
        picA = (ImageView) itemView.findViewById(R.id.fragment_article_list_item_pic_a);
        picB = (ImageView) itemView.findViewById(R.id.fragment_article_list_item_pic_b);
        picC = (ImageView) itemView.findViewById(R.id.fragment_article_list_item_pic_c);
        userAvatar = (ImageView) itemView.findViewById(R.id.fragment_article_list_item_user_avatar);
        userName = (TextView) itemView.findViewById(R.id.fragment_article_list_item_user_name);
    }
}
