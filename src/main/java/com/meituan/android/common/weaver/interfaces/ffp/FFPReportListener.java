package com.meituan.android.common.weaver.interfaces.ffp;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * Told of each first-screen (FFP) measurement: the page, when it started and ended, and the
 * extra tags reported with it.
 */
public interface FFPReportListener {

    void onFFPReport(@NonNull IReportEvent event);

    interface IReportEvent {

        long startTimeInMs();

        long endTimeInMs();

        long ffpInMs();

        String pageType();

        String pageUrl();

        String activityClass();

        Map<String, Object> extraMap();
    }
}
