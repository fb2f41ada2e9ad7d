/*
 * Lists Reply items in a RecyclerView, each in a ReplyViewHolder built with a reference back to
 * this adapter. After a praise succeeds, the holder changes replies directly and asks this adapter
 * to redraw, so both share this one list. setReplies replaces the list and redraws all rows.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.Reply;

import java.util.ArrayList;

public class ReplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<Reply> replies = new ArrayList<>();

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The context is taken from the RecyclerView once the adapter is attached.
        context = recyclerView.getContext();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReplyViewHolder) {
            ((ReplyViewHolder) holder).bind(replies.get(position), position);
        }
    }

    public void setReplies(ArrayList<Reply> replies) {
        this.replies = replies;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_lesson_reply_list_item, parent, false);

        return new ReplyViewHolder(this, view);
    }
}
