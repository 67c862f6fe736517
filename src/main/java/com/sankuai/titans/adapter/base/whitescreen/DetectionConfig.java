/*
 * Holds the white-screen detection settings as a process-wide instance that is replaced wholesale
 * whenever the Horn key titans_white_detection delivers a non-empty payload. initHornConfig wires
 * the Horn callback once, and getInstance returns whatever instance is current. Callers that keep
 * a reference therefore keep the old settings after an update. Missing JSON keys fall back to the
 * same defaults the fields start with.
 */
package com.sankuai.titans.adapter.base.whitescreen;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectionConfig {

    /**
     * Starts as an all-default object, with enabled false, until Horn supplies a config;
     * applyConfig swaps in a new object rather than mutating this one.
     */
    private static DetectionConfig instance = new DetectionConfig();
    /**
     * Volatile so the unsynchronized first check in initHornConfig sees an initialization
     * completed by another thread.
     */
    private static volatile boolean initialized = false;

    /**
     * 本次检测是否生效
     */
    public boolean enabled = false;

    /**
     * 从页面开始加载，到完成首次检测，需要多少秒。
     */
    public double detectionWaitTime = 5.0;

    /**
     * 两点像素允许的误差值，如果2个像素点的色值相差在该范围内，则可以视为2个像素相同
     */
    public double pixelTolerance = 1;

    /**
     * 当白色像素占比大于该数值时，我们认为页面是一个白屏
     */
    public double whiteRatio = 0.5;

    /**
     * 截图缩放比例
     */
    public double screenShotScale = 1.0;

    /**
     * 该参数表示页面怠速多久我们认为页面加载操作已经结束，可以用于立即检测剩余等待时间了
     */
    public double idleWaitingTime = 0.1;

    public static void initHornConfig() {
        if (initialized) {
            return;
        }

        // Double-checked: the second test stops two threads that both passed the first check from
        // registering the callback twice.
        synchronized (DetectionConfig.class) {
            if (initialized) {
                return;
            }
            HornCallback callback = new HornCallback() {
                @Override
                public void onChanged(boolean b, String s) {
                    if (b && !TextUtils.isEmpty(s)) {
                        DetectionConfig.applyConfig(s);
                    }
                }
            };

            // Reads any cached value first, then registers for updates. The same callback handles
            // both, and it ignores calls where the flag is false or the payload is empty.
            Horn.accessCache("titans_white_detection", callback);
            Horn.register("titans_white_detection", callback);
            initialized = true;
        }
    }

    public static DetectionConfig getInstance() {
        return instance;
    }

    private static void applyConfig(String json) {
        instance = parseConfig(json);
    }

    private static DetectionConfig parseConfig(String json) {
        DetectionConfig config = new DetectionConfig();

        try {
            // Only this constructor can throw here, because the opt getters return defaults
            // instead. Malformed JSON therefore yields an all-default config with enabled false,
            // which turns detection off.
            JSONObject jsonObject = new JSONObject(json);

            config.enabled = jsonObject.optBoolean("whiteScreenDetectionSwitch", false);
            config.detectionWaitTime = jsonObject.optDouble("detectionWaitTime", 5.0);
            config.pixelTolerance = jsonObject.optDouble("pixelTolerance", 1.0);
            config.whiteRatio = jsonObject.optDouble("whiteRatio", 0.5);
            config.screenShotScale = jsonObject.optDouble("screenShotScale", 1.0);
            config.idleWaitingTime = jsonObject.optDouble("idleWaitingTime", 0.1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Called on getInstance's result, this mutates the shared instance, so a forced enable
     * persists for later pages until Horn replaces the instance.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
