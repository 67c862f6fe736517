/*
 * Holds the client UI switches and texts delivered for one scene; UiClientConfigModel hands out an
 * instance, and when none has been delivered, a new one with the defaults below is used.
 */
package com.meituan.banma.base.common.ui.banmadata;

import android.support.annotation.NonNull;

import com.meituan.banma.base.common.ui.bean.ScrollBarConfig;
import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

import java.util.List;

public class BaseUiClientConfig extends BaseSceneConfig {

    /**
     * Scene key returned by getSceneName to identify this config.
     */
    public static final String SCENE_NAME = "scene_client_config";

    @Override
    @NonNull
    public String getSceneName() {
        return SCENE_NAME;
    }

    //滚动条相关配置
    public List<ScrollBarConfig> scrollBarConfig;
    //滚动条开关
    public int scrollBarSwitch = 0;

    //获取后台定位权限时文案描述
    public String backgroundLocationPermissionDesc = "";

    // 是否要还原字体缩放
    public int restoreFontScaleConfigEnable = 1;

    // 下拉刷新处理开关
    public int ptrPullDownFix = 1;

    //防误点的click事件时间间隙(毫秒)
    public long preventComboClickTimeThreshold;
    //startActivity失败时需要抛出异常的Activity名称
    public List<String> startActivityFailedThrowExceptionActName;
}
