/*
 * Form POST client and request-signing helpers. post runs request on a shared thread pool, parses
 * the body with Gson into the given class, and hands the result (or null on failure) to the
 * handler under the caller's what code. The sign helpers build "service" plus the interface name
 * plus the key; callers put that after their own name-value pairs and hash the whole string with
 * md5_encrypt.
 */
package com.example.m9qb.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单 POST 请求：在后台线程发送，返回的 JSON 由 Gson 解析成 bean，
 * 以 Message(what, bean) 交给 handler；请求失败时 obj 为 null
 */
public class Http {

    private static final String TAG = "Http";
    private static final String KEY = "YOUR_APP_SECRET";
    /**
     * Cached pool: each post runs on a pooled thread, idle threads are reused, and new ones are
     * created when all are busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void post(Context context, final String url, final Map<String, ?> params, final Handler handler, final Class<?> clazz, final int what) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when request or parsing throws, so receivers treat a null obj as the
                // failure signal.
                Object bean = null;
                try {
                    bean = new Gson().fromJson(request(url, params), clazz);
                } catch (IOException | JsonParseException e) {
                    Log.e(TAG, url, e);
                }
                // With a null handler the request is sent and its result is dropped.
                if (handler != null) {
                    // The message runs on the handler's looper thread, usually the main thread, so
                    // receivers can touch views.
                    handler.obtainMessage(what, bean).sendToTarget();
                }
            }
        });
    }

    private static String request(String url, Map<String, ?> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Joins the entries as key=value pairs separated by &. The order follows map iteration,
        // which is fine because the sign is computed separately by the caller.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // String.valueOf turns a null value into the text "null" instead of failing.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 s limits on both connect and read. A timeout throws IOException, which gives a
            // null bean.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 is turned into an IOException, so error bodies are never
            // parsed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks until read returns -1.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * 小写十六进制的 MD5
     */
    public static String md5_encrypt(String text) {
        try {
            // Hashes the UTF-8 bytes, so non-ASCII text such as Chinese feedback hashes the same
            // as on a server that also uses UTF-8.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // & 0xff makes each signed byte unsigned before formatting: byte -1 becomes 255, which
            // prints "ff". A 16-byte digest gives 32 lowercase hex characters.
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 签名中的接口名部分：service + 接口名
     */
    public static String getServce2(String name) {
        // For example, "Member.login" becomes "serviceMember.login".
        return "service" + name;
    }

    /**
     * 接口名部分后接密钥
     */
    public static String getServce(String name) {
        // The login signature is therefore md5("code" + c + "phone" + p + "serviceMember.login" +
        // KEY).
        return getServce2(name) + getKey();
    }

    public static String getKey() {
        return KEY;
    }
}
