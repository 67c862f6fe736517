/*
 * Receives fragment attach and detach events relayed through the dispatcher's fragment listener
 * list.
 */
package com.meituan.banma.router.component.handlers;

import android.support.v4.app.Fragment;

public interface FragmentLifecycleListener {
    void onFragmentAttached(Fragment fragment);

    void onFragmentDetached(Fragment fragment);
}
