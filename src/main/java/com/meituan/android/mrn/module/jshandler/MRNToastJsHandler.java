/*
 * Handles the JS "MRN.toast" call. exec first checks that params exists, then that showType is
 * non-negative, then that the "data" object exists. It then calls parseJsParams, which reads the
 * message, gravity, margins, view id and duration from data and chooses one ToastUtils overload by
 * showType, using the current Activity. Success or failure goes back through the JS callback.
 */
package com.meituan.android.mrn.module.jshandler;

import android.view.Gravity;

import com.meituan.android.mrn.module.utils.ToastUtils;

import org.json.JSONObject;

/**
 * MRN.toast
 */
public class MRNToastJsHandler extends MRNBaseJsHandler {
    public static final String KEY = "MRN.toast";
    public static final String GRAVITY_TOP = "TOP";
    public static final String GRAVITY_BOTTOM = "BOTTOM";
    public static final String GRAVITY_CENTER = "CENTER";
    /**
     * These are the showType codes sent from JS. Each code picks which fields of data reach
     * ToastUtils, and any non-negative value not listed here is shown like DEFAULT.
     */
    private static final int DEFAULT = 0;
    private static final int TOP = 1;
    private static final int TOP_WITH_GRAVITY = 2;
    private static final int WITH_GRAVITY = 3;
    private static final int TOP_WITH_GRAVITY_AND_MARGIN = 4;
    private static final int WITH_GRAVITY_AND_MARGIN = 5;

    @Override
    public String getSignature() {
        return "kRvYsScUa9KR4PCjFNq3NyyrqHz/pW5fwNK5JOVh4bsy/+l7mPDr++XBGf05qzy+JHK133bnWkl2DlbCFcjDQQ==";
    }

    /**
     * showType用于区分不同的接口
     */
    private void parseJsParams(JSONObject obj, int showType) {

        String msg = obj.optString("message");

        // optString returns an empty string when gravity is absent, so a missing or unknown value
        // shows centered; TOP and BOTTOM are also centered horizontally.
        String gravityStr = obj.optString("gravity");
        int gravity;
        if (GRAVITY_TOP.equals(gravityStr)) {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (GRAVITY_BOTTOM.equals(gravityStr)) {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (GRAVITY_CENTER.equals(gravityStr)) {
            gravity = Gravity.CENTER;
        } else {
            gravity = Gravity.CENTER;
        }

        //上下左右的margin
        int left = obj.optInt("left");
        // optInt returns 0 for absent keys, so missing margins, viewId and duration all become 0.
        int top = obj.optInt("top");
        int right = obj.optInt("right");
        int bottom = obj.optInt("bottom");

        //自定义布局view
        int customViewId = obj.optInt("viewId");
        //时间
        int duration = obj.optInt("duration");

        // Example: showType 3 with gravity "BOTTOM" calls showWithGravity with
        // BOTTOM|CENTER_HORIZONTAL and drops the margins and viewId; showType 5 passes the margins
        // but no viewId.
        switch (showType) {

            case TOP:
                ToastUtils.show(getCurrentActivity(), msg, duration, customViewId);
                break;

            case TOP_WITH_GRAVITY:
                ToastUtils.show(getCurrentActivity(), msg, duration, gravity, customViewId);
                break;

            case WITH_GRAVITY:
                ToastUtils.showWithGravity(getCurrentActivity(), msg, duration, gravity);
                break;

            case TOP_WITH_GRAVITY_AND_MARGIN:
                ToastUtils.show(getCurrentActivity(), msg, duration, gravity, left, top, right, bottom, customViewId);
                break;

            case WITH_GRAVITY_AND_MARGIN:
                ToastUtils.show(getCurrentActivity(), msg, duration, gravity, left, top, right, bottom);
                break;
            case DEFAULT:
            default:
                ToastUtils.show(getCurrentActivity(), msg, duration);
                break;
        }
    }

    @Override
    public void exec() {
        JSONObject param = getParamJSONObject();

        if (param == null) {
            jsCallbackErrorMsg("MRNToastJsHandler: params should not null");
            return;
        }

        // The default of -1 makes a missing showType fail the check below; a value of 9 passes and
        // reaches the default toast.
        int showType = param.optInt("showType", -1);
        JSONObject data = param.optJSONObject(DATA);
        if (showType < 0) {
            jsCallbackErrorMsg("toast showType should not empty");
            return;
        }
        if (data != null) {
            parseJsParams(data, showType);
            // Success is reported as soon as the ToastUtils call returns, with no result data.
            jsCallback();
        } else {
            jsCallbackErrorMsg("data should not null");
        }
    }
}
