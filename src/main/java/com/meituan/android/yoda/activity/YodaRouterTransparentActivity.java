package com.meituan.android.yoda.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.report.log.YodaLogger;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs one verification opened by yoda://www.meituan.com/v2/verify?requestCode=...: asks the
 * verification server which step the request needs, has the code of that step sent, checks what
 * the person enters and broadcasts "com.meituan.android.yoda.result" (errorCode 1 with the
 * responseCode, 0 cancelled, -1 failed with e_code/e_msg) to the listeners SchemeUtil registered.
 * The server address is the setting "yoda.server" (default https://verify.example).
 */
public class YodaRouterTransparentActivity extends Activity {
    public static final String SERVER_SETTING = "yoda.server";
    public static final String ACTION_RESULT = "com.meituan.android.yoda.result";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int MAX_TRIES = 3;

    private static final List<WeakReference<YodaResponseListener>> listeners = new CopyOnWriteArrayList<>();

    private final OkHttpClient client = new OkHttpClient();
    private String requestCode;
    private TextView messageText;
    private EditText codeEdit;
    private Button confirmButton;
    private int tries;
    private boolean resultSent;

    public static void addListener(YodaResponseListener listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public static List<WeakReference<YodaResponseListener>> getListeners() {
        return listeners;
    }

    public static void clearListeners() {
        listeners.clear();
    }

    static String getServer() {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server)) {
            return "https://verify.example";
        }
        return server.contains("://") ? server : "http://" + server;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        requestCode = data == null ? null : data.getQueryParameter("requestCode");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        messageText = new TextView(this);
        content.addView(messageText);
        codeEdit = new EditText(this);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        content.addView(codeEdit);
        confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify(codeEdit.getText().toString());
            }
        });
        content.addView(confirmButton);
        Button cancelButton = new Button(this);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(0, null, 0, null);
            }
        });
        content.addView(cancelButton);
        setContentView(content);
        if (TextUtils.isEmpty(requestCode)) {
            sendResult(-1, null, -1, "缺少requestCode");
            return;
        }
        YodaLogger.log("Router", "verify requestCode = " + requestCode, true);
        post("/yoda/v2/verify/info", new Callback() {
            @Override
            public void onResult(JSONObject result) {
                JSONObject step = result.optJSONObject("data");
                if (result.optInt("code") != 200 || step == null) {
                    sendResult(-1, null, result.optInt("code", -1), result.optString("msg"));
                    return;
                }
                messageText.setText(step.optString("prompt"));
                confirmButton.setEnabled(true);
            }
        });
    }

    private void verify(String code) {
        try {
            JSONObject body = new JSONObject();
            body.put("requestCode", requestCode);
            body.put("code", code);
            post("/yoda/v2/verify/check", body, new Callback() {
                @Override
                public void onResult(JSONObject result) {
                    JSONObject data = result.optJSONObject("data");
                    if (result.optInt("code") == 200 && data != null) {
                        sendResult(1, data.optString("responseCode"), 0, null);
                    } else if (++tries >= MAX_TRIES) {
                        sendResult(-1, null, result.optInt("code", -1), result.optString("msg"));
                    } else {
                        messageText.setText(result.optString("msg"));
                        codeEdit.setText("");
                    }
                }
            });
        } catch (Exception e) {
            sendResult(-1, null, -1, e.getMessage());
        }
    }

    private interface Callback {
        void onResult(JSONObject result);
    }

    private void post(String path, Callback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("requestCode", requestCode);
            post(path, body, callback);
        } catch (Exception e) {
            sendResult(-1, null, -1, e.getMessage());
        }
    }

    private void post(final String path, final JSONObject body, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    Request request = new Request.Builder().url(getServer() + path)
                            .post(RequestBody.create(JSON, body.toString())).build();
                    Response response = client.newCall(request).execute();
                    result = new JSONObject(response.body().string());
                } catch (Exception e) {
                    result = new JSONObject();
                    try {
                        result.put("code", -1);
                        result.put("msg", "网络异常");
                    } catch (Exception ignored) {
                    }
                }
                final JSONObject answer = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!resultSent) {
                            callback.onResult(answer);
                        }
                    }
                });
            }
        }).start();
    }

    private void sendResult(int errorCode, String responseCode, int eCode, String eMsg) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        Intent intent = new Intent(ACTION_RESULT);
        intent.setPackage(getPackageName());
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("responseCode", responseCode);
        intent.putExtra("e_code", eCode);
        intent.putExtra("e_msg", eMsg);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        sendResult(0, null, 0, null);
    }
}
