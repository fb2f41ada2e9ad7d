/*
 * Adapter that binds each row of a MediaStore thumbnail cursor to a grid cell and loads the
 * thumbnail file into its image through JieFuZi. swapCursor must be called before any view is
 * created, because it is the only place the inflater is set. changeCursor can then replace the
 * data and close the old cursor.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;

/**
 * The device's image thumbnails in a grid, from a cursor over MediaStore.Images.Thumbnails.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    /**
     * Null until a cursor is set; the item count is then 0, so no row is bound.
     */
    private Cursor cursor;
    private LayoutInflater inflater;

    /**
     * Returns the old cursor without closing it.
     */
    public Cursor swapCursor(Context context, Cursor newCursor) {
        // The inflater is taken from whichever context comes with each swap. onCreateViewHolder
        // uses it, so it fails if only changeCursor has ever been called.
        inflater = LayoutInflater.from(context);
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    /**
     * Closes the old cursor.
     */
    public void changeCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        // Passing the current cursor again does not close it. A null old cursor is skipped.
        if (old != null && old != newCursor) {
            old.close();
        }
    }

    /**
     * The id of the image whose thumbnail is at this position.
     */
    public int getImageId(int position) {
        // The position must lie within the cursor's rows. moveToPosition's result is not checked,
        // so a bad position reads from wherever the cursor is left.
        cursor.moveToPosition(position);
        // getColumnIndexOrThrow throws if the cursor's projection lacks image_id.
        return cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.preference_avatar_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        cursor.moveToPosition(position);
        // The _data column holds the thumbnail's file path, which is handed to the app's image
        // loader.
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
        JieFuZi.getInstance().loadFileImage(path, holder.image);
    }

    @Override
    public int getItemCount() {
        // Counts cursor rows directly; after a swap, notifyDataSetChanged makes the list ask
        // again.
        return cursor == null ? 0 : cursor.getCount();
    }
}
