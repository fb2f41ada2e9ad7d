/*
 * Holds the single image view of one row in a picture list, looked up under the
 * preference_avatar_list_item_pic ID.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renvomex.jiefuzi.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    ImageView image;

    public ImageViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.preference_avatar_list_item_pic);
    }
}
