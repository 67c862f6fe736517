package com.meituan.msc.modules.container;

import android.content.Context;
import android.content.Intent;

/**
 * Looks at an intent before an activity is started with it and may change its flags and extras.
 */
public abstract class BaseIntentHandler {

    /**
     * Returns true when the intent was handled here (its flags or extras may have changed).
     */
    public abstract boolean interceptIntent(Context context, Intent intent, boolean fromNotification);
}
