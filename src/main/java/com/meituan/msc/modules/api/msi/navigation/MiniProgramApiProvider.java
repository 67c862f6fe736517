/*
 * Hands out MiniProgramApi as the API class through one shared provider object reached via
 * getInstance.
 */
package com.meituan.msc.modules.api.msi.navigation;

import com.meituan.msc.common.utils.ApiProviders;

/**
 * Singleton ApiProvider; the private constructor keeps INSTANCE the only object.
 */
final class MiniProgramApiProvider implements ApiProviders.ApiProvider {

    private static final MiniProgramApiProvider INSTANCE = new MiniProgramApiProvider();

    private MiniProgramApiProvider() {
    }

    public static ApiProviders.ApiProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Class getApiClass() {
        return MiniProgramApi.class;
    }
}
