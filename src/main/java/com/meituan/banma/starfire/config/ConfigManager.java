/*
 * Keeps one process-wide set of six environment configurations in a fixed order, tracks which one
 * is current, and writes the chosen one as JSON through PrefsStore whenever it changes. The
 * current configuration starts as the online one. Selecting by index and setting an object
 * directly both go through saveDefaultConfig, so the in-memory choice and the stored JSON are
 * updated together.
 */
package com.meituan.banma.starfire.config;

import com.meituan.banma.starfire.config.bean.Configuration;
import com.meituan.banma.starfire.config.bean.OfflineConfiguration;
import com.meituan.banma.starfire.config.bean.OnlineConfiguration;
import com.meituan.banma.starfire.config.bean.PageLocalConfiguration;
import com.meituan.banma.starfire.config.bean.PageTestConfiguration;
import com.meituan.banma.starfire.config.bean.QAConfiguration;
import com.meituan.banma.starfire.config.bean.SpareConfiguration;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static final ConfigManager instance = new ConfigManager();
    private final List<Configuration> configurations = new ArrayList();
    private Configuration currentConfiguration;
    private PageLocalConfiguration pageLocalConfiguration = new PageLocalConfiguration();
    private OfflineConfiguration offlineConfiguration = new OfflineConfiguration();
    private OnlineConfiguration onlineConfiguration = new OnlineConfiguration();
    private QAConfiguration qaConfiguration = new QAConfiguration();
    private SpareConfiguration spareConfiguration = new SpareConfiguration();
    private PageTestConfiguration pageTestConfiguration = new PageTestConfiguration();

    private ConfigManager() {
        // The order of these adds fixes the indices used by selectConfiguration: 0 offline, 1 QA,
        // 2 spare, 3 online, 4 page local, 5 page test.
        this.configurations.add(this.offlineConfiguration);
        this.configurations.add(this.qaConfiguration);
        this.configurations.add(this.spareConfiguration);
        this.configurations.add(this.onlineConfiguration);
        this.configurations.add(this.pageLocalConfiguration);
        this.configurations.add(this.pageTestConfiguration);
        // Defaults to online; the constructor does not read any previously saved configuration
        // back from PrefsStore.
        this.currentConfiguration = this.onlineConfiguration;
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Serialization or storage errors are logged and swallowed, so callers have already switched
     * currentConfiguration even when nothing was written.
     */
    private void saveDefaultConfig(Configuration configuration) {
        try {
            String configJson = JsonUtils.toJson(configuration);
            PrefsStore.setKeyEnvConfig(configJson);
            Logger.log("banma_tag", "saveDefaultConfig:" + configJson);
        } catch (Exception e) {
            Logger.logText("banma_tag", "save default Config error:" + e.getMessage());
        }
    }

    /**
     * Index must be within 0..5; otherwise get throws IndexOutOfBoundsException before the current
     * configuration changes or anything is saved.
     */
    public void selectConfiguration(int index) {
        this.currentConfiguration = this.configurations.get(index);
        saveDefaultConfig(this.currentConfiguration);
    }

    public void setCurrentConfiguration(Configuration configuration) {
        this.currentConfiguration = configuration;
        saveDefaultConfig(configuration);
    }

    /**
     * Returns the live list rather than a copy, so a caller that modifies it also shifts what
     * selectConfiguration resolves each index to.
     */
    public List<Configuration> getConfigurations() {
        return this.configurations;
    }

    public Configuration getOnlineConfiguration() {
        return this.onlineConfiguration;
    }
}
