/*
 * Base class for modules that register activity-result listeners by request code. Codes added to
 * pendingResultHandler have their listeners removed from ActivityResultDispatcher when the React
 * instance is destroyed.
 */
package com.meituan.banma.starfire.mrn.bridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.meituan.banma.starfire.mrn.activityresult.ActivityResultDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生模块基类，处理一些通用的逻辑
 */
public abstract class BaseReactModule extends ReactContextBaseJavaModule {

    protected final List<Integer> pendingResultHandler = new ArrayList<>();

    public BaseReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        for (int requestCode :
                pendingResultHandler) {
            ActivityResultDispatcher.getInstance().removeListener(requestCode);
        }
        // Clearing after removal keeps a later teardown from removing the same codes again.
        pendingResultHandler.clear();
    }
}
