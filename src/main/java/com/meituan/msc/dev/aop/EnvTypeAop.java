/*
 * Maps the engine's app environment string to a number: "preview" gives 2, "test" gives 1, and
 * anything else, including null, gives 0.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.engine.MSCEngine;

public final class EnvTypeAop {
    public static int getEnvType(AppLoader instance, MSCEngine engine) {
        String env = engine.getAppModule().getEnv();
        if ("preview".equals(env)) {
            return 2;
        }
        if ("test".equals(env)) {
            return 1;
        }
        return 0;
    }
}
