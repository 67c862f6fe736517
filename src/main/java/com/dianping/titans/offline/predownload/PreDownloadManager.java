/*
 * Keeps the latest offline package configuration and starts pre-downloads from it. updateConfig
 * records the global switch, indexes each config by name and queues the names, then calls
 * downloadPackages. downloadPackages keeps only the configs flagged for pre-download and enabled,
 * and passes them to OfflinePackageManager. The name queue is emptied after each update, so it
 * holds only the names of the update in progress. A holder class creates the single instance the
 * first time it is used.
 */
package com.dianping.titans.offline.predownload;

import com.dianping.titans.offline.OfflinePackageManager;
import com.dianping.titans.offline.model.OfflineConfigResponse;
import com.dianping.titans.offline.model.OfflinePackageConfig;
import com.dianping.titans.offline.util.JsonHelper;
import com.dianping.titans.offline.util.OfflineLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 离线预下载管理类
 */
public class PreDownloadManager {

    /***
     * 单例
     */
    public static PreDownloadManager getInstance() {
        // The JVM initialises SingletonHolder on first access, so the instance is created once and
        // lazily without explicit locking.
        return SingletonHolder.instance;
    }

    /**
     * 私有构造方法
     */
    private PreDownloadManager() {

    }

    /**
     * 单例内部类
     */
    private static final class SingletonHolder {
        private static final PreDownloadManager instance = new PreDownloadManager();
    }

    /******************************************** 字段信息 ******************************************/

    /**
     * 是否开启本地预下载功能
     */
    private boolean preDownloadEnabled;

    /**
     * 等待执行下载的名称列表
     */
    private final List<String> pendingNames = new ArrayList<>();

    /**
     * 按名称索引的离线包配置
     */
    private final Map<String, OfflinePackageConfig> configsByName = new HashMap<>();

    /*********************************************** 业务模块 ***************************************/

    /***
     * 更新配置表信息
     */
    public void updateConfig(OfflineConfigResponse configResponse) {
        // A null response or an empty list returns early, leaving the previous switch value and
        // name index untouched.
        if (configResponse == null) {
            return;
        }

        List<OfflinePackageConfig> configList = configResponse.getConfigList();
        if (configList == null || configList.size() == 0) {
            return;
        }

        //1、数据记录标记位
        preDownloadEnabled = configResponse.isOpenPreDownload();
        // Logs the switch and the whole list serialised as JSON, so large lists produce long log
        // lines.
        OfflineLogger.getInstance().log("preDownload", "离线化配置回调：[isOpenPreDownload:" + preDownloadEnabled + "，configList:" + JsonHelper.getGson().toJson(configList) + "]");

        //2、设置离线化名称列表
        configsByName.clear();
        // The index was cleared just before this loop, so configs missing from this response can
        // no longer be found. A repeated name overwrites the earlier config in the map but is
        // queued twice, so the later config is passed on twice.
        Iterator<OfflinePackageConfig> iterator = configList.iterator();
        while (iterator.hasNext()) {
            OfflinePackageConfig config = iterator.next();
            if (config == null) {
                continue;
            }

            // A null name is still stored, since HashMap accepts a null key, but downloadPackages
            // skips null names.
            String name = config.getName();
            configsByName.put(name, config);
            pendingNames.add(name);
        }

        //3、下载离线包
        downloadPackages(pendingNames);

        //4、清理数据
        synchronized (pendingNames) {
            // Clearing after the download means the next update starts with an empty queue. The
            // clear is done under a lock on the list itself.
            pendingNames.clear();
        }
    }

    /**
     * 下载离线包
     *
     * @param names 离线包名称列表
     */
    private void downloadPackages(final List<String> names) {

        // With the switch off nothing is downloaded, although the configs were still indexed by
        // updateConfig.
        if (preDownloadEnabled == false) {
            return;
        }

        if (names == null || names.size() == 0) {
            return;
        }

        //1、组装需要下载的配置列表
        final List<OfflinePackageConfig> configList = new ArrayList<>();
        Iterator<String> iterator = names.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            if (name == null) {
                continue;
            }

            OfflinePackageConfig config = this.configsByName.get(name);
            // Both flags must be true. For example, a config with preDownload true but enabled
            // false is left out.
            if (config != null && config.isPreDownload() == true && config.isEnabled() == true) {
                configList.add(config);
            }
        }

        //2、下载离线包
        OfflineLogger.getInstance().log("preDownload", "下载离线包：" + JsonHelper.getGson().toJson(configList));
        // getInstance is checked for null before downloadPackages is called on it.
        if (OfflinePackageManager.getInstance() != null) {
            OfflinePackageManager.getInstance().downloadPackages(configList);
        }
    }
}
