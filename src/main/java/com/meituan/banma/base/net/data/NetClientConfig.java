/*
 * Scene-based network client settings delivered under the scene name scene_client_config. Each
 * public int field is a switch or a number, and its initializer is the value readers see before
 * any config arrives.
 */
package com.meituan.banma.base.net.data;

import android.support.annotation.NonNull;

import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

/**
 * Read through NetSceneConfigModel.getClientConfig, which returns a fresh instance holding these
 * defaults while nothing is bound. EncryptModel reads terminalTrafficEncryptionDegrade and treats
 * only 1 as degraded.
 */
public class NetClientConfig extends BaseSceneConfig {
    @Override
    public @NonNull String getSceneName() {
        return "scene_client_config";
    }

    /**
     * 是否开启网络假死检测开关
     * 0:关闭
     * 1:开启
     */
    public int netFrozenDetectSwitch = 0;

    /**
     * 网络假死检测间隔时间（单位秒）
     */
    public int netFrozenDetectTimeSpan = 120;

    /**
     * openapi-forward 和 openapi时间校准接口，0：检测 1：不检测，默认检测
     */
    public int openApiTestTimeSync = 0;

    /**
     * 是否上报响应json解析异常，默认1，上报
     */
    public int reportResponseJsonException = 1;

    /**
     * 平台是否允许多进程支持
     * 1:支持多进程
     * 其他：不支持
     */
    public int multiProcessSupport;

    /**
     * 终端流量加密降级，1:降级
     */
    public int terminalTrafficEncryptionDegrade;
}
