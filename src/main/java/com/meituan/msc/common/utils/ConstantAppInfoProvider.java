/*
 * Singleton that supplies the request layer's user agent by asking AppInfoHolder on every call, so
 * later changes there are seen.
 */
package com.meituan.msc.common.utils;

final class ConstantAppInfoProvider implements com.sankuai.meituan.retrofit2.f.RequestAppInfo.AppInfoProvider {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final ConstantAppInfoProvider INSTANCE = new ConstantAppInfoProvider();

    private ConstantAppInfoProvider() {
    }

    public static com.sankuai.meituan.retrofit2.f.RequestAppInfo.AppInfoProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public String getUserAgent() {
        return AppInfoHolder.getUserAgent();
    }
}
