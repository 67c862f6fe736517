/*
 * Chooses the SSO and IAM server addresses for the current environment and lets one system
 * property redirect all of them to a single server. setEnvironment replaces the shared
 * currentConfig, which starts as the PPE config. Each ServerConfig subclass supplies only its two
 * default hosts, and the base class builds every URL from them. Every URL getter reads the
 * override again on each call, so setting or clearing the property takes effect without another
 * setEnvironment call.
 */
package com.meituan.ssologin;

import android.text.TextUtils;

/**
 * SSO server addresses for each environment. The setting "sso.server" (a system property)
 * replaces the host of every environment with the given address, e.g.
 * "127.0.0.1:8480" or "http://127.0.0.1:8480".
 */
public class EnvConfigProvider {
    public static final String SERVER_SETTING = "sso.server";

    /**
     * Stays on the PPE config until setEnvironment is called with a non-null value.
     */
    public static ServerConfig currentConfig = new PpeEnvConfig();

    public static ServerConfig getConfig() {
        return currentConfig;
    }

    public static void setEnvironment(Environment environment) {
        // A null environment leaves currentConfig unchanged instead of resetting it.
        if (environment == null) {
            return;
        }
        switch (environment) {
            case PROD:
                currentConfig = new ProdEnvConfig();
                break;
            case ST:
                currentConfig = new StEnvConfig();
                break;
            case TEST:
                currentConfig = new TestEnvConfig();
                break;
            case DEV:
                currentConfig = new DevEnvConfig();
                break;
            // PPE, and any value not listed above, lands here.
            default:
                currentConfig = new PpeEnvConfig();
                break;
        }
    }

    /**
     * The overriding address as "scheme://host[:port]", or null when no setting is given.
     */
    static String getServerOverride() {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server.contains("://") ? server : "http://" + server;
    }

    public abstract static class ServerConfig {
        protected abstract String getDefaultSsoHost();

        protected abstract String getDefaultIamHost();

        public String getSsoHost() {
            String server = getServerOverride();
            return server == null ? getDefaultSsoHost() : server.substring(server.indexOf("://") + 3);
        }

        public String getDomain() {
            return getSsoHost();
        }

        /**
         * The URL the TGC cookie is set for.
         */
        public String getCookieUrl() {
            return getSsoRoot();
        }

        private String getSsoRoot() {
            String server = getServerOverride();
            // Without an override the default host is always reached over https. With one, the
            // override's own scheme is used.
            return server == null ? "https://" + getDefaultSsoHost() : server;
        }

        /**
         * Login API ("native/...") of the SSO host.
         */
        public String getMainBaseUrl() {
            return getSsoRoot() + "/sson/";
        }

        public String getSsoSsonUrl() {
            return getSsoRoot() + "/sson/";
        }

        /**
         * IAM API ("pass/...", "xa/device") and its web pages.
         */
        public String getSecondaryBaseUrl() {
            String server = getServerOverride();
            return server == null ? "https://" + getDefaultIamHost() + "/" : server + "/iam/";
        }

        public String getBaseUrl() {
            return getSecondaryBaseUrl();
        }

        public String getClientId() {
            SsoManager.ClientBuilder clientConfig = SsoManager.instance.getClientConfig();
            // Yields an empty string until SsoManager has a client config.
            return clientConfig == null ? "" : clientConfig.getClientId();
        }
    }

    public static class ProdEnvConfig extends ServerConfig {
        @Override
        protected String getDefaultSsoHost() {
            return "ssosv.example";
        }

        @Override
        protected String getDefaultIamHost() {
            return "account.example";
        }
    }

    public static class StEnvConfig extends ServerConfig {
        @Override
        protected String getDefaultSsoHost() {
            return "ssosv.st.example";
        }

        @Override
        protected String getDefaultIamHost() {
            return "account.st.example";
        }
    }

    public static class TestEnvConfig extends ServerConfig {
        @Override
        protected String getDefaultSsoHost() {
            return "ssosv.test.example";
        }

        @Override
        protected String getDefaultIamHost() {
            return "account.test.example";
        }
    }

    public static class PpeEnvConfig extends ServerConfig {
        @Override
        protected String getDefaultSsoHost() {
            return "ssosv.ppe.example";
        }

        @Override
        protected String getDefaultIamHost() {
            return "account.ppe.example";
        }
    }

    public static class DevEnvConfig extends ServerConfig {
        @Override
        protected String getDefaultSsoHost() {
            return "ssosv.dev.example";
        }

        @Override
        protected String getDefaultIamHost() {
            return "account.dev.example";
        }
    }
}
