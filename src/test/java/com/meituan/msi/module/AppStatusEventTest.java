/*
 * Builds an ApiPortal whose EventDispatcher keeps the appStatus of each onAppStatusChange
 * broadcast, then moves a plain Activity through its lifecycle with an ActivityController. Setup
 * brings the app to the front and pause plus stop sends it back, which yields the statuses 0 and
 * then 1. After portal.release() a further start adds nothing.
 */
package com.meituan.msi.module;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.appstatus.AppStatus;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The event modules the ServiceLoader lists reach a container through its portal: the app going
 * to the foreground and back is sent as onAppStatusChange until the portal is released.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStatusEventTest {

    static {
        Backend.get();
    }

    @Test
    public void appStatusChangesReachThePortalsDispatcherUntilReleased() {
        StartDriver.confirmAgreement();
        final List<Integer> statuses = new ArrayList<>();
        ApiPortal portal = new ApiPortal.Builder().eventDispatcher(new EventDispatcher() {
            @Override
            public void dispatch(BroadcastEvent event) {
                // Other broadcasts reach the same dispatcher and are ignored.
                if ("onAppStatusChange".equals(event.getName())) {
                    statuses.add(((AppStatus) event.getData()).appStatus);
                }
            }
        }).build();

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();
        // Exactly two events: 0 recorded while setup brought the activity to the front, then 1
        // after stop.
        assertEquals(2, statuses.size());
        assertEquals(0, (int) statuses.get(0));
        assertEquals(1, (int) statuses.get(1));

        // Released before start, so the foreground change that start triggers must not reach the
        // dispatcher and the count stays at two.
        portal.release();
        controller.start();
        assertEquals(2, statuses.size());
    }
}
