/*
 * Base type for one unit of broadcast handling; subclasses implement handle with the received
 * context and intent.
 */
package com.meituan.banma.starfire.knb.receivers;

import android.content.Context;
import android.content.Intent;

public abstract class KnbReceiverAction {
    /**
     * do the action
     */
    public abstract void handle(Context context, Intent intent);
}
