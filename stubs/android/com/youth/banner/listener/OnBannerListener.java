// Stand-in for the com.youth.banner library, written for this app; only the members the app calls.
package com.youth.banner.listener;

/** Told which image of a Banner was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
