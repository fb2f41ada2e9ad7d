/*
 * Presents the rows of a CursorAdapter in a RecyclerView. The item count comes from the
 * CursorAdapter, and each bind takes the cursor it returns for a position and copies its title,
 * body and formatted time columns into a NotifyViewHolder2. setCursorAdapter must be called before
 * the list asks for its count.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;

public class NotifyListAdapter extends RecyclerView.Adapter {

    private CursorAdapter cursorAdapter;

    public void setCursorAdapter(CursorAdapter cursorAdapter) {
        this.cursorAdapter = cursorAdapter;
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    public NotifyViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_notify_list_item, parent, false);

        return new NotifyViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NotifyViewHolder2) holder, position);
    }

    public void bindItem(NotifyViewHolder2 holder, int position) {
        // getItem returns the adapter's cursor moved to that position, so the column reads below
        // apply to that row. getColumnIndexOrThrow throws if a column name is absent.
        Cursor cursor = (Cursor) cursorAdapter.getItem(position);
        holder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        holder.body.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")));
        // The time column is read as a long and turned into display text by the app's formatTime.
        holder.time.setText(JieFuZi.getInstance().formatTime(cursor.getLong(cursor.getColumnIndexOrThrow("time"))));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
