/*
 * Uploads one local image in two steps: uploadImage asks the server for a token through Http.post,
 * and its main-looper handler passes a valid token to upload. upload sends the file with a lazily
 * built, shared UploadManager. In every branch shown, the listener ends with onComplete or
 * onError.
 */
package com.example.m9qb.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.example.m9qb.BaseData;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.config.SystemParams;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * 七牛图片上传：先向服务器要上传凭证（Upload.getToken），再用七牛 UploadManager 以表单方式上传文件，
 * 上传地址为服务器地址（CallUrls.BASE_URL）的主机和端口，http。存储的 key 由七牛服务端生成，
 * 成功后回调 onComplete(key)；取图地址为 getUrl(key)。回调都在主线程。
 */
public class QiNiuUpImageUtil {

    /**
     * A distinct what value, so the handler can ignore any message it did not ask for.
     */
    private static final int WHAT_TOKEN = 0x7150;

    /**
     * Built once by uploadManager() and shared by all uploads.
     */
    private static UploadManager uploadManager;

    public interface OnFileCompleted {
        /** @param key 七牛存储的 key */
        void onComplete(String key);

        void onError();
    }

    /**
     * 上传本地图片 path；凭证或上传失败时回调 onError
     */
    public static void uploadImage(Context context, final String path, final OnFileCompleted listener) {
        Map<String, String> params = new HashMap<>();
        // Defaults to member id "0" when no user is saved, the same default FeedbackActivity uses.
        params.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        // A new handler per call, bound to the main looper, so the token reply and the later
        // callbacks reach the listener on the main thread whatever thread called uploadImage.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != WHAT_TOKEN) {
                    return;
                }
                // The instanceof check also turns a null obj (failed request) into null.
                BaseData bean = msg.obj instanceof BaseData ? (BaseData) msg.obj : null;
                // Missing bean, a ret other than 200, and empty token data all end in onError
                // without an upload.
                if (bean == null || bean.getRet() != 200 || TextUtils.isEmpty(bean.getData())) {
                    listener.onError();
                    return;
                }
                upload(path, bean.getData(), listener);
            }
        };
        Http.post(context, CallUrls.UPTOKEN, params, handler, BaseData.class, WHAT_TOKEN);
    }

    /**
     * 已上传图片的地址
     */
    public static String getUrl(String key) {
        return CallUrls.BASE_URL + "file/" + key;
    }

    private static void upload(String path, String token, final OnFileCompleted listener) {
        // Checks the path before using the token. An empty path or a non-regular file fails at
        // once.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            listener.onError();
            return;
        }
        // key 为 null：由服务端生成，从应答的 JSON 里取
        uploadManager().put(new File(path), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // optString with a null fallback, so a reply without a key counts as failure.
                String stored = response == null ? null : response.optString("key", null);
                // Success needs an OK ResponseInfo and a non-empty key from the JSON.
                if (info != null && info.isOK() && !TextUtils.isEmpty(stored)) {
                    listener.onComplete(stored);
                } else {
                    listener.onError();
                }
            }
        }, null);
    }

    /**
     * 指向服务器地址的 UploadManager：固定上传域名为 BASE_URL 的 host:port，不用 https，
     * 任何大小都走表单上传，并关闭七牛的上传日志统计（它会把日志发往七牛自己的服务器）
     */
    private static synchronized UploadManager uploadManager() {
        // synchronized, so concurrent first calls still build only one manager.
        if (uploadManager == null) {
            URI base = URI.create(CallUrls.BASE_URL);
            // URI.getPort returns -1 when the URI has no port, so only the host is used. A base
            // with port 8090 gives "host:8090".
            String host = base.getPort() < 0 ? base.getHost() : base.getHost() + ":" + base.getPort();
            // These static switches are set before the manager is built and stay off for the whole
            // process.
            Config.isRecord = false;
            Config.isUpload = false;
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host}))
                    .useHttps(false)
                    .putThreshhold(Integer.MAX_VALUE)
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }
}
