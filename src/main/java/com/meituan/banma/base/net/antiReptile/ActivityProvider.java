/*
 * Supplies the activity on which AntiReptileHandler starts confirmation. A null result makes it
 * skip.
 */
package com.meituan.banma.base.net.antiReptile;

import android.support.v4.app.FragmentActivity;

public interface ActivityProvider {
    FragmentActivity getActivity();
}
