/*
 * Exposes a SharedPreferences instance and reports a status map for a named preferences file,
 * together with a CountDownLatch.
 */
package com.meituan.metrics;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public interface PrefsReporter {

    SharedPreferences getPreferences();

    void report(String prefsName, int collector, Map<String, String> status,
                CountDownLatch latch);

}
