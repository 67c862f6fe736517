/*
 * Holds one mock entry pairing an app id with the URL whose response replaces that app's update
 * metadata. The manager stores these entries keyed by app id and persists them. It uses equals,
 * which compares both fields through LaunchScenarioUtils.isEqual, to skip writes that change
 * nothing.
 */
package com.meituan.msc.dev.performance.checkupdatemock;

import android.support.annotation.Keep;

import com.meituan.msc.common.support.base.util.LaunchScenarioUtils;

@Keep
class CheckUpdateMockAppConfig {
    String appId;
    String checkUpdateUrl;

    public CheckUpdateMockAppConfig(String appId, String checkUpdateUrl) {
        this.appId = appId;
        this.checkUpdateUrl = checkUpdateUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CheckUpdateMockAppConfig that = (CheckUpdateMockAppConfig) o;
        return LaunchScenarioUtils.isEqual(appId, that.appId)
                && LaunchScenarioUtils.isEqual(checkUpdateUrl, that.checkUpdateUrl);
    }

    @Override
    public int hashCode() {
        return LaunchScenarioUtils.hash(new Object[]{});
    }
}
