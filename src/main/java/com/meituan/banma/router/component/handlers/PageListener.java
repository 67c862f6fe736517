/*
 * Receives page enter and exit events keyed by a string that the dispatcher passes on unchanged.
 */
package com.meituan.banma.router.component.handlers;

public interface PageListener {
    void onPageEnter(String str);

    void onPageExit(String str);
}
