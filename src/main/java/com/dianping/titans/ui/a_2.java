package com.dianping.titans.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view a KNB page is drawn in (seen under its shortened name), as its core hands it out.
 */
public class a_2 extends WebView {

    public a_2(Context context) {
        super(context);
    }
}
