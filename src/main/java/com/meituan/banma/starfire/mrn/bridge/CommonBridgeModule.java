/*
 * Exposes native Android operations to React Native JavaScript: SSO account switching and an
 * account count lookup, saving a user id, opening the login page, calling customer service,
 * opening a capture web view, audio recording, and audio playback. Most entry points first take
 * the current Activity and return early when DialogUtils reports it is not alive. Recording state
 * lives in isRecording and mMediaRecorder, which startRecord/handleRecord and stopRecord share, so
 * a recording must be started before stopRecord succeeds and only one runs at a time.
 * switchAccount stores an account count in DataBoard, and getAccountSum reads it back with a
 * default of 0.
 */
package com.meituan.banma.starfire.mrn.bridge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.audio.IndependentAudioModel;
import com.meituan.banma.starfire.audio.PlayCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.permission.PermissionConstants;
import com.meituan.banma.starfire.library.permission.PermissionListener;
import com.meituan.banma.starfire.library.permission.PermissionRequests;
import com.meituan.banma.starfire.library.utils.DateFormatHelper;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.utils.PermissionUtils;
import com.meituan.banma.starfire.mrn.converter.ReadableMapConverter;
import com.meituan.banma.starfire.phone.CsCallHelper;
import com.meituan.banma.starfire.sso.AuthorizationActivity;
import com.meituan.banma.starfire.sso.ChooseAccountActivity;
import com.meituan.banma.starfire.ui.activity.CaptureWebViewActivity;
import com.meituan.banma.starfire.utility.CookieUtils;
import com.meituan.banma.starfire.utility.FileUtils;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.ssologin.AccountListCallback;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.AccountInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBridgeModule extends BaseReactModule {
    private static final String TAG = "CommonBridgeModule";
    /**
     * Becomes true only after MediaRecorder.start() succeeds and false again in stopRecord; while
     * it is true, handleRecord rejects a second start.
     */
    private boolean isRecording = false;

    /**
     * Created lazily in handleRecord, then released and nulled after each stop or failed setup, so
     * every recording starts with a fresh recorder.
     */
    private MediaRecorder mMediaRecorder = null;

    public CommonBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "CommonBridge";
    }

    @ReactMethod
    public void switchAccount() {
        Activity context = getCurrentActivity();
        if (!DialogUtils.isContextAlive(context)) {
            return;
        }
        // The account list arrives asynchronously; both callbacks use the context captured here,
        // not a fresh lookup.
        SsoManager.instance.getAccountList(context, "banma", new AccountListCallback() {
            @Override
            public void onSuccess(List<AccountInfo> accountInfos) {
                // If serialization throws, json stays empty, and the emptiness check below then
                // routes the call to the nothing-to-switch branch.
                String json = "";
                try {
                    json = JsonUtils.toJson(accountInfos);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                Logger.error(TAG, "我的页面切换账号，拉取账号列表:" + json);
                // A null list, an empty list, a single account or a failed serialization all mean
                // there is nothing to switch; for example, a one-element list shows the toast and
                // stores 1.
                if (accountInfos == null || accountInfos.size() == 0 || accountInfos.size() == 1 || TextUtils.isEmpty(json)) {
                    ToastUtil.showToast("仅绑定一个账号，无需切换");
                    // The count is stored even when no switch happens, so getAccountSum reflects
                    // the latest fetch; a null list is stored as 0.
                    com.meituan.banma.databoard.DataBoard.getInstance().put("key_show_sso_account_sum",
                            accountInfos == null ? 0 : accountInfos.size());
                    return;
                }
                // Only reached with two or more accounts; the chooser receives the serialized
                // list.
                ChooseAccountActivity.start(context, json, "", true);
                com.meituan.banma.databoard.DataBoard.getInstance().put("key_show_sso_account_sum", accountInfos.size());
            }

            @Override
            public void onError(int error, String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    @ReactMethod
    public void getAccountSum(Promise promise) {
        Map<String, Object> map = new HashMap<>();
        // Returns 0 until switchAccount has stored a count at least once.
        map.put("sum", com.meituan.banma.databoard.DataBoard.getInstance().getInt("key_show_sso_account_sum", 0));
        promise.resolve(Arguments.makeNativeMap(map));
    }

    @ReactMethod
    public void saveUserInfo(ReadableMap data) {
        // The cast assumes the bridge hands over a ReadableNativeMap; any other ReadableMap
        // implementation throws ClassCastException.
        ReadableNativeMap options = (ReadableNativeMap) data;
        if (options.hasKey("bmUserId")) {
            // JavaScript numbers arrive as doubles, and the cast below truncates them, so 12345.9
            // would be saved as 12345.
            double userId = options.getDouble("bmUserId");
            SharedPreferences sharedPreferences =
                    MainApplication.getInstance().getSharedPreferences("GetUserInfoModule", Activity.MODE_PRIVATE);
            // apply() writes to disk asynchronously, and a missing bmUserId key leaves any earlier
            // value untouched.
            sharedPreferences.edit().putLong("bmUserId", (long) userId).apply();
        }
    }

    @ReactMethod
    public void openLoginPage(ReadableMap data) {
        ReadableNativeMap options = (ReadableNativeMap) data;
        startLoginPage(options);
    }

    private void startLoginPage(ReadableNativeMap options) {
        Activity context = getCurrentActivity();
        if (!DialogUtils.isContextAlive(context)) {
            return;
        }
        CookieUtils.checkRenewLimit();
        // The options are serialized once, and the same JSON string goes to both the debug log and
        // the event report.
        String data = JsonUtil.mapToJSONString(options.toHashMap());
        Logger.debug("banma_tag", "检测MRN页面未登录,调起登录，data：", data);
        AuthorizationActivity.startFromCode(context, 2);
        // The event time is in whole seconds, truncated to an int; for example, 1234567 ms becomes
        // 1234.
        com.meituan.banma.starfire.library.monitor.EventReporter
                .report(1000, 1006,
                        (int) (SntpClock.currentTimeMillis() / 1000),
                        "mrn.openLoginPage", data, "");
    }

    @ReactMethod
    public void callAppToPhone(ReadableMap data) {
        try {
            // A conversion failure throws JSONException, which the catch below only logs, so no
            // call is placed and no event is reported.
            JSONObject jsonObject = ReadableMapConverter.toJsonObject(data);
            String jsonString = jsonObject.toString();
            Logger.debug("cs_call", "callAppToPhone. receive from rn:", jsonString);
            Activity context = getCurrentActivity();
            // This check comes after conversion and logging, so the payload is logged even when
            // the activity is gone.
            if (!DialogUtils.isContextAlive(context)) {
                return;
            }
            CsCallHelper.callCustomerService(jsonString, context);

            // The report is made only after callCustomerService returns without throwing.
            com.meituan.banma.starfire.library.monitor.EventReporter
                    .report(3000, 3008,
                            (int) (SntpClock.currentTimeMillis() / 1000),
                            "mrn.callAppToPhone", jsonString, "");
        } catch (JSONException e) {
            Logger.error("cs_call", "call App phone error:" + e);
        }
    }

    @ReactMethod
    public void captureWebview(ReadableMap request) {
        Activity context = getCurrentActivity();
        if (!DialogUtils.isContextAlive(context)) {
            return;
        }
        ReadableNativeMap options = (ReadableNativeMap) request;
        // Both keys are required; if either is missing, the method logs an error and starts
        // nothing.
        if (!options.hasKey("url") || !options.hasKey("params")) {
            Logger.error("banma_tag", "CommonBridge. 参数异常");
            return;
        }
        String url = options.getString("url");
        String params = options.getString("params");

        // Keys that are present but hold empty strings are ignored without any log.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) {
            return;
        }

        CaptureWebViewActivity.start(context, url, params);
    }

    @ReactMethod
    public void startRecord(Promise promise) {
        final Activity context = getCurrentActivity();
        if (!DialogUtils.isContextAlive(context)) {
            return;
        }
        // When RECORD_AUDIO is already granted, recording starts immediately; otherwise the AUDIO
        // permission group is requested first.
        if (!PermissionUtils.hasAllPermissions(context, "android.permission.RECORD_AUDIO")) {
            // recording proceeds only when the permission request is granted
            PermissionRequests.with(context)
                    .permission(PermissionConstants.PermissionGroups.AUDIO)
                    .listener(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            handleRecord(promise);
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // Denial and cancellation reject with the same code, so JavaScript
                            // cannot tell them apart.
                            promise.reject("10010", "权限错误");
                        }

                        @Override
                        public void cancel() {
                            promise.reject("10010", "权限错误");
                        }
                    })
                    .start();
        } else {
            handleRecord(promise);
        }
    }

    /**
     * The MediaRecorder calls follow the order its state machine requires (source, format,
     * encoder, output file, prepare, start); changing that order throws IllegalStateException.
     */
    private void handleRecord(Promise promise) {
        if (isRecording) {
            promise.reject("10003", "已开启录音，不能重复开启");
            return;
        }

        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        if (mMediaRecorder == null) {
            promise.reject("10010", "权限错误");
            return;
        }
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The storage path is used as-is as a directory prefix, followed by a yyyyMMdd_HHmmss
            // timestamp and an .aac extension.
            String tempFilePath = FileUtils.getStoragePath(true)
                    + DateFormatHelper.format(SntpClock.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".aac";
            mMediaRecorder.setOutputFile(tempFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Setting the flag only after start() succeeds means a failed setup leaves it false,
            // and a later call may retry.
            isRecording = true;

            // The promise resolves as soon as recording begins; the file at tempFilePath keeps
            // growing until stopRecord is called.
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("tempFilePath", tempFilePath);
            WritableMap result = Arguments.makeNativeMap(resultMap);
            promise.resolve(result);
        } catch (IllegalStateException e) {
            Logger.debug(TAG, e);
            mMediaRecorder.release();
            mMediaRecorder = null;
            promise.reject("10002", "初始化设置失败");
        } catch (IOException e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            promise.reject("10001", "开启录音失败");
            Logger.debug(TAG, e);
        }
    }

    @ReactMethod
    public void stopRecord(Promise promise) {
        //默认只录制一段录音
        if (isRecording) {
            // The flag is cleared before stopping, so even if stop() throws, the module no longer
            // reports an active recording.
            isRecording = false;
            try {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            } catch (Exception e) {
                Logger.debug(TAG, e);
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }

            // Both paths resolve with null; the file path is the one returned earlier by
            // startRecord.
            promise.resolve(null);
        } else {
            // This uses the same code as the duplicate-start rejection, so that code covers both
            // the already-recording and not-recording cases.
            promise.reject("10003", "没有正在进行的录音");
        }
    }

    @ReactMethod
    public void playVoice(ReadableMap request, Promise promise) {
        ReadableNativeMap options = (ReadableNativeMap) request;
        String filePath = "";
        boolean loopPlayback = false;
        // A soundType of 0 means no built-in sound was requested; only a nonzero value reaches the
        // playRawResource branch.
        int soundType = 0;

        if (options.hasKey("filePath")) {
            filePath = options.getString("filePath");
        }

        if (options.hasKey("loopPlayback")) {
            loopPlayback = options.getBoolean("loopPlayback");
        }

        if (options.hasKey("soundType")) {
            soundType = options.getInt("soundType");
        }

        // Each call gets a new UUID, which is handed to IndependentAudioModel through setPath and
        // returned to JavaScript as soundId.
        String reactPlayId = UUID.randomUUID().toString();

        // A non-empty filePath takes precedence, so soundType is ignored whenever a path is given.
        if (!TextUtils.isEmpty(filePath)) {
            // HTTP URLs become a null path rather than being fetched here; other paths go through
            // FileUtils.stripFileScheme before the file check.
            String playPath = FileUtils.isHttpUrl(filePath) ? null : FileUtils.stripFileScheme(filePath);
            if (FileUtils.hasNonEmptyFile(playPath)) {
                IndependentAudioModel.getInstance().setPath(reactPlayId);
                // Playback runs asynchronously; the callbacks fire later, after this method has
                // already resolved with the soundId.
                IndependentAudioModel.getInstance().play(50000001, playPath, loopPlayback, new PlayCallback() {
                    @Override
                    public void onStart(int sourceFlag) {

                    }

                    @Override
                    public void onFail(int sourceFlag) {
                        super.onFail(sourceFlag);
                        promise.reject("10007", "音频播放失败");
                    }

                    @Override
                    public void onComplete(int currentPosition) {
                        //播放完成回调
                    }
                });

                // The soundId is returned right after playback is requested, not when playback
                // completes.
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("soundId", reactPlayId);
                promise.resolve(Arguments.makeNativeMap(resultMap));
            } else {
                promise.reject("10002", "音频文件不存在");
            }
        } else if (soundType != 0) {
            IndependentAudioModel.getInstance().setPath(reactPlayId);
            // Here soundType selects which raw resource IndependentAudioModel plays, with the same
            // loop flag as file playback.
            IndependentAudioModel.getInstance().playRawResource(soundType, loopPlayback, new PlayCallback() {
                @Override
                public void onStart(int sourceFlag) {

                }

                @Override
                public void onFail(int sourceFlag) {
                    super.onFail(sourceFlag);
                    promise.reject("10004", "暂不支持播放该类型音频");
                }

                @Override
                public void onComplete(int currentPosition) {

                }
            });

            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("soundId", reactPlayId);
            promise.resolve(Arguments.makeNativeMap(resultMap));
        } else {
            if (TextUtils.isEmpty(filePath)) {
                promise.reject("10002", "音频文件不存在");
            } else {
                promise.reject("10004", "暂不支持播放该类型音频");
            }
        }
    }

    @ReactMethod
    public void stopVoice(ReadableMap request, Promise promise) {
        // The request map is not read, so this stops whatever IndependentAudioModel is playing,
        // whatever soundId JavaScript holds.
        IndependentAudioModel.getInstance().stop();
        promise.resolve(null);
    }
}
