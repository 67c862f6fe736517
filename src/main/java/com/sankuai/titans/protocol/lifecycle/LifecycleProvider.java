/*
 * Bundles lifecycle callbacks, web client callbacks and a view factory that takes an Activity.
 */
package com.sankuai.titans.protocol.lifecycle;

import android.app.Activity;
import android.view.View;

public interface LifecycleProvider {

    LifecycleCallbacks getLifecycleCallbacks();

    WebClientCallbacks getWebClient();

    View createView(Activity activity);

}
