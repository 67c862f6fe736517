package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.ApiPortal;

/**
 * The container of one mini-program screen: it reads which mini-program and page the intent asks
 * for ({@code appId}, {@code targetPath}, from the intent's URI query or extras) and binds the screen
 * to that mini-program's engine.
 */
public class ContainerActivity {

    public static final String KEY_APP_ID = "appId";
    public static final String KEY_TARGET_PATH = "targetPath";

    private static final String TAG = "ContainerActivity";

    private final Activity activity;
    private final long startTime = SystemClock.elapsedRealtime();
    private String appId;
    private String targetPath;
    private MSCEngine engine;

    public ContainerActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when the intent names no mini-program.
     */
    public boolean onCreate(Intent intent) {
        appId = read(intent, KEY_APP_ID);
        targetPath = read(intent, KEY_TARGET_PATH);
        if (TextUtils.isEmpty(appId)) {
            MSCLogger.e(TAG, "no appId in", intent);
            return false;
        }
        engine = EngineHelper.obtainEngine(appId);
        engine.getActivityHolder().setActivity(activity);
        if (engine.getModule(MSIManagerModule.class) == null) {
            engine.registerModule(new MSIManagerModule());
        }
        MSCLogger.i(TAG, "container created", appId, targetPath, engine.getId());
        return true;
    }

    private static String read(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        String value = data != null && data.isHierarchical() ? data.getQueryParameter(key) : null;
        return TextUtils.isEmpty(value) ? intent.getStringExtra(key) : value;
    }

    public Activity getActivity() {
        return activity;
    }

    public Intent getIntent() {
        return activity.getIntent();
    }

    public MSCEngine getEngine() {
        return engine;
    }

    public String getAppId() {
        return appId;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /**
     * The target path without its query.
     */
    public String getPagePath() {
        if (targetPath == null) {
            return null;
        }
        int query = targetPath.indexOf('?');
        return query < 0 ? targetPath : targetPath.substring(0, query);
    }

    public long getStartTime() {
        return startTime;
    }

    public void onResume() {
        ApiPortal portal = getApiPortal();
        if (portal != null) {
            portal.onResume();
        }
    }

    public void onPause() {
        ApiPortal portal = getApiPortal();
        if (portal != null) {
            portal.onPause();
        }
    }

    /**
     * The screen is gone; the engine stays for the next screen of the mini-program.
     */
    public void onDestroy() {
        ApiPortal portal = getApiPortal();
        if (portal != null) {
            portal.onDestroy();
        }
        if (engine != null && engine.getActivityHolder().getActivity() == activity) {
            engine.getActivityHolder().setActivity(null);
        }
    }

    private ApiPortal getApiPortal() {
        MSIManagerModule msi = engine != null ? engine.getModule(MSIManagerModule.class) : null;
        return msi != null ? msi.getApiPortal() : null;
    }
}
