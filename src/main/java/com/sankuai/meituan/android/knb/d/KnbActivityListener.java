package com.sankuai.meituan.android.knb.d;

/**
 * The activity that hosts a KNB page, handed to the page's core ({@code KnbCore.a(KnbActivityListener)}).
 */
public interface KnbActivityListener {

    /**
     * Takes down the loading view the activity shows over the page.
     */
    void hideLoading();
}
