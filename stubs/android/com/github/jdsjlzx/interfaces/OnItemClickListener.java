// Stand-in for the com.github.jdsjlzx LRecyclerView library, written for this app; only the members the app calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

/** Told about a tap on an item of the inner adapter; position is in the inner adapter's data. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
