package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * The KNB page a handler works for.
 */
public interface KnbJsHost {

    Context getContext();

    /**
     * The page's activity.
     */
    Activity h();

    /**
     * The page's application context.
     */
    Context g();

    /**
     * The page's web view.
     */
    View v();

    String getUrl();

    /**
     * The result the page was given by the page it opened, or null.
     */
    JSONObject getResult();

    void finish();

    void loadJs(String script);
}
