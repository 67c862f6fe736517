/*
 * Decides whether and how an MRN page falls back to a web degrade page, using switches and a JSON
 * rule list read from PrefsStore. findOfflineBundle matches a page URI against the stored rules;
 * buildDegradeUrl returns a matching rule's target or builds a degrade page URL from the
 * configured host and the URI's entry and router parameters; addBackupUrl wraps that URL in a
 * starfire web URI and appends it as mrn_backup_url when offline mode is on. The remaining methods
 * read or write boolean flags in PrefsStore.
 */
package com.meituan.banma.starfire.mrn.degrade;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.mrn.config.MrnManager;
import com.meituan.banma.starfire.mrn.degrade.bean.OfflineBundleBean;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.banma.starfire.utility.PrefsStore;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MrnDegradeHelper {
    /**
     * 是否早退 mrn 降级兜底处理
     */
    public static boolean isDegradeDisabled() {
        // Only a stored value of 0 counts as disabled.
        return PrefsStore.getMrnSdkDegrade() == 0;
    }

    /**
     * bundle是否不可用
     */
    public static boolean isBundleUnavailable() {
        // Also true while MrnManager is not initialized, even if the degrade setting is non-zero.
        return PrefsStore.getMrnSdkDegrade() == 0 || !MrnManager.getInstance().isInitialized();
    }

    /**
     * 是否开启离线模式
     */
    public static boolean isOfflineModeOn() {
        return PrefsStore.getMrnBackupUrlDegrade() == 1;
    }

    /**
     * 解析url，获取降级url
     */
    public static String buildDegradeUrl(Uri uri) {
        String degradeBaseUrl = getDegradeBaseUrl();
        if (uri == null) {
            return degradeBaseUrl;
        }

        OfflineBundleBean offlineBundleBean = findOfflineBundle(uri);
        //离线模式
        if (offlineBundleBean != null) {
            String target = offlineBundleBean.target;
            // A matching rule with an empty target falls back to the bare degrade page.
            if (TextUtils.isEmpty(target)) {
                return degradeBaseUrl;
            }
            return target;
        }
        //普通降级
        String routerName = uri.getQueryParameter("routerName");
        // routerName wins; mrn_component is used only when routerName is missing or empty.
        if (TextUtils.isEmpty(routerName)) {
            String mrnComponent = uri.getQueryParameter("mrn_component");
            routerName = mrnComponent;
        }
        String entry = uri.getQueryParameter("mrn_entry");

        // Example: with mrn_entry=a and routerName=b the result is the degrade base URL followed
        // by ?entry=a&routername=b.
        return Uri.parse(degradeBaseUrl)
                .buildUpon()
                .appendQueryParameter("entry", entry)
                .appendQueryParameter("routername", routerName)
                .build()
                .toString();
    }

    /**
     * 是否是备用url
     */
    public static boolean isBackupUrl(Uri uri) {
        if (uri == null) {
            return false;
        }
        String backup_url = uri.getQueryParameter("mrn_backup_url");
        // Lets addBackupUrl recognise a URI that already carries an in-app web backup URL, so no
        // second one is appended.
        return !TextUtils.isEmpty(backup_url) && backup_url.contains("starfire://banma.meituan.com/web");
    }

    //获取降级baseUrl，使用配置中心的域名
    @NotNull
    private static String getDegradeBaseUrl() {
        return ConfigRegistry.getInstance().getOnlineConfiguration().url + "/app/mrnDegrade/index";
    }

    /**
     * 添加降级备用url
     */
    public static Uri addBackupUrl(Uri originalUri) {
        if (originalUri == null || !isOfflineModeOn()) {
            return originalUri;
        }
        if (isBackupUrl(originalUri)) {
            return originalUri;
        }

        try {
            String degradeUrl = buildDegradeUrl(originalUri);

            Uri backupUri = Uri.parse("starfire://banma.meituan.com/web")
                    .buildUpon()
                    .appendQueryParameter("url", Uri.encode(degradeUrl))
                    .build();

            String backupUrl = backupUri.toString();
            // appendQueryParameter encoded the already encoded degrade URL a second time; decoding
            // the whole string once leaves it encoded only once inside the web URI.
            backupUrl = Uri.decode(backupUrl);
            Uri resultUri = originalUri.buildUpon()
                    .appendQueryParameter("mrn_backup_url", backupUrl)
                    .build();

            return resultUri;
        } catch (Exception e) {
            Logger.error("banma_tag", e);
            return originalUri;
        }
    }

    /**
     * 查找离线包配置
     */
    public static OfflineBundleBean findOfflineBundle(Uri uri) {
        if (uri == null) {
            return null;
        }

        Logger.log("banma_tag", "verifyBundleOffline.uri:" + uri);
        try {

            List<OfflineBundleBean> offlineBundles = loadOfflineBundles();
            if (offlineBundles == null || offlineBundles.size() <= 0) {
                return null;
            }

            // Rules are tried in list order and the first whose parsed parameters all equal the
            // URI's query parameters of the same names wins; for example a rule with a=1 and b=2
            // matches ?a=1&b=2&c=3 but not ?a=1. Rules with an empty bundlePrefix are skipped.
            boolean isMatch = false;
            OfflineBundleBean offlineBundleBean = null;
            for (OfflineBundleBean bundleBean : offlineBundles) {
                offlineBundleBean = bundleBean;
                if (TextUtils.isEmpty(bundleBean.bundlePrefix)) {
                    continue;
                }

                //配置的参数必须全部命中
                Map<String, String> paramsMap = DateUtils.parseParams(bundleBean.bundlePrefix);
                for (String key : paramsMap.keySet()) {
                    String paramValue = paramsMap.get(key);
                    isMatch = TextUtils.equals(paramValue, uri.getQueryParameter(key));
                    if (!isMatch) {
                        break;
                    }
                }
                if (!isMatch) {
                    offlineBundleBean = null;
                }

                if (isMatch) {
                    return offlineBundleBean;
                }
            }

        } catch (Exception e) {
            Logger.error("banma_tag", e);
        }
        return null;
    }

    /**
     * 获取离线包配置
     */
    public static List<OfflineBundleBean> loadOfflineBundles() {
        String json = PrefsStore.getMrnBundleDegradeConfig();
        if (!TextUtils.isEmpty(json)) {
            try {
                // Invalid JSON is logged and yields null, the same result as an empty setting.
                return JSON.parseArray(json, OfflineBundleBean.class);
            } catch (Exception e) {
                Logger.error("banma_tag", e);
            }
        }
        return null;
    }

    /**
     * Reads the same stored flag that setDegradeDisabled writes.
     */
    public static boolean isDegradeSwitchOn() {
        return PrefsStore.getLastRunningCrashState();
    }

    /**
     * 设置早退降级兜底
     */
    public static void setDegradeDisabled(boolean isDisabled) {
        PrefsStore.setLastRunningCrashState(isDisabled);
    }

    public static boolean isDegradeEnabled() {
        return PrefsStore.getMrnConfigFetchState();
    }

    public static void setDegradeEnabled(boolean enabledDegrade) {
        PrefsStore.setMrnConfigFetchState(enabledDegrade);
    }
}
