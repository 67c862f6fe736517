/*
 * Finds each container's plugins and feeds them its page's settings. createPlugins builds fresh
 * plugin objects, sorts them by getOrder and gives each the JSON found under its getName in the
 * uri's config object. onContainerCreate then walks that same list in order, calling only the
 * plugins that implement the create stage. A missing or unreadable parameter leaves every plugin
 * unconfigured rather than failing the container.
 */
package com.meituan.android.mrn.containerplugin;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.mrn.containerplugin.base.BasePlugin;
import com.meituan.android.mrn.containerplugin.plugin.MinVersionPlugin;
import com.meituan.android.mrn.containerplugin.stage.IContainerLifeCycleStage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The container's plugins. Each container gets its own instances, configured from its page uri:
 * the query parameter mrn_plugins holds a JSON object with each plugin's config under its name.
 */
public class ContainerPluginManager {

    public static final String KEY_PLUGINS = "mrn_plugins";

    public static List<BasePlugin> createPlugins(Uri uri) {
        List<BasePlugin> plugins = new ArrayList<>(Arrays.<BasePlugin>asList(
                new MinVersionPlugin()));
        // Sorting ascending by getOrder fixes the order in which later stage calls reach plugins,
        // since onContainerCreate keeps list order: a plugin with order 1 runs before one with
        // order 5.
        Collections.sort(plugins, new Comparator<BasePlugin>() {
            @Override
            public int compare(BasePlugin first, BasePlugin second) {
                return first.getOrder() - second.getOrder();
            }
        });
        JsonObject configs = readConfigs(uri);
        for (BasePlugin plugin : plugins) {
            JsonElement config = configs.get(plugin.getName());
            // A plugin with no entry of its own never sees parseConfig and keeps the state it was
            // built with.
            if (config != null) {
                plugin.parseConfig(config);
            }
        }
        return plugins;
    }

    public static void onContainerCreate(List<BasePlugin> plugins, IContainerLifeCycleStage.IContainerCreateStage.CreateContext context) {
        for (BasePlugin plugin : plugins) {
            // Plugins that don't implement this stage are skipped, so a plugin opts in just by
            // implementing the interface.
            if (plugin instanceof IContainerLifeCycleStage.IContainerCreateStage) {
                ((IContainerLifeCycleStage.IContainerCreateStage) plugin).onContainerCreate(context);
            }
        }
    }

    /**
     * An absent or malformed parameter configures no plugin.
     */
    private static JsonObject readConfigs(Uri uri) {
        String text = uri == null ? null : uri.getQueryParameter(KEY_PLUGINS);
        if (TextUtils.isEmpty(text)) {
            return new JsonObject();
        }
        try {
            // JsonParser's syntax errors are RuntimeExceptions, which the catch below turns into
            // an empty config; a JSON array or a plain value also yields an empty object.
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
