// Stand-in for the com.github.jdsjlzx LRecyclerView library, written for this app; only the members the app calls.
package com.github.jdsjlzx.interfaces;

/** Called when the user pulls the list down from its top and lets go. */
public interface OnRefreshListener {
    void onRefresh();
}
