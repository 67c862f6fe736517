/*
 * Gathers IMRNConfigProvider services from ServiceLoader and groups them, and the ReactPackages
 * they supply, by business name. loadProviders must run after ServiceLoader has been initialized
 * to fill the maps. getReactPackages and getBusinessMetricsTags then read those maps per business.
 * All methods synchronize on the class, so loading and lookups do not interleave.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigProviderRegistry {
    private static Map<String, List<IMRNConfigProvider>> providersByBiz = new HashMap<>();
    private static Map<String, List<ReactPackage>> reactPackagesByBiz = new HashMap<>();
    private static List<ReactPackage> globalReactPackages = new ArrayList<>();
    /**
     * In the code this holds the ServiceLoader entries for IMRNConfigProvider that have not been
     * loaded yet. Entries are removed as their providers load.
     */
    private static Map<String, String> metricsTagsByBiz;

    /**
     * Returns null for empty arguments, for an unknown business, or when no provider lists keys
     * for the module. Otherwise it returns a list that may be empty.
     */
    public static synchronized List<ReactPackage> getReactPackages(String bizName, String moduleName) {
        if (TextUtils.isEmpty(bizName) || TextUtils.isEmpty(moduleName)) {
            return null;
        }
        List<IMRNConfigProvider> providers = providersByBiz.get(bizName);
        //判断package的归属
        if (providers == null || providers.size() <= 0) {
            return null;
        }
        List<ReactPackageKey> reactPackageKeys = new ArrayList<>();
        for (IMRNConfigProvider provider : providers) {
            List<ReactPackageKey> reactKeys = provider.getReactPackageKeyList(moduleName);
            if(reactKeys != null) {
                reactPackageKeys.addAll(reactKeys);
            }
        }
        if (reactPackageKeys.size() <= 0) {
            return null;
        }

        Set<String> packageNameList = new HashSet<>();
        Map<String, List<String>> allPackagesNameMap = new HashMap<>();
        //遍历key
        for (ReactPackageKey key : reactPackageKeys) {
            // A key with no sub-package selects every package of the business. A key with one is
            // grouped by package name, so it can be filtered by getBizName later.
            if (TextUtils.isEmpty(key.subPackageName)) {
                //整包全选
                packageNameList.add(key.packageName);
            } else {
                //同分包进行筛选
                List<String> packageNameMap = null;
                if (allPackagesNameMap.containsKey(key.packageName)) {
                    packageNameMap = allPackagesNameMap.get(key.packageName);
                } else {
                    packageNameMap = new ArrayList<>();
                    allPackagesNameMap.put(key.packageName, packageNameMap);
                }
                packageNameMap.add(key.subPackageName);
            }
        }

        List<ReactPackage> allPackages = new ArrayList<>();

        //清除重复的package
        for (String fullName : packageNameList) {
            //添加整包（只加一次）
            allPackagesNameMap.remove(fullName);
            List<ReactPackage> packageList = reactPackagesByBiz.get(bizName);
            // Whole-package keys add the business's full package list only once, because of the
            // isEmpty guard. Their grouped sub-package entries are dropped first, since the full
            // list covers them.
            if (packageList != null && allPackages.isEmpty()) {
                allPackages.addAll(packageList);
            }
        }

        //最后再进行过滤
        for (Map.Entry<String, List<String>> pair : allPackagesNameMap.entrySet()) {
            List<ReactPackage> packages = reactPackagesByBiz.get(bizName);
            if (packages != null) {
                for (ReactPackage iPkg : packages) {
                    if (iPkg instanceof MRNPackageConfig) {
                        MRNPackageConfig mPkg = (MRNPackageConfig) iPkg;
                        for (String bizFileName : pair.getValue()) {
                            if (TextUtils.equals(bizFileName, mPkg.getBizName()) && !allPackages.contains(iPkg)) {
                                allPackages.add(iPkg);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return allPackages;
    }

    public static synchronized Map<String, String> getMetricsTags(String metricsTags) {
        if (TextUtils.isEmpty(metricsTags)) {
            return null;
        }
        // 需为三段，以'_'分隔：第二段为bizName，第三段为metricsName
        String[] tags = metricsTags.split("_");
        if (tags.length != 3) {
            return null;
        }
        return getBusinessMetricsTags(tags[1], tags[2]);
    }

    /**
     * Does nothing until ServiceLoader is initialized. The service map is read only on the first
     * call that gets past that check.
     */
    public static synchronized void loadProviders() {
        if (!ServiceLoader.isInitialized()) {
            return;
        }
        if (metricsTagsByBiz == null) {
            Map<String, Map<String, String>> serviceMap = ServiceLoader.getServices();
            if (serviceMap != null) {
                metricsTagsByBiz = serviceMap.get(IMRNConfigProvider.class.getName());
            }
            if (metricsTagsByBiz == null) {
                metricsTagsByBiz = new HashMap<>();
            }
        }

        if (metricsTagsByBiz.size() <= 0) {
            return;
        }
        Set<String> loadedKeys = new HashSet<>();
        for (Map.Entry<String, String> entry : metricsTagsByBiz.entrySet()) {
            // Only the first provider for each service key is used.
            List<IMRNConfigProvider> providers = ServiceLoader.getServices(IMRNConfigProvider.class, entry.getKey(), new Object[0]);
            if (providers != null && providers.size() > 0) {
                IMRNConfigProvider provider = providers.get(0);
                String bizName = provider.getBizName();
                List<IMRNConfigProvider> provides = null;
                if (providersByBiz.containsKey(bizName)) {
                    provides = providersByBiz.get(bizName);
                } else {
                    provides = new ArrayList<>();
                    providersByBiz.put(bizName, provides);
                }
                provides.add(provider);

                List<ReactPackage> packages = null;
                if (reactPackagesByBiz.containsKey(bizName)) {
                    packages = reactPackagesByBiz.get(bizName);
                } else {
                    packages = new ArrayList<>();
                    reactPackagesByBiz.put(bizName, packages);
                }
                List<ReactPackage> configPackages = provider.getBusinessReactPackage();
                if (configPackages != null) {
                    packages.addAll(configPackages);
                }
                if (provider.getGlobalReactPackage() != null) {
                    globalReactPackages.addAll(provider.getGlobalReactPackage());
                }
                loadedKeys.add(entry.getKey());
            }
        }
        // Keys that loaded are removed, so a later call retries only the keys that failed and does
        // not add a provider twice.
        for (String loadedKey : loadedKeys) {
            metricsTagsByBiz.remove(loadedKey);
        }
    }

    /**
     * Returns the shared internal list itself, so any change to it by a caller is seen by every
     * other caller.
     */
    public static synchronized List<ReactPackage> getGlobalReactPackages() {
        return globalReactPackages;
    }

    public static synchronized Map<String, String> getBusinessMetricsTags(String bizName, String metricsName) {
        if (providersByBiz == null || TextUtils.isEmpty(bizName) || TextUtils.isEmpty(metricsName)) {
            return null;
        }
        List<IMRNConfigProvider> providers = providersByBiz.get(bizName);
        if (providers == null || providers.size() <= 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // Merges the tag maps of every provider for the business in order. A later provider
        // overwrites an earlier one's value for the same key. If no provider gives tags, the
        // result is an empty map.
        for (IMRNConfigProvider provider : providers) {
            if (provider == null) {
                continue;
            }
            Map<String, String> metircTags = provider.getBusinessMetricsTag(metricsName);
            if (metircTags != null) {
                map.putAll(metircTags);
            }
        }
        return map;
    }
}
