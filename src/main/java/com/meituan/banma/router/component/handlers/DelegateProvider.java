/*
 * Supplies an AppCompatDelegate for an activity; the dispatcher asks only its first provider.
 */
package com.meituan.banma.router.component.handlers;

import android.app.Activity;

public interface DelegateProvider {
    android.support.v7.app.AppCompatDelegate createDelegate(Activity activity);
}
