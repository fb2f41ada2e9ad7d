// Stand-in in stubs/ for a library that no registry serves (see README): only the members the app calls.
package com.recyclerkit;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the RecyclerView item-click library that is not served: told of a tapped row.
 */
public interface OnItemClickListener {

    void onItemClicked(RecyclerView recyclerView, int position, View v);
}
