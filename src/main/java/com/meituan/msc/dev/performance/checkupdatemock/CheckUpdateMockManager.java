/*
 * Singleton that controls mocking of MSC update checks. When enabled, it registers
 * MockUpdateInterceptor with Retrofit and keeps a persisted map from app id to mock config.
 * Configs arrive through addMockConfig or through launch intent extras in applyMockFromIntent. The
 * map is loaded lazily from DevStorage on first access and written back after each change. The
 * interceptor calls getMockAppMetaInfo for each app, which fetches metadata from the configured
 * URL. Adding or removing a config also deletes that app's cached version.
 */
package com.meituan.msc.dev.performance.checkupdatemock;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.MSCAppCacheManager;
import com.meituan.met.mercury.load.bean.MSCAppIdPublishId;
import com.meituan.msc.common.support.base.util.LaunchScenarioUtils;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.aop.NetworkMockAop;
import com.meituan.msc.dev.tools.DevStorage;
import com.meituan.msc.extern.MSCHttpClients;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.modules.update.callback.UpdateManager;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckUpdateMockManager {
    private static final String STORE_KEY_MOCK_APP_CONFIG = "STORE_KEY_MOCK_APP_CONFIG";
    private static final String EXTRA_CHECK_UPDATE_MOCK_INTENT_PROCESSED = "msc_check_update_mock_intent_processed";

    private static final CheckUpdateMockManager instance = new CheckUpdateMockManager();

    public static CheckUpdateMockManager getInstance() {
        return instance;
    }

    /**
     * Kept only in memory. While it is false, addMockConfig, removeMockConfig and
     * applyMockFromIntent do nothing, and the interceptor passes requests through.
     */
    private boolean enabled = false;
    /**
     * Ensures the interceptor is added at most once across repeated setEnabled calls. Disabling
     * never removes it; the interceptor checks isEnabled on each request instead.
     */
    private boolean interceptorAdded = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Context context, boolean enabled) {
        this.enabled = enabled;
        if (enabled && !interceptorAdded) {
            Retrofit.addInterceptors(Collections.singletonList(new MockUpdateInterceptor(this)));
            interceptorAdded = true;
        }
        if (enabled) {
            // Runs on every enable call, including calls where the interceptor was already added.
            UpdateManager.getInstance().reset();
        }
    }

    /**
     * Persists the now-empty map. Unlike add and remove, this neither checks enabled nor deletes
     * cached app versions.
     */
    public void clearMockConfigs() {
        getMockAppConfigs().clear();
        saveMockConfigs();
    }

    /**
     * key: appId
     * value: config
     */
    private Map<String, CheckUpdateMockAppConfig> mockAppConfigs;

    @NonNull
    private Map<String, CheckUpdateMockAppConfig> getMockAppConfigs() {
        if (mockAppConfigs == null) {
            loadMockConfigs();
        }
        return mockAppConfigs;
    }

    /**
     * The HashMap passed in is the fallback given to DevStorage.getObject for when nothing usable
     * is stored.
     */
    private void loadMockConfigs() {
        mockAppConfigs = DevStorage.getObject(STORE_KEY_MOCK_APP_CONFIG, new TypeToken<Map<String, CheckUpdateMockAppConfig>>() {
        }.getType(), new HashMap<String, CheckUpdateMockAppConfig>());
    }

    private void saveMockConfigs() {
        DevStorage.putObject(STORE_KEY_MOCK_APP_CONFIG, getMockAppConfigs());
    }

    /**
     * Apps without a config get originInfo back unchanged. Mocked apps get whatever
     * fetchAppMetaInfo returns, which may be null, and network or parse failures propagate as
     * IOException.
     */
    public MSCAppMetaInfo getMockAppMetaInfo(String appId, MSCAppMetaInfo originInfo) throws IOException {
        CheckUpdateMockAppConfig mockAppConfig = getMockAppConfigs().get(appId);
        if (mockAppConfig == null) {
            return originInfo;
        }
        return fetchAppMetaInfo(mockAppConfig.checkUpdateUrl);
    }

    /**
     * Sends the request through NetworkMockAop.executeWithMock and parses the body as MSCMetaInfo.
     * It returns only the first entry of mscApps, whatever its app id. For example, a response
     * listing apps x and y yields x. It returns null when the body parses to null or the list is
     * null or empty.
     */
    private MSCAppMetaInfo fetchAppMetaInfo(String checkUpdateUrl) throws IOException {
        Request request = new Request.Builder().url(checkUpdateUrl).build();
        String bodyString = NetworkMockAop.executeWithMock(
                MSCHttpClients.getClientByFlag(false).get(request)
        ).body().string();
        MSCMetaInfo mscMetaInfo;
        try {
            mscMetaInfo = ConversionUtil.getGson().fromJson(bodyString, MSCMetaInfo.class);
        } catch (Throwable e) {
            // Wraps any parse failure as IOException with the raw body attached, so callers handle
            // a single exception type.
            throw new IOException("Fail to parse response to MSCMetaInfo with the response:\n" + bodyString, e);
        }
        if (mscMetaInfo != null) {
            List<MSCAppMetaInfo> mscApps = mscMetaInfo.getMscApps();
            if (mscApps != null && !mscApps.isEmpty()) {
                return mscApps.get(0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public Set<String> getMockAppIds() {
        // A read-only view backed by the live map, so later adds and removes show through it.
        return Collections.unmodifiableSet(getMockAppConfigs().keySet());
    }

    /**
     * 根据参数设定测试配置
     */
    public void addMockConfig(String appId, String checkUpdateUrl) {
        if (enabled) {
            // Silently ignored when either value is empty.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(checkUpdateUrl)) {
                CheckUpdateMockAppConfig config = new CheckUpdateMockAppConfig(appId, checkUpdateUrl);
                CheckUpdateMockAppConfig oldConfig = getMockAppConfigs().get(appId);
                // An identical appId and URL pair is already stored, so no save or cache deletion
                // is done.
                if (LaunchScenarioUtils.isEqual(config, oldConfig)) {
                    return;
                }
                getMockAppConfigs().put(appId, config);
                saveMockConfigs();
                // Runs after saving, so the dropped cache and the stored config change together.
                deleteCachedAppVersion(appId);
            }
        }
    }

    public void removeMockConfig(String appId) {
        if (enabled) {
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            CheckUpdateMockAppConfig remove = getMockAppConfigs().remove(appId);
            // Saves and deletes the cache only when a config actually existed for this app id.
            if (remove != null) {
                saveMockConfigs();
                deleteCachedAppVersion(appId);
            }
        }
    }

    /**
     * Static and not gated by enabled. It does nothing when the cache manager has no publish id
     * for the app.
     */
    public static void deleteCachedAppVersion(String appId) {
        MSCAppIdPublishId mscAppIdPublishId = MSCAppCacheManager.getInstance().getAppIdPublishId(appId);
        if (mscAppIdPublishId != null) {
            MSCAppCacheManager.getInstance().deleteAppVersions(Collections.singletonList(mscAppIdPublishId));
        }
    }

    public void applyMockFromIntent(Intent intent) {
        if (enabled) {
            // An intent already marked is skipped, so delivering the same intent again does not
            // re-run the config write.
            if (intent.hasExtra(EXTRA_CHECK_UPDATE_MOCK_INTENT_PROCESSED)) {
                return;
            }
            String appId = IntentUtils.getStringExtra(intent, "appId");
            String checkUpdateUrl = IntentUtils.getStringExtra(intent, "checkUpdateUrl");

            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(checkUpdateUrl)) {
                addMockConfig(appId, checkUpdateUrl);
            }
            // The marker is set even when appId or checkUpdateUrl was missing, so that intent is
            // never examined again.
            intent.putExtra(EXTRA_CHECK_UPDATE_MOCK_INTENT_PROCESSED, true);
        }
    }
}
