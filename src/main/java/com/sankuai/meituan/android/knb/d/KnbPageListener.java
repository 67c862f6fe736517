package com.sankuai.meituan.android.knb.d;

/**
 * Listener of a KNB page, handed to the page's core ({@code n.a(KnbPageListener)}).
 */
public interface KnbPageListener {
}
