/*
 * Image file helpers for the photo flow. They make unique jpg paths in app storage, start the
 * system crop on a file, resolve a gallery Uri to a path, and save a bitmap as jpg.
 * generateImgePath is the shared point that saveBitmapByQuality and its callers use for new file
 * names.
 */
package com.example.m9qb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.example.m9qb.MyApplication;
import com.example.m9qb.main.registered.activity.PersonalInformationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片文件：生成路径、裁剪、解析相册路径、按质量保存
 */
public class FileUtils {

    /**
     * Shared across calls and guarded by the synchronized generator, so two paths made in the same
     * millisecond still differ.
     */
    private static int count = 0;

    /**
     * 应用图片目录下的一个新 jpg 路径
     */
    public static synchronized String generateImgePath() {
        Context context = MyApplication.getContext();
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to the internal cache dir.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        // For example, two calls in the same millisecond give IMG_<ms>_0.jpg and IMG_<ms>_1.jpg.
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (count++) + ".jpg").getAbsolutePath();
    }

    /**
     * 调用系统裁剪，把 in 裁剪后写入 out
     */
    public static void startPhotoZoom(Activity activity, File in, File out, int requestCode) {
        Uri inUri;
        if (Build.VERSION.SDK_INT >= 24) {
            inUri = FileProvider.getUriForFile(activity, PersonalInformationActivity.FILE_PROVIDER_AUTHORITY, in);
        } else {
            inUri = Uri.fromFile(in);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the crop app read the shared input Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(inUri, "image/*");
        intent.putExtra("crop", "true");
        // Fixes a 3:2 crop box with 600x400 output.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 400);
        // The crop app writes the result to the out file instead of returning a bitmap in the
        // intent, which avoids large result extras.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册返回的 Uri 对应的文件路径，解析不到时为空串
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        // A null Uri gives "", the same result as a failed lookup, so callers check for an empty
        // path only.
        if (uri == null) {
            return "";
        }
        // A file Uri already carries its path and needs no query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Looks the path up in the media DATA column. The result is the first row's value, or ""
        // when there is no row or the value is null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                // Closed in finally, so returning from inside the try does not leak the cursor.
                cursor.close();
            }
        }
        return "";
    }

    /**
     * 以 quality 压缩成 jpg 保存，返回文件路径
     */
    public static String saveBitmapByQuality(Bitmap bitmap, int quality) {
        // Each save gets a fresh unique path, so earlier files are never overwritten.
        String path = generateImgePath();
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            // Returns null when the file cannot be opened or written, so callers must handle both
            // null and a path.
            return null;
        }
        return path;
    }
}
