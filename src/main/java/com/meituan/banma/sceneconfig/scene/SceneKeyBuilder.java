/*
 * Builds keys by joining scene name and field name with an underscore, e.g. "order" and "timeout"
 * give "order_timeout".
 */
package com.meituan.banma.sceneconfig.scene;

import android.support.annotation.NonNull;

public class SceneKeyBuilder implements KeyBuilder {
    @Override
    @NonNull
    public String buildKey(@NonNull String sceneName, @NonNull String fieldName) {
        return sceneName + "_" + fieldName;
    }
}
