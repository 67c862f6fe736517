package com.facebook.react.bridge;

import android.content.Context;

/**
 * React Native stand-in (outside code): the application-wide ReactContext modules are built with.
 */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
