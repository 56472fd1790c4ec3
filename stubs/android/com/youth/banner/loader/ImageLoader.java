// Stand-in for the com.youth.banner library, written for this app; only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Fills the Banner's ImageView with one of the images given to Banner.setImages. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
