/*
 * Maps a scene name and a field name to the config-source key for that field.
 */
package com.meituan.banma.sceneconfig.scene;

import android.support.annotation.NonNull;

public interface KeyBuilder {
    @NonNull
    String buildKey(@NonNull String sceneName, @NonNull String fieldName);
}
