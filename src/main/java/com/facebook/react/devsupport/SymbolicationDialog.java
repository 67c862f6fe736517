/*
 * Red-box error dialog with an extra button that sends the shown JavaScript stack to a remote
 * symbolication service and replaces the list with the mapped frames. showErrorStack must run
 * before the button does anything useful, since it stores the frames and title that symbolicate
 * reads. symbolicate builds a JSON request on the UI thread and posts it asynchronously with a
 * shared OkHttp client. The callback parses the reply and swaps the list adapter on the UI thread,
 * and result messages go through showMessage, which dismisses the progress dialog and shows a
 * toast.
 */
package com.facebook.react.devsupport;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.debug.R;
import com.meituan.android.mrn.engine.EngineUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SymbolicationDialog extends StackFrameDialogBase {
    /**
     * Static and created on the first symbolicate call, so all instances share one client with a
     * 60 s connect timeout, a 20 s read timeout and no write timeout.
     */
    private static OkHttpClient okHttpClient;

    private ProgressDialog progressDialog;
    private StackFrame[] stackFrames;
    private String errorTitle;

    protected SymbolicationDialog(Context context, final DevSupportManager devSupportManager, @Nullable ErrorCustomizer errorCustomizer) {
        super(context, devSupportManager, errorCustomizer);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("反解中...");
        setupSolutionButton(context);
    }

    private void setupSolutionButton(Context context) {
        // Adds the button next to the base dialog's dismiss button, so the base layout must
        // already contain that view when this runs.
        LinearLayout layout = (LinearLayout) findViewById(R.id.rn_redbox_dismiss_button).getParent();
        getLayoutInflater().inflate(R.layout.mrn_dev_redbox_solution_button, layout);
        findViewById(R.id.rn_redbox_solution_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                symbolicate();
            }
        });
    }


    /**
     * The lock only covers building and enqueuing the request; the response is handled later on an
     * OkHttp callback thread.
     */
    private synchronized void symbolicate() {
        if (stackFrames == null) {
            showMessage("参数不全，无法反解");
            return;
        }

        progressDialog.show();

        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
        }

        MediaType contentType = MediaType.parse("application/json");
        JSONObject data = new JSONObject();
        try {
            String env = EngineUtils.getEnv(getContext());
            // The environment name product is sent as production; any other value passes through
            // unchanged.
            data.put("env", "product".equals(env) ? "production" : env);
            data.put("app", ConfigProvider.getInstance().getAppName());
            data.put("platform", "Android");
            JSONArray jsonArray = new JSONArray();
            for (StackFrame frame : stackFrames) {
                JSONObject stack = new JSONObject();
                String file = frame.getFile();
                // Keeps the last two path segments: /a/b/c/index.js has slashes at indexes 6 and
                // 4, so c/index.js is sent; with one slash or none, the second search yields -1
                // and the whole path is kept.
                int fileStartIndex = file.lastIndexOf("/", (file.lastIndexOf("/")) - 1);
                stack.put("file", file.substring(fileStartIndex + 1));
                stack.put("lineNumber", frame.getLine());
                stack.put("column", frame.getColumn());
                stack.put("method", frame.getMethod());
                jsonArray.put(stack);
            }

            data.put("stack", jsonArray);
        } catch (Throwable e) {
            showMessage("反解失败\n" + e.getMessage());
            e.printStackTrace();
            return;
        }

        RequestBody body = RequestBody.create(contentType, data.toString());
        Request request = new Request.Builder()
                .post(body)
                .url("https://symbolication.example/api/fworks-runtime/MRN/sourcemap/symbolicate")
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("反解失败\n" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Success is judged by the code field of the JSON body, not by the HTTP
                    // status.
                    if (jsonObject.getInt("code") != 200) {
                        showMessage("反解失败\n" + jsonObject.optString("msg"));
                        return;
                    }

                    JSONArray stackFrames = jsonObject.getJSONArray("data");
                    JSONArray newStackArray = new JSONArray();
                    // Renames the service's line, name and source fields to lineNumber, methodName
                    // and file so that StackFrameParser can read them.
                    for (int i = 0; i < stackFrames.length(); i++) {
                        JSONObject frame = stackFrames.getJSONObject(i);
                        JSONObject newFrame = new JSONObject();
                        newFrame.put("column", frame.getInt("column"));
                        newFrame.put("lineNumber", frame.getInt("line"));
                        newFrame.put("methodName", frame.getString("name"));
                        newFrame.put("file", frame.getString("source"));
                        newStackArray.put(newFrame);
                    }

                    final StackFrame[] symbolicationStackFrames = StackFrameParser.parse(newStackArray);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage("反解成功~~");
                            // Only the displayed list changes; the stored stackFrames keep the
                            // original frames, so pressing the button again sends the unmapped
                            // stack once more.
                            stackView.setAdapter(new StackAdapter(errorTitle, symbolicationStackFrames));
                        }
                    });
                } catch (Throwable e) {
                    showMessage("反解失败\n" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private void showMessage(final String message) {
        // Callable from any thread; off the UI thread, the dismiss and the toast are posted there,
        // since both touch views.
        if (UiThreadUtil.isOnUiThread()) {
            progressDialog.dismiss();
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void showErrorStack(String title, StackFrame[] stackFrames) {
        errorTitle = title;
        // Stored before the base call so that a later symbolicate sends the frames currently on
        // screen.
        this.stackFrames = stackFrames;
        super.showErrorStack(title, stackFrames);
    }
}
