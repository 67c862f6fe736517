/*
 * Shows text tied to an Activity or anchored to a View, with showLong for an Activity.
 */
package com.sankuai.titans.protocol.services;

import android.app.Activity;
import android.view.View;

public interface IToastService {

    void show(Activity activity, CharSequence text);

    void show(View anchor, CharSequence text);

    void showLong(Activity activity, CharSequence text);

}
