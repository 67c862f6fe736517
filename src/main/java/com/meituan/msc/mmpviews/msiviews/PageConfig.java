package com.meituan.msc.mmpviews.msiviews;

import android.content.Context;

import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.ReactContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The page facts the MSI components need: the id of the page a view belongs to, and tags for the
 * nodes the native side adds to a page (e.g. a placeholder), kept apart from the tags the page
 * gives its own nodes.
 */
public final class PageConfig {

    private static final AtomicInteger NATIVE_TAGS = new AtomicInteger(1 << 30);

    private PageConfig() {
    }

    /**
     * The id of the page the context runs, or -1 outside a page.
     */
    public static int getPageId(Context context) {
        if (context instanceof ReactContext) {
            IRuntimeDelegate delegate = ((ReactContext) context).getRuntimeDelegate();
            if (delegate != null) {
                return delegate.getPageId();
            }
        }
        return -1;
    }

    public static int nextViewTag() {
        return NATIVE_TAGS.getAndIncrement();
    }
}
