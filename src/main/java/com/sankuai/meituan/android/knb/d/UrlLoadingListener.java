package com.sankuai.meituan.android.knb.d;

/**
 * Sees each url a KNB page is about to open, handed to the page's core ({@code n.a(b_2)}): b(url)
 * answers true when the host has handled the url and the page is not to open it.
 */
public interface b_2 {
    boolean b(String url);
}
