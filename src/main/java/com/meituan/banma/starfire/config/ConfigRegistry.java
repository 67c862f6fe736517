/*
 * Holds one process-wide set of six environment configurations and tracks which one is current.
 * The order in which the constructor adds them fixes the indices that selectConfiguration uses.
 * Choosing a configuration, by index or directly, saves it as JSON through PrefsStore. The two
 * is-checks compare the current url against the url of a newly built online or spare
 * configuration.
 */
package com.meituan.banma.starfire.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.banma.starfire.config.bean.Configuration;
import com.meituan.banma.starfire.config.bean.OfflineConfiguration;
import com.meituan.banma.starfire.config.bean.OnlineConfiguration;
import com.meituan.banma.starfire.config.bean.PageLocalConfiguration;
import com.meituan.banma.starfire.config.bean.PageTestConfiguration;
import com.meituan.banma.starfire.config.bean.QAConfiguration;
import com.meituan.banma.starfire.config.bean.SpareConfiguration;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.banma.starfire.utility.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class ConfigRegistry {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final ConfigRegistry instance = new ConfigRegistry();

    /**
     * Returns the field itself rather than a copy, so a caller that changes this list also shifts
     * the indices that selectConfiguration reads.
     */
    public List<Configuration> getConfigurations() {
        return configurations;
    }

    private List<Configuration> configurations;
    private OfflineConfiguration offlineConfiguration;
    private QAConfiguration qaConfiguration;
    private SpareConfiguration spareConfiguration;
    private OnlineConfiguration onlineConfiguration;
    private PageLocalConfiguration pageLocalConfiguration;
    private PageTestConfiguration pageTestConfiguration;

    private Configuration currentConfiguration; // 默认配置

    private ConfigRegistry() {
        configurations = new ArrayList<>();
        offlineConfiguration = new OfflineConfiguration();
        qaConfiguration = new QAConfiguration();
        spareConfiguration = new SpareConfiguration();
        onlineConfiguration = new OnlineConfiguration();
        pageLocalConfiguration = new PageLocalConfiguration();
        pageTestConfiguration = new PageTestConfiguration();
        configurations.add(offlineConfiguration);
        configurations.add(qaConfiguration);
        configurations.add(spareConfiguration);
        configurations.add(onlineConfiguration);
        configurations.add(pageLocalConfiguration);
        configurations.add(pageTestConfiguration);

        // Starts on the online configuration; the constructor does not read back any value stored
        // by saveDefaultConfig.
        currentConfiguration = onlineConfiguration;
    }

    public static ConfigRegistry getInstance() {
        return instance;
    }

    public Configuration getOnlineConfiguration() {
        return onlineConfiguration;
    }

    /**
     * The index follows the add order in the constructor: 0 offline, 1 QA, 2 spare, 3 online, 4
     * page local, 5 page test, so selectConfiguration(3) picks the online one. An index out of
     * range throws IndexOutOfBoundsException before anything is changed or saved.
     */
    public void selectConfiguration(int index) {
        currentConfiguration = configurations.get(index);
        saveDefaultConfig(currentConfiguration);
    }

    /**
     * The argument does not have to be one of the registered instances; it is kept and saved
     * exactly as given.
     */
    public void setCurrentConfiguration(@NonNull Configuration currentConfiguration) {
        this.currentConfiguration = currentConfiguration;
        saveDefaultConfig(currentConfiguration);
    }

    /**
     * Any exception from serializing or storing is only logged, so the in-memory current
     * configuration has already changed even when saving fails.
     */
    private void saveDefaultConfig(Configuration configuration) {
        try {
            String envStr = JsonUtils.toJson(configuration);
            PrefsStore.setKeyEnvConfig(envStr);
            Logger.log("banma_tag", "saveDefaultConfig:" + envStr);
        } catch (Exception e) {
            Logger.log("banma_tag", "save default Config error:" + e.getMessage());
        }
    }

    /**
     * Uses a substring test, so a current url that contains the online url plus extra text still
     * counts as online; a null configuration or an empty url gives false.
     */
    public boolean isOnlineConfiguration() {
        return currentConfiguration != null
                && !TextUtils.isEmpty(currentConfiguration.url)
                && currentConfiguration.url.contains(new OnlineConfiguration().url);
    }

    public boolean isSpareConfiguration() {
        return currentConfiguration != null
                && !TextUtils.isEmpty(currentConfiguration.url)
                && currentConfiguration.url.contains(new SpareConfiguration().url);
    }
}
