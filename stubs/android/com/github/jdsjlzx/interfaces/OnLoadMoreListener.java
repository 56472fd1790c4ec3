// Stand-in for the com.github.jdsjlzx LRecyclerView library, written for this app; only the members the app calls.
package com.github.jdsjlzx.interfaces;

/** Called once when the list comes to rest with its footer in view. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
