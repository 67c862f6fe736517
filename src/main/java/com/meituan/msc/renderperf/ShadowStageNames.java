package com.meituan.msc.renderperf;

/**
 * The report key of each shadow-side stat slot (see {@link RenderOnlineTrace#recordShadow}); a slot
 * is named by its index.
 */
final class ShadowStageNames {
    static final String[] names = new String[10];

    static {
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
    }

    private ShadowStageNames() {
    }
}
