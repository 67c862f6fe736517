/*
 * Handles the KNB method starfire.selectPicturesInAlbum. execute reports the params and checks
 * them and the host activity. It then builds a MediaPicker whose constructor depends on which
 * limit keys are present, and starts its permission request and selection. Results go back to js
 * through a JsHandlerCallback. The picker is kept in a field because the base class later passes
 * the first activity result to onActivityResultCallOnce, which forwards it to the picker. Missing
 * params or no limit keys give error -101, and a dead activity gives -100.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.app.Activity;
import android.content.Intent;

import com.meituan.banma.base.common.utils.GsonHelper;
import com.meituan.banma.starfire.knb.callback.JsHandlerCallback;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.ui.module.MediaPicker;

import org.json.JSONObject;

public class SelectPicturesInAlbumHandler extends BaseCommonJsHandler {
    public static final String methodName = "starfire.selectPicturesInAlbum";
    public static final String signature = "OBMIoRYaEeM5WZLqqGyswIuipTGgJwRJl2j06fvyV2Qc82uaAq/QlrQISktDasD90e/oNzIGW1Vpsil9d7CyNg==";
    private static final String TAG = "banma_tag";
    /**
     * Set by execute before selection starts and read when the activity result arrives.
     */
    private MediaPicker openAlumForResult;

    private void monitorReport(JSONObject jsonObject) {
        String param = "";
        try {
            if (jsonObject != null) {
                param = GsonHelper.toJson4(jsonObject);
            }
        } catch (Exception e) {
            Logger.logMessage(TAG, "星火相册选择图片和视频监控上报错误：" + e.getMessage());
        }
        long startTime = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
        MonitorUtil.reportEs(4000, 4016, (int) startTime, "knb.starfire.selectPicturesInAlbum", param, "");
    }

    @Override
    public void execute() {
        JsHandlerCallback callback = new JsHandlerCallback(this);
        JSONObject params = getParamJSONObject();
        Logger.logWithData(TAG, "starfire.selectPicturesInAlbum. receive from js =>", params);
        monitorReport(params);
        if (params != null) {
            Activity activity = jsHost().h();
            if (DialogUtils.isContextAlive(activity)) {
                // optInt gives 0 for absent keys, so a value matters only for keys the checks
                // below find present.
                int maxPic = params.optInt("max");
                int maxVideo = params.optInt("maxVideo");
                int maxTotal = params.optInt("total");
                boolean imgSign = params.optBoolean("imgSign", false);
                Logger.log(TAG, "starfire.selectPicturesInAlbum.request from js, maxPic:" + maxPic + " maxVideo:" + maxVideo + " maxTotal:" + maxTotal + " imgSign:" + imgSign);
                // the picker variant depends on which limits js has sent
                if (params.has("total")) {
                    // The checks go from widest to narrowest. With "total" all three limits are
                    // passed, so for example {max:9,total:12} builds a picker with maxPic 9,
                    // maxVideo 0 and maxTotal 12.
                    this.openAlumForResult = new MediaPicker<>(activity, callback, maxPic, maxVideo, maxTotal, imgSign);
                } else if (params.has("maxVideo")) {
                    this.openAlumForResult = new MediaPicker<>(activity, callback, maxPic, maxVideo, imgSign);
                } else if (params.has("max")) {
                    this.openAlumForResult = new MediaPicker<>(activity, callback, maxPic, imgSign);
                } else {
                    // None of the three keys is present: js gets -101 and no picker is created.
                    callback.sendError(-101, "参数异常");
                    return;
                }
                this.openAlumForResult.requestPermissionAndSelect();
                return;
            }
            callback.sendError(-100, "页面加载异常，请重新打开");
            return;
        }
        callback.sendError(-101, "参数异常");
    }

    @Override
    public void onActivityResultCallOnce(int requestCode, int resultCode, Intent data) {
        // Forwards the first activity result to the picker created in execute.
        this.openAlumForResult.onActivityResult(requestCode, resultCode, data);
    }
}
