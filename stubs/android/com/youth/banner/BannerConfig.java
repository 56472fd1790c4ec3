// Stand-in for the com.youth.banner library, written for this app; only the members the app calls.
package com.youth.banner;

/** Style and gravity constants. The stand-in keeps them but draws no indicator. */
public final class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CENTER = 6;

    private BannerConfig() {
    }
}
