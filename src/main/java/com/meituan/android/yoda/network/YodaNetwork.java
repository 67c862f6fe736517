package com.meituan.android.yoda.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodes;
import com.meituan.android.yoda.fragment.BaseFragment;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.monitor.Monitor;
import com.meituan.android.yoda.report.log.YodaLogger;
import com.meituan.android.yoda.retrofit.Error;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The link of the verification pages to the verification server: which steps a request offers
 * (info), the data a step shows or has sent (page), and the check of what the person entered
 * (check, with the risk data token of the page's touches and input). Every answer is a YodaResult
 * and reaches its callback on the main thread.
 * The server address is the setting "yoda.server" (default https://verify.example).
 */
public class YodaNetwork implements BaseFragment.RequestHandler {
    public static final String SERVER_SETTING = "yoda.server";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final YodaNetwork INSTANCE = new YodaNetwork();
    private static final int CAPTCHA_TYPE = 1;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /** A captcha image and the line shown above it. */
    public static class ImageInfo {
        public Bitmap bitmap;
        public String name;
    }

    public static YodaNetwork getInstance() {
        return INSTANCE;
    }

    public static String getServer() {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server)) {
            return "https://verify.example";
        }
        return server.contains("://") ? server : "http://" + server;
    }

    /** The verification types the server offers for the request, in its order. */
    public void info(String requestCode, ResultCallback<YodaResult> callback) {
        post("/yoda/v2/verify/info", requestCode, -1, null, callback);
    }

    @Override
    public void fetchInfo(String requestCode, int type, Map<String, String> params, ResultCallback<YodaResult> callback) {
        post("/yoda/v2/verify/page", requestCode, type, params, callback);
    }

    @Override
    public void verify(String requestCode, int type, Map<String, String> params, ResultCallback<YodaResult> callback) {
        HashMap<String, String> answer = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        Monitor.addParams(answer);
        post("/yoda/v2/verify/check", requestCode, type, answer, callback);
    }

    /**
     * The page data of a step sent as a form: the step's type and, when known, the action the
     * verification is for, with the given fields (either map may be null). The tag names the
     * asking page in the log.
     */
    public void postForm(String tag, int type, String action, String requestCode, Map<String, String> params,
                         Map<String, String> moreParams, ResultCallback<YodaResult> callback) {
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            form.putAll(params);
        }
        if (moreParams != null) {
            form.putAll(moreParams);
        }
        if (!TextUtils.isEmpty(action)) {
            form.put("action", action);
        }
        YodaLogger.log("YodaNetwork", tag + " asks for the page of type " + type, true);
        fetchInfo(requestCode, type, form, callback);
    }

    /** A new captcha image for the request (the image id, when the page has one, names it). */
    public void fetchImage(String requestCode, String imageId, final ResultCallback<ImageInfo> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(imageId)) {
            params.put("id", imageId);
        }
        post("/yoda/v2/verify/image", requestCode, CAPTCHA_TYPE, params, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                Object image = result.data == null ? null : result.data.get("image");
                if (result.status != 1 || image == null) {
                    callback.onError(code, result.error == null ? new Error(-1, "") : result.error);
                    return;
                }
                byte[] bytes = Base64.decode(image.toString(), Base64.DEFAULT);
                ImageInfo info = new ImageInfo();
                info.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Object name = result.data.get("name");
                info.name = name == null ? "" : name.toString();
                callback.onSuccess(code, info);
            }

            @Override
            public void onError(String code, Error error) {
                callback.onError(code, error);
            }
        });
    }

    private void post(final String path, final String requestCode, final int type, final Map<String, String> params,
                      final ResultCallback<YodaResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                YodaResult result = null;
                try {
                    JSONObject body = new JSONObject();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            body.put(entry.getKey(), entry.getValue());
                        }
                    }
                    body.put("requestCode", requestCode);
                    if (type >= 0) {
                        body.put("type", type);
                    }
                    Request request = new Request.Builder().url(getServer() + path)
                            .post(RequestBody.create(JSON, body.toString())).build();
                    try (Response response = client.newCall(request).execute()) {
                        result = gson.fromJson(response.body().string(), YodaResult.class);
                    }
                } catch (Exception e) {
                    YodaLogger.log("YodaNetwork", path + " failed: " + e, true);
                }
                final YodaResult answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            callback.onError(requestCode, new Error(ErrorCodes.NETWORK, "网络异常"));
                        } else {
                            callback.onSuccess(requestCode, answer);
                        }
                    }
                });
            }
        }).start();
    }
}
