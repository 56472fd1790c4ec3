/*
 * Decodes the image behind a content or file Uri into a bitmap, returning null when it cannot be
 * read.
 */
package com.example.m9qb.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.m9qb.MyApplication;

import java.io.IOException;
import java.io.InputStream;

public class ImageTools {

    /**
     * 读取 uri 指向的图片，读不到时为 null
     */
    public static Bitmap decodeUriAsBitmap(Uri uri) {
        // try-with-resources closes the stream. A missing file throws FileNotFoundException, an
        // IOException, and is caught.
        try (InputStream in = MyApplication.getContext().getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode, which matches the null returned
            // on a read failure.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
