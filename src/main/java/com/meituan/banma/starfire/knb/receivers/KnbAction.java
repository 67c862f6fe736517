/*
 * Base for broadcast handlers: subclasses implement handle to act on a received Intent.
 */
package com.meituan.banma.starfire.knb.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public abstract class KnbAction {

    public abstract void handle(@NonNull Context context, @NonNull Intent intent);
}
