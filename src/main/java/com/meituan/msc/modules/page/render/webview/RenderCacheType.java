/*
 * Render cache kinds, marked @Keep so code shrinking keeps them.
 */
package com.meituan.msc.modules.page.render.webview;

import android.support.annotation.Keep;

@Keep
public enum RenderCacheType {
    // 无缓存
    normal,
    renderCache,
    renderCacheTemplate,
    compileCacheTemplate,
    unknown;
}
