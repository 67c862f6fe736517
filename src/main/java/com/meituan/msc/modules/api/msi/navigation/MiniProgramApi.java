/*
 * navigateToMiniProgram builds an Intent for MSCActivity carrying the target app id, an optional
 * path, the started-from-mini-program flag, the caller's app id and extraData as JSON text, then
 * starts it. navigateBackMiniProgram works only in an activity whose intent carries that flag. It
 * sets a RESULT_OK result with its own app id and extraData, then finishes the activity.
 */
package com.meituan.msc.modules.api.msi.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

/**
 * Opening another mini-program from a mini-program, and going back to the one that opened it: the
 * other mini-program opens in a new container marked as started from a mini-program, with the
 * extra data it was given; going back closes the container and hands the extra data to the opener.
 */
@MsiApiEnv(name = "msc")
public class MiniProgramApi extends MSCApi {

    /**
     * Written into the launch intent by navigateToMiniProgram and read back from the activity's
     * intent by navigateBackMiniProgram, so the key text must match on both sides.
     */
    public static final String KEY_START_FROM_MINI_PROGRAM = "startFromMinProgram";
    public static final String KEY_EXTRA_DATA = "extraData";
    /**
     * Holds the sending mini-program's app id, both in the launch intent and in the back result.
     */
    public static final String KEY_SOURCE_APP_ID = "srcAppId";

    @MsiApiMethod(name = "navigateToMiniProgram", request = NavigateToMiniProgramParam.class)
    public void navigateToMiniProgram(NavigateToMiniProgramParam param, ApiContext apiContext) {
        // appId is the only field checked here; a missing param is reported the same way as an
        // empty appId.
        if (param == null || TextUtils.isEmpty(param.appId)) {
            apiContext.onError("appId is empty", ApiResultSender.paramError(800000200));
            return;
        }
        Activity activity = apiContext.getActivity();
        // The activity is preferred, so the new container starts from it; the plain context is
        // used only when there is no activity.
        Context context = activity != null ? activity : apiContext.getContext();
        if (context == null) {
            apiContext.onError("no context to open mini program", ApiResultSender.internalError(800000500));
            return;
        }
        Intent intent = new Intent(context, MSCActivity.class);
        intent.putExtra(ContainerActivity.KEY_APP_ID, param.appId);
        if (!TextUtils.isEmpty(param.path)) {
            intent.putExtra(ContainerActivity.KEY_TARGET_PATH, param.path);
        }
        intent.putExtra(KEY_START_FROM_MINI_PROGRAM, true);
        intent.putExtra(KEY_SOURCE_APP_ID, getAppId());
        // extraData travels as its JSON text, so {"a":1} arrives as the string {"a":1}; without
        // extraData the extra is not set.
        if (param.extraData != null) {
            intent.putExtra(KEY_EXTRA_DATA, param.extraData.toString());
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        apiContext.onSuccess(null);
    }

    @MsiApiMethod(name = "navigateBackMiniProgram", request = NavigateBackMiniProgramParam.class, onUiThread = true)
    public void navigateBackMiniProgram(NavigateBackMiniProgramParam param, ApiContext apiContext) {
        Activity activity = apiContext.getActivity();
        // Only a container launched by navigateToMiniProgram carries the flag; any other activity,
        // or no activity at all, gets an error and stays open.
        if (activity == null || !activity.getIntent().getBooleanExtra(KEY_START_FROM_MINI_PROGRAM, false)) {
            apiContext.onError("not opened by a mini program", ApiResultSender.internalError(800000500));
            return;
        }
        Intent result = new Intent();
        result.putExtra(KEY_SOURCE_APP_ID, getAppId());
        if (param != null && param.extraData != null) {
            result.putExtra(KEY_EXTRA_DATA, param.extraData.toString());
        }
        // setResult has to come before finish for the result to be kept with the finishing
        // activity.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
        apiContext.onSuccess(null);
    }

    @MsiSupport
    public static class NavigateToMiniProgramParam {
        String appId;
        String path;
        JsonObject extraData;
    }

    @MsiSupport
    public static class NavigateBackMiniProgramParam {
        JsonObject extraData;
    }
}
