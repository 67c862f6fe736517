package com.meituan.msc.renderperf;

/**
 * The report key of each render-side stat slot (see {@link RenderOnlineTrace#recordRender}); a slot
 * is named by its index.
 */
final class RenderStageNames {
    static final String[] names = new String[13];

    static {
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
    }

    private RenderStageNames() {
    }
}
