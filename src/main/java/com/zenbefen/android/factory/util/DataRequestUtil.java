/*
 * Runs GET or form-encoded POST requests over HttpURLConnection on ThreadPoolUtil's cached pool.
 * It hands the UTF-8 body, or an error message, back through the HGLNet listeners on the main
 * looper. One shared instance with no state serves every caller, so requests are independent.
 * request and post both end in send, and post's body switches the connection to POST.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP requests on a pool thread; the answer or the error reaches its listener on the main thread.
 */
public class DataRequestUtil {
    /**
     * Holds no state, and getInstance does not keep the context it is given.
     */
    private static final DataRequestUtil instance = new DataRequestUtil();

    public static DataRequestUtil getInstance(Context context) {
        return instance;
    }

    public void request(String url, HGLNet.SuccessResponseListener ok, HGLNet.ErrorResponseListener err) {
        send(url, null, ok, err);
    }

    /**
     * params must not be null, since it is iterated directly.
     */
    public void post(String url, HGLNet.SuccessResponseListener ok, HGLNet.ErrorResponseListener err, Map<String, ?> params) {
        StringBuilder body = new StringBuilder();
        // Keys and values are both percent-encoded, and null values become "key=": {a: "x y", b:
        // null} gives "a=x%20y&b=".
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            body.append(body.length() > 0 ? "&" : "").append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
        }
        send(url, body.toString(), ok, err);
    }

    private void send(final String url, final String body, final HGLNet.SuccessResponseListener ok, final HGLNet.ErrorResponseListener err) {
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                // The handler is made on the pool thread but bound to the main looper, so both
                // callbacks run on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10 seconds each for connecting and reading; a timeout reaches the error
                    // callback.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // A null body means GET. Any body, even an empty one, turns on output, which
                    // makes HttpURLConnection send a POST.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    // Any status other than 200, including other 2xx codes, goes to the error
                    // callback with "HTTP <code>" as the message.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    // The body is always decoded as UTF-8, whatever charset the response declares.
                    final String result = out.toString("UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null listener simply drops the result.
                            if (ok != null) ok.successResponse(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message comes from e.getMessage() and can be null.
                            if (err != null) err.errorResponse(e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
