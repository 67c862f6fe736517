/*
 * Process-wide singleton that collects per-renderer WebView user agents and composes the
 * user-agent string attached to requests. Renderers register their UA through putUserAgent.
 * buildUserAgent then concatenates those UAs in RendererType declaration order, followed by the
 * system http.agent, fixed mini-program and version tokens, the host app code and version, and an
 * optional custom name/version pair.
 */
package com.meituan.msc.modules.api.msi.handlers;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.RendererType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 附加到msi请求的数据，比如ua
 */
public class MscApiBase {
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile MscApiBase instance;

    private static final String userAgent = System.getProperty("http.agent");
    /**
     * ConcurrentHashMap lets putUserAgent and buildUserAgent run on different threads; a later put
     * for the same renderer type replaces the earlier value.
     */
    private Map<RendererType, String> userAgents = new ConcurrentHashMap<>();

    private MscApiBase() {
    }

    public static MscApiBase getInstance() {
        if (instance == null) {
            synchronized (MscApiBase.class) {
                if (instance == null) {
                    instance = new MscApiBase();
                }
            }
        }
        return instance;
    }

    public void putUserAgent(RendererType type, String webViewUserAgent) {
        userAgents.put(type, webViewUserAgent);
    }

    public String buildUserAgent() {
        StringBuilder sb = new StringBuilder();
        for (RendererType rendererType : RendererType.values()) {
            // Renderers with no entry or an empty entry are skipped, so they add no stray spaces.
            if (userAgents.containsKey(rendererType) && !TextUtils.isEmpty(
                    userAgents.get(rendererType))) {
                sb.append(userAgents.get(rendererType)).append(" ");
            }
        }
        sb.append(userAgent).append(" ");
        sb.append("MicroMessenger/6.5.7  miniprogram");
        sb.append(" MMP/").append("1.0").append(".").append("1.60.403");
        sb.append(" MSC/").append("1.60.403");

        IEnvInfo msiEnv = MSCEnvHelper.getEnvInfo();
        sb.append(' ').append(msiEnv.getAppCode()).append('/')
          .append(msiEnv.getAppVersionName());

        // Appended only when set, as a space followed by name/version.
        Pair<String, String> customUA = MSCEnvHelper.getCustomUA();
        if (customUA != null) {
            sb.append(" ").append(customUA.first).append("/").append(customUA.second);
        }

        return sb.toString();
    }
}
