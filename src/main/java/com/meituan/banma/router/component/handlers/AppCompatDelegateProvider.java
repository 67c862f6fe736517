/*
 * Lets a caller obtain an AppCompatDelegate for a given activity.
 */
package com.meituan.banma.router.component.handlers;

import android.app.Activity;
import android.support.v7.app.AppCompatDelegate;

public interface AppCompatDelegateProvider {

    AppCompatDelegate getAppCompatDelegate(Activity activity);
}
