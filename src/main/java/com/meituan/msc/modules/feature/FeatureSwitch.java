package com.meituan.msc.modules.feature;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

/**
 * The switch that keeps the container's start interception to mini-program (msc) starts only;
 * it follows enableFixMMPToMSCIntercept of the msc_feature_rollback config.
 */
public class FeatureSwitch {

    public static boolean isEnabled() {
        return MSCHornRollbackConfig.isEnableFixMMPToMSCIntercept();
    }
}
