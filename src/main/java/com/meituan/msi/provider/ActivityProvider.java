package com.meituan.msi.provider;

import android.app.Activity;
import android.content.Context;

/**
 * Gives an API call the page it runs for: the current activity, and a context even when no
 * activity is shown.
 */
public interface ActivityProvider {

    Activity getActivity();

    Context getContext();
}
