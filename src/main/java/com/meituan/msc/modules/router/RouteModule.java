package com.meituan.msc.modules.router;

import android.text.TextUtils;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageNetworkConfig;
import com.meituan.msc.modules.update.UpdateManager2;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * The routing settings of an engine's mini-program as its main package's app config gives them:
 * which sub packages to fetch ahead when a page is opened ("preloadRule", keyed by page path).
 */
public class RouteModule {

    private static final String TAG = "RouteModule";
    private static final String APP_CONFIG_FILE = "app-config.json";

    private final UpdateManager2 packageManager;
    private String configPackagePath;
    private Map<String, PackageNetworkConfig> prefetchConfigs = Collections.emptyMap();

    public RouteModule(UpdateManager2 packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * The sub packages to prefetch by page path; read again when the engine's main package
     * changes, empty before it is downloaded.
     */
    public synchronized Map<String, PackageNetworkConfig> getPrefetchConfigs() {
        String packagePath = packageManager.getMainPackagePath();
        if (TextUtils.isEmpty(packagePath) || TextUtils.equals(packagePath, configPackagePath)) {
            return prefetchConfigs;
        }
        configPackagePath = packagePath;
        try {
            JSONObject appConfig = new JSONObject(FileUtils.readText(new DioFile(packagePath, APP_CONFIG_FILE)));
            prefetchConfigs = PackageNetworkConfig.parseNetworkConfig(appConfig.optJSONObject("preloadRule"));
        } catch (Exception e) {
            MSCLogger.w(TAG, "no app config", packagePath, e.getMessage());
            prefetchConfigs = Collections.emptyMap();
        }
        return prefetchConfigs;
    }
}
