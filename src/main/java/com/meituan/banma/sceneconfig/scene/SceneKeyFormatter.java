/*
 * Joins the scene and field names with an underscore, so "home" and "limit" give "home_limit".
 */
package com.meituan.banma.sceneconfig.scene;

public class SceneKeyFormatter extends SceneKeyBuilder {

    @Override
    public String buildKey(String sceneName, String fieldName) {
        return sceneName + "_" + fieldName;
    }

}
