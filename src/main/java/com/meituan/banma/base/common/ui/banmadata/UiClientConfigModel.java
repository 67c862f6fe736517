/*
 * Eager singleton that keeps the latest BaseUiClientConfig for the UI module. Its constructor
 * calls SceneConfigBinder.bind so the annotated field can be filled by the scene-config
 * subscription. getBaseUiClientConfig never returns null. getScrollBarConfigMap joins the
 * scroll-bar list with SchemeRegistry.nativeRoutes to key each entry by route.
 */
package com.meituan.banma.base.common.ui.banmadata;

import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.bean.ScrollBarConfig;
import com.meituan.banma.sceneconfig.binder.SceneConfigBinder;
import com.meituan.banma.router.base.define.SchemeRegistry;
import com.meituan.banma.sceneconfig.processor.SceneConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiClientConfigModel {

    /**
     * Created when the class loads, so binding runs once.
     */
    private static final UiClientConfigModel instance = new UiClientConfigModel();

    private UiClientConfigModel() {
        SceneConfigBinder.bind(this);
    }

    public static UiClientConfigModel getInstance() {
        return instance;
    }

    /**
     * 获取基础开关配置
     */
    @SceneConfig
    BaseUiClientConfig baseUiClientConfig;

    public BaseUiClientConfig getBaseUiClientConfig() {
        if (baseUiClientConfig == null) {
            Logger.log("UiClientConfigModel", "baseui client config is null");
        }
        // The fallback default instance is not stored, so each call made while the field is unset
        // logs and builds a new one.
        return baseUiClientConfig == null ? new BaseUiClientConfig() : baseUiClientConfig;
    }

    /**
     * 将原始后台配置格式(list)转换为{路由key, bean}
     */
    public Map<String, ScrollBarConfig> getScrollBarConfigMap() {
        Map<String, String> nativeRoutes = SchemeRegistry.nativeRoutes;
        List<ScrollBarConfig> scrollBarConfigList = getInstance().getBaseUiClientConfig().scrollBarConfig;

        // Any missing input yields an empty, mutable map rather than null.
        if (null == scrollBarConfigList || scrollBarConfigList.isEmpty() || nativeRoutes == null) {
            Logger.log("UiClientConfigModel", "小黄条配置数据为null");
            return new HashMap<>();
        }

        Map<String, ScrollBarConfig> scrollBarConfigMap = new HashMap<>();

        for (ScrollBarConfig scrollBarConfig : scrollBarConfigList) {
            for (Map.Entry<String, String> stringStringEntry : nativeRoutes.entrySet()) {
                String value = stringStringEntry.getValue();
                if (!TextUtils.isEmpty(value) && value.endsWith(scrollBarConfig.pageUri)) {
                    scrollBarConfigMap.put(stringStringEntry.getKey(), scrollBarConfig);
                    break;
                }
            }
        }
        return scrollBarConfigMap;
    }
}
