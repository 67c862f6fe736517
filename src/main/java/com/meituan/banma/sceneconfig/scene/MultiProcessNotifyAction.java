/*
 * Rx action that asks SceneConfigCenter to announce a change to its scene's config, unless the
 * shared flag for that scene is true, in which case it resets the flag and skips just this one
 * call.
 */
package com.meituan.banma.sceneconfig.scene;

import android.support.annotation.NonNull;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.sceneconfig.SceneConfigCenter;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class MultiProcessNotifyAction implements Action1 {

    private String sceneName;
    /**
     * Static and keyed by scene name, so it is shared by all instances; a true entry suppresses
     * exactly one following call for that scene.
     */
    public static Map<String, Boolean> hasSceneChangedNotified = new HashMap<>();

    public MultiProcessNotifyAction(@NonNull String sceneName) {
        this.sceneName = sceneName;
    }

    @Override
    public void call(Object obj) {
        // A missing entry or a false entry lets the notification go through.
        if (hasSceneChangedNotified.containsKey(sceneName) && hasSceneChangedNotified.get(sceneName) == true) {
            hasSceneChangedNotified.put(sceneName, false);
            return;
        }
        Logger.info("MultiProcessNotifyAction", "call() called with: sceneName = [" + sceneName + "]");
        SceneConfigCenter.getInstance().notifySceneConfigChanged(sceneName);
    }
}
