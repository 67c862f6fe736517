/*
 * Sends picker messages through an ApiPortal whose activity provider returns a plain activity and
 * whose event dispatcher stores broadcast events in a list. Each message carries uiArgs with page
 * id 3, view id "5" and an insert or update operation. The panel is added to the activity's
 * content view, its NumberPicker columns are found by walking the view tree, and clicking the
 * confirm-labelled text sends one event and removes the panel. Tests check the selector index, a
 * multi-selector column update, and a date clamped to its range start, and record failures so they
 * can assert none occurred.
 */
package com.meituan.msi.api.component.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.MsiEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.ActivityProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * picker called as the native renderer's picker element calls it (MSCPicker's message): the
 * panel opens over the page and the choice goes back to the element (its view and page ids).
 */
@RunWith(RobolectricTestRunner.class)
public class PickerApiTest {

    static {
        // Runs once, before any test in this class.
        Backend.get();
    }

    private Activity activity;
    private ApiPortal portal;
    /**
     * New for each test, since JUnit makes a new instance. events holds every event the portal
     * dispatches, in order.
     */
    private final List<BroadcastEvent> events = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both the activity and the context are the same test activity, so the panel is placed in
        // its content view.
        portal = new ApiPortal.Builder().activityProvider(new ActivityProvider() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity;
            }
        }).eventDispatcher(new EventDispatcher() {
            @Override
            public void dispatch(BroadcastEvent event) {
                events.add(event);
            }
        }).build();
    }

    private void picker(String operation, String args) {
        // The element's view and page ids travel in uiArgs, and the confirm event carries them
        // back as uiData.
        portal.invokeAsync(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"default\",\"name\":\"picker\",\"args\":" + args
                + ",\"uiArgs\":{\"pageId\":3,\"viewId\":\"5\",\"position\":{\"width\":100,\"height\":40,\"top\":0,\"left\":0},"
                + "\"operation\":\"" + operation + "\"},\"innerArgs\":{},\"callbackId\":9}").build(), new ApiCallback<String>() {
            // Success replies are ignored. Only failures are kept, so tests can assert that none
            // occurred.
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFail(String response) {
                failures.add(response);
            }
        });
        // The idle lets the main thread add or update the panel before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first direct child of the content view that is a PickerView, or null once the
     * panel has been removed.
     */
    private PickerView panel() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof PickerView) {
                return (PickerView) content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Pre-order walk: a view is added before its children, so columns come out in layout order.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<NumberPicker> columns(PickerView panel) {
        List<View> views = new ArrayList<>();
        collect(panel, views);
        List<NumberPicker> columns = new ArrayList<>();
        for (View view : views) {
            if (view instanceof NumberPicker) {
                columns.add((NumberPicker) view);
            }
        }
        return columns;
    }

    /**
     * Clicks every TextView whose text equals the confirm label. Clicking one closes the panel,
     * but the already-collected list is still walked to its end.
     */
    private static void confirm(PickerView panel) {
        List<View> views = new ArrayList<>();
        collect(panel, views);
        for (View view : views) {
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
    }

    @Test
    public void selectorChoiceReachesTheElementAndClosesThePicker() {
        picker("insert", "{\"mode\":\"selector\",\"data\":{\"current\":1,\"array\":[\"A\",\"B\",\"C\"]}}");
        PickerView panel = panel();
        NumberPicker column = columns(panel).get(0);
        // current 1 preselects index 1, "B". Moving the column to 2 selects "C".
        assertEquals(1, column.getValue());
        column.setValue(2);
        confirm(panel);

        assertEquals(1, events.size());
        assertEquals("onPickerConfirm", events.get(0).getName());
        // Selector mode reports only the chosen index.
        assertEquals("{\"index\":2}", String.valueOf(events.get(0).getData()));
        // Both ids come back as strings, even though pageId was sent as the number 3.
        assertEquals("5", events.get(0).getUiData().get("viewId"));
        assertEquals("3", events.get(0).getUiData().get("pageId"));
        assertNull(panel());
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void multiSelectorColumnTakesUpdatesAndDateStaysInRange() {
        picker("insert", "{\"mode\":\"multiSelector\",\"data\":{\"current\":[0,1],\"array\":[[\"a\",\"b\"],[\"x\",\"y\"]]}}");
        // update replaces only column 1's entries with ["p","q","r"] and selects index 2, "r".
        // Column 0 keeps index 0.
        picker("update", "{\"mode\":\"multiSelector\",\"data\":{\"column\":1,\"array\":[\"p\",\"q\",\"r\"],\"current\":2}}");
        PickerView panel = panel();
        assertEquals("r", columns(panel).get(1).getDisplayedValues()[columns(panel).get(1).getValue()]);
        confirm(panel);
        // The result lists each column's index: column 0 stays at 0 and column 1 is at 2.
        assertEquals("{\"current\":[0,2]}", String.valueOf(events.get(0).getData()));

        // A new panel opens because confirming the multi-selector removed the previous one. With
        // fields "day" there are three columns, and the third is the day.
        picker("insert", "{\"mode\":\"date\",\"data\":{\"current\":\"2024-03-10\",\"range\":{\"start\":\"2024-03-05\",\"end\":\"2025-06-30\"},\"fields\":\"day\"}}");
        List<NumberPicker> date = columns(panel());
        // Setting the day column to 0 picks the lowest day it allows in March 2024. The range
        // start makes that day 5, so the value is 2024-03-05.
        date.get(2).setValue(0);
        confirm(panel());
        assertEquals("{\"value\":\"2024-03-05\"}", String.valueOf(events.get(1).getData()));
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
