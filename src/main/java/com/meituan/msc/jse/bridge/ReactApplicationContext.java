package com.meituan.msc.jse.bridge;

import android.content.Context;

/**
 * The page context the UI manager and the native modules share; views get a
 * {@link com.meituan.msc.uimanager.ViewContext} on top of it.
 */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
