/*
 * Declares callbacks for when a support Fragment is attached or detached.
 */
package com.meituan.banma.router.component.handlers;

import android.support.v4.app.Fragment;

public interface FragmentLifecycleHandler {

    void onFragmentAttached(Fragment fragment);

    void onFragmentDetached(Fragment fragment);
}
