package com.meituan.banma.sceneconfig.scene;

public class SceneKeyFormatter implements SceneKeyBuilder {

    @Override
    public String buildKey(String sceneName, String fieldName) {
        // Example: scene "order" and field "timeout" give the key "order_timeout".
        return sceneName + "_" + fieldName;
    }

}
