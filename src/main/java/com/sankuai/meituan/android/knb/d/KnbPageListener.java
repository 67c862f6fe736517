package com.sankuai.meituan.android.knb.d;

/**
 * Listener of a KNB page, handed to the page's core ({@code KnbCore.a(KnbPageListener)}).
 */
public interface KnbPageListener {
}
