package com.sankuai.meituan.android.knb;

/**
 * The configuration the app gave KNB at start-up, as the handlers read it.
 */
public class KnbConfig {

    public static Config getConfig() {
        final s.a_2 appInfo = s.f();
        if (appInfo == null) {
            return null;
        }
        return new Config(appInfo);
    }

    public static class Config {
        private final s.a_2 appInfo;

        Config(s.a_2 appInfo) {
            this.appInfo = appInfo;
        }

        /**
         * The device identifier the app reports to its pages.
         */
        public String getDeviceId() {
            return appInfo.e();
        }

        public String getUserToken() {
            return appInfo.e();
        }

        /**
         * What a page gets in place of a device identifier where those are restricted.
         */
        public String getAppSecret() {
            return appInfo.a();
        }

        public String getUserId() {
            return appInfo.f();
        }

        public String getAppName() {
            return s.g();
        }
    }
}
