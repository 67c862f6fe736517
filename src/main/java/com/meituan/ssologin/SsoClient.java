package com.meituan.ssologin;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host-app entry to set up the SSO SDK: collects the settings and hands them to
 * SsoManager.ClientBuilder, which initialises SsoManager.instance.
 */
public class SsoClient {

    public static class Builder {
        private Environment environment = Environment.PPE;
        private String clientId = "";
        private String callbackUrl = "";
        private boolean cacheEnabled = true;
        private boolean renewalEnabled = true;
        private boolean checkSession = false;
        private boolean debugMode = false;
        private int hostAppId = -1;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * The name the login pages show as the app that asks for the login.
         */
        public Builder setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        /**
         * Whether a TGC kept from an earlier login may be reused (false: every start logs in anew).
         */
        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * Kept for the host's own renewal policy; the SDK renews only through SsoManager.renewSso.
         */
        public Builder setRenewalEnabled(boolean renewalEnabled) {
            this.renewalEnabled = renewalEnabled;
            return this;
        }

        public Builder setCheckSession(boolean checkSession) {
            this.checkSession = checkSession;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setHostAppId2(int hostAppId) {
            this.hostAppId = hostAppId;
            return this;
        }

        /**
         * A link the login pages show (name -> URL), such as the privacy policy.
         */
        public Builder addParam(String name, String url) {
            params.put(name, url);
            return this;
        }

        public SsoManager init(Application application) {
            SsoManager.ClientBuilder clientBuilder = new SsoManager.ClientBuilder()
                    .setHostType(environment)
                    .setClientId(clientId)
                    .setTitle(callbackUrl)
                    .setHostAppId(hostAppId);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                clientBuilder.putHeader(entry.getKey(), entry.getValue());
            }
            if (!cacheEnabled) {
                com.meituan.ssologin.entity.LoginInfo.getInstance().clearTgc("");
            }
            return clientBuilder.build(application);
        }
    }
}
