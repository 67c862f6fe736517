package com.meituan.android.yoda.monitor;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.meituan.android.yoda.touch.trace.SessionHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what the person touched into text: each swiped or tapped view as its path of view classes
 * from the window down (with the tap point), kept in order for the monitoring session, with the
 * number of move events that were not recorded.
 */
public class ComponentSerializer {
    private static final int MAX_TRACE = 50;

    private static final List<String> trace = new ArrayList<>();
    private static int skipped;
    private static String session;

    public static synchronized void init() {
        session = SessionHelper.current();
    }

    public static synchronized void clear() {
        trace.clear();
        skipped = 0;
    }

    public static synchronized void skipRecording() {
        skipped++;
    }

    public static synchronized void serializeView(View view) {
        add(pathOf(view));
    }

    public static synchronized void serializeTouch(View view, MotionEvent event) {
        add(pathOf(view) + "@" + (int) event.getRawX() + "," + (int) event.getRawY());
    }

    public static String serialize(List<String> items) {
        return new JSONArray(items).toString();
    }

    private static void add(String entry) {
        trace.add(entry);
        while (trace.size() > MAX_TRACE) {
            trace.remove(0);
        }
    }

    private static String pathOf(View view) {
        if (view == null) {
            return "Empty Zone";
        }
        StringBuilder path = new StringBuilder(view.getClass().getSimpleName());
        ViewParent parent = view.getParent();
        while (parent != null) {
            path.insert(0, parent.getClass().getSimpleName() + "/");
            parent = parent.getParent();
        }
        return path.toString();
    }
}
