/*
 * Host contract exposing the update manager, the Activity, the dev-tools session, and a way to
 * start an activity for a result with an optional callback.
 */
package com.meituan.msc.extern;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.meituan.msc.modules.devtools.DevToolsSession;
import com.meituan.msc.modules.update.UpdateManager2;

public interface IMSCHost {

    UpdateManager2 getUpdateManager();

    void startActivityForResult(Intent intent, int maxCallbackId, @Nullable IApiCallback dataCallback);

    Activity getActivity();

    DevToolsSession getDevToolsManager();
}
