/*
 * Holds the process-wide ABTestProvider, built on first request as an ABTestManager over the
 * application context. The manager gets a config that forwards each call to whatever provider
 * setConfigProvider last stored. The provider can therefore be set before or after getInstance and
 * replaced later. Until one is set, every config value is null.
 */
package com.sankuai.meituan.abtestv2;

import android.content.Context;

public class ABTestFactory {
    private static volatile ABTestProvider instance = null;

    private static ABTestConfig configProvider;

    /**
     * The wrapper built in getInstance reads this field on every config call, so replacing it
     * takes effect without rebuilding the manager.
     */
    public static void setConfigProvider(ABTestConfig provider) {
        configProvider = provider;
    }

    public static ABTestProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (ABTestFactory.class) {
                if (instance == null) {
                    // The application context is passed because the manager's constructor throws
                    // for any context that is not an Application.
                    instance = new ABTestManager(context.getApplicationContext(), new ABTestConfig() {
                        @Override
                        public String userId() {
                            if (configProvider != null) {
                                return configProvider.userId();
                            }
                            return null;
                        }

                        @Override
                        public String uuid() {
                            if (configProvider != null) {
                                return configProvider.uuid();
                            }
                            return null;
                        }

                        @Override
                        public String token() {
                            if (configProvider != null) {
                                return configProvider.token();
                            }
                            return null;
                        }

                        @Override
                        public String appVersion() {
                            if (configProvider != null) {
                                return configProvider.appVersion();
                            }
                            return null;
                        }
                    });
                }
            }
        }
        return instance;
    }
}
