/*
 * Runs one HTTP call per instance on a new Thread and posts the outcome to the main looper, so
 * both callbacks run on the UI thread. post sends the params URL-encoded as a form and expects a
 * JSON body. downloadFile does a plain GET and writes the body to a file in the activity's cache
 * directory. Both share request, and each of its paths ends in exactly one of answer or
 * answerError.
 */
package com.lorletec.tv.sdk.util.http;

import android.os.Handler;
import android.os.Looper;

import com.lorletec.tv.sdk.core.manager.SDKManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * One request off the UI thread, answered on the UI thread.
 */
public class HttpThreadHold {
    /**
     * Connect and read timeouts in milliseconds: 15 seconds each.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread built
     * the instance.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> params;
    private final HttpCallBack callBack;

    public HttpThreadHold(String url, Map<String, String> params, HttpCallBack callBack) {
        this.url = url;
        this.params = params;
        this.callBack = callBack;
    }

    /** Posts the params as a form; onSuccess with the body's JSON on 200, else onError. */
    public void post() {
        request(false);
    }

    /** Saves the URL's body in the cache directory under its last name; onSuccess with {"path"}. */
    public void downloadFile() {
        request(true);
    }

    private void request(final boolean download) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    // A download sends no body and stays a GET; only post writes the form.
                    if (!download) {
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(form().getBytes("UTF-8"));
                        out.close();
                    }
                    // getResponseCode sends the request and waits for the status. Any status other
                    // than 200 is reported as onError with that status, so a 404 gives (404, "HTTP
                    // 404").
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        answerError(status, "HTTP " + status);
                        return;
                    }
                    byte[] body = read(connection.getInputStream());
                    // A body that is not JSON, or a failed file write, throws here and is reported
                    // below with code -1.
                    answer(download ? save(body) : new JSONObject(new String(body, "UTF-8")));
                } catch (Exception e) {
                    // Code -1 marks network, parse and file errors, and the message is the
                    // exception's toString.
                    answerError(-1, String.valueOf(e));
                } finally {
                    // Runs after every path, including the early return for a non-200 status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private JSONObject save(byte[] body) throws Exception {
        // The file name is the URL's text after its last slash, so a URL ending in /res/app.apk
        // saves app.apk. A later download with the same name overwrites the earlier file.
        String name = url.substring(url.lastIndexOf('/') + 1);
        // Needs SDKManager.init to have set the activity.
        File file = new File(SDKManager.get().getActivity().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(body);
        out.close();
        return new JSONObject().put("path", file.getAbsolutePath());
    }

    private String form() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out, while empty strings are still sent as "key=".
            if (entry.getValue() == null) {
                continue;
            }
            // '&' goes only between pairs, so {a=1, b=2} gives a=1&b=2 in the map's iteration
            // order.
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are form-encoded, so a space becomes + and & becomes %26.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    /**
     * Reads until read returns a count that is not positive, then closes the stream.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void answer(final JSONObject json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(json);
            }
        });
    }

    private void answerError(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(code, msg);
            }
        });
    }
}
