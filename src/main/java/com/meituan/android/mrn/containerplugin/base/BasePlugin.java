/*
 * Abstract base for container plugins. Subclasses supply a name and may override the default
 * description (null) and order (-1). parseConfig builds the typed config from JSON.
 */
package com.meituan.android.mrn.containerplugin.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 所有MRN容器插件应该继承此类。
 */
public abstract class BasePlugin<T> {

    /**
     * 容器插件名称。
     * @return 容器插件名称
     */
    public abstract String getName();

    /**
     * 容器插件描述。
     * @return 容器插件描述
     */
    public String getDescription() {
        return null;
    }

    /**
     * 容器插件执行顺序。
     * @return 容器插件执行顺序
     */
    public int getOrder() {
        return -1;
    }

    protected T config;

    /**
     * This only works when the concrete class directly extends BasePlugin with a class type
     * argument, as MinVersionPlugin does with its Config. Otherwise the casts below throw.
     */
    public void parseConfig(JsonElement config) {

        // Collect this plugin's runtime Config
        Type pluginClass = this.getClass().getGenericSuperclass();
        Class configClass = (Class) ((ParameterizedType) pluginClass).getActualTypeArguments()[0];
        this.config = (T) new Gson().fromJson(config, configClass);
    }

}
