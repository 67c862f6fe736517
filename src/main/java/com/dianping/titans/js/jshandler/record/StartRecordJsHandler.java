/*
 * Bridge handler that starts a recording for the page. It checks the microphone permission, names
 * a .pcm file after the current time in the debug directory, and passes itself as the manager's
 * callback. onStart answers the JS call with success and onFail with an error, while onCompleted
 * sends a KNB:recorderStop event with the file path, interrupt code and duration. Pausing or
 * destroying the host stops the recording and marks the result with interrupt code 1.
 */
package com.dianping.titans.js.jshandler.record;

import android.Manifest;
import android.net.Uri;
import android.support.v4.content.PermissionChecker;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.utils.EventBuilder;
import com.dianping.titans.utils.FileUtils;
import com.sankuai.meituan.android.knb.util.DebugConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordJsHandler extends BaseJsHandler implements AudioRecordManager.RecordCallback {
    /**
     * Set by onPause and onDestroy so the completion reports 1 instead of the manager's code.
     */
    boolean pause;

    @Override
    public void exec() {
        pause = false;
        // Without permission the call ends with error 543 and nothing starts.
        if (PermissionChecker.checkSelfPermission(jsHost().getContext(), Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED) {
            jsCallbackError(543, "no microphone permission");
            return;
        }

        // Millisecond timestamp plus .pcm.
        String afFileName = System.currentTimeMillis()+ ".pcm";
        File outputFile = new File(DebugConfig.getInstance().getDir(), afFileName);
        AudioRecordManager.getInstance().startRecord(this, outputFile);
    }

    @Override
    public void onCompleted(File outputFile, int interruptCode, int elapsedMillis) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileName", new FileUtils.UriFilePath(Uri.fromFile(outputFile)).getPath());
            jsonObject.put("interruptCode", pause ? 1 : interruptCode);
            jsonObject.put("duration", elapsedMillis);
        } catch (JSONException ignored) {}

        String data = jsonObject.toString();
        AudioRecordManager.log("onCompleted call js:%s", data);

        String jsPrompt = EventBuilder.build("KNB:recorderStop", data);
        jsHost().loadJs(jsPrompt);
    }

    @Override
    public void onDestroy() {
        AudioRecordManager.log("onDestroy", null);
        onPause();
    }

    @Override
    public void onFail(String e, int code) {
        jsCallbackError(code, e);
    }

    @Override
    public void onPause() {
        pause = true;
        // A null callback means stopRecord reports nothing back here.
        AudioRecordManager.getInstance().stopRecord(null);
        AudioRecordManager.log("onPause", null);
    }

    @Override
    public void onStart() {
        jsCallback();
    }
}
