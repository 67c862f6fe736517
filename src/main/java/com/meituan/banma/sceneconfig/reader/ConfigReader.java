package com.meituan.banma.sceneconfig.reader;

import android.support.annotation.NonNull;

import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

/**
 * Fills a config object from its source. Implementations decide whether listeners hear about it.
 */
public interface ConfigReader<T extends BaseSceneConfig> {
    /**
     * read config to sceneConfig
     *
     * @param sceneConfig object needs to read from config source
     * @param isInit      is first called, do not notify subscriber.
     */
    void read(@NonNull T sceneConfig, boolean isInit);
}
