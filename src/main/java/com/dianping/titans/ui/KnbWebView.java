package com.dianping.titans.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view a KNB page is drawn in, as its core hands it out.
 */
public class KnbWebView extends WebView {

    public KnbWebView(Context context) {
        super(context);
    }
}
