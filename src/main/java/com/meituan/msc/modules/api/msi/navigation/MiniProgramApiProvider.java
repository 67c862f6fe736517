package com.meituan.msc.modules.api.msi.navigation;

import com.meituan.msc.common.utils.FileInfo2;

/**
 * Singleton PageConfig; the private constructor keeps INSTANCE the only object.
 */
final class MiniProgramApiProvider implements FileInfo2.PageConfig {

    private static final MiniProgramApiProvider INSTANCE = new MiniProgramApiProvider();

    private MiniProgramApiProvider() {
    }

    public static FileInfo2.PageConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Always returns MiniProgramApi.
     */
    @Override
    public Class getApiClass() {
        return MiniProgramApi.class;
    }
}
