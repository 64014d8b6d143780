package com.lz.localgamezcxl.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts form requests to the game server with one shared OkHttpClient.
 * <p>
 * Callbacks always run on the main thread, posted through the main looper, so they arrive after
 * {@link #postFormRequest} has returned (even when the request fails at once). An exception thrown
 * by {@link DataCallBack#requestSuccess} is caught and logged. A non-2xx reply is a failure.
 * <p>
 * The system property {@value #SERVER_PROPERTY} (for example {@code http://127.0.0.1:8765}) replaces
 * the scheme and host of every URL while its path and query are kept; it is read on every request.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /** System property naming the server that replaces the scheme and host of every URL. */
    public static final String SERVER_PROPERTY = "zcxl.server";
    private static final String PARAM_USERID = "userid";

    private static volatile HttpUtil sInstance;

    private final OkHttpClient mClient;
    private final Handler mMainHandler;

    private HttpUtil() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpUtil getInstance() {
        if (sInstance == null) {
            synchronized (HttpUtil.class) {
                if (sInstance == null) {
                    sInstance = new HttpUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Applies the {@value #SERVER_PROPERTY} setting: when it is set, the URL's scheme and host
     * (and port) are replaced by it and the rest (path as written, including a double slash, and
     * the query) is kept. When it is unset, the URL is returned unchanged.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.trim().length() == 0) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            // A bare path goes to the server as it is; anything else is left alone.
            return url.startsWith("/") ? server + url : url;
        }
        // The path (or query) starts at the first '/', '?' or '#' after "scheme://host:port".
        int authorityStart = schemeEnd + 3;
        int restStart = url.length();
        String separators = "/?#";
        for (int i = 0; i < separators.length(); i++) {
            int idx = url.indexOf(separators.charAt(i), authorityStart);
            if (idx >= 0 && idx < restStart) {
                restStart = idx;
            }
        }
        return server + url.substring(restStart);
    }

    /**
     * Posts {@code params} (plus the stored {@code userid}, when there is one) as a form to
     * {@code url}. {@code tag} becomes the request's tag. {@code callBack} may be null.
     */
    public void postFormRequest(Context context, String url, HashMap<String, String> params, String tag,
                                final DataCallBack callBack) {
        final Request request;
        try {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // FormBody rejects nulls; a null value means "not sent".
                    if (entry.getKey() != null && entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (context != null && (params == null || !params.containsKey(PARAM_USERID))) {
                String userid = SharedPreferencesUtil.getInstance(context).getUserid();
                if (!TextUtils.isEmpty(userid)) {
                    form.add(PARAM_USERID, userid);
                }
            }
            Request.Builder builder = new Request.Builder()
                    .url(resolveUrl(url))
                    .post(form.build());
            if (tag != null) {
                builder.tag(tag);
            }
            request = builder.build();
        } catch (RuntimeException e) {
            // Bad URL and the like: reported like a network failure, on the main thread.
            Log.w(TAG, "cannot build request for " + url, e);
            deliverFailure(callBack, null, new IOException("Bad request: " + url, e));
            return;
        }

        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callBack, call.request(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverFailure(callBack, call.request(), new IOException("HTTP " + response.code()));
                        return;
                    }
                    ResponseBody body = response.body();
                    String result = body == null ? "" : body.string();
                    deliverSuccess(callBack, result);
                } catch (IOException e) {
                    deliverFailure(callBack, call.request(), e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverSuccess(final DataCallBack callBack, final String result) {
        if (callBack == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.requestSuccess(result);
                } catch (Exception e) {
                    Log.e(TAG, "requestSuccess threw", e);
                }
            }
        });
    }

    private void deliverFailure(final DataCallBack callBack, final Request request, final IOException error) {
        if (callBack == null) {
            Log.w(TAG, "request failed (no callback)", error);
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.requestFailure(request, error);
                } catch (RuntimeException e) {
                    Log.e(TAG, "requestFailure threw", e);
                }
            }
        });
    }

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }
}
