package com.sankuai.meituan.android.knb.d;

/**
 * Sees each url a KNB page is about to open, handed to the page's core
 * ({@code KnbCore.a(UrlLoadingListener)}): shouldOverrideUrlLoading(url) answers true when the host has
 * handled the url and the page is not to open it.
 */
public interface UrlLoadingListener {
    boolean shouldOverrideUrlLoading(String url);
}
