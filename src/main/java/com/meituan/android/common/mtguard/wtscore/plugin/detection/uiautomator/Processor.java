/*
 * Walks a given view tree or an activity's decor view, collects its child and leaf views, drops
 * duplicates, and wraps each view's touch listener in an OnTouchListenerProxy through
 * NBridge.main3 calls. The two uiAutomatorDetection overloads are the entry points;
 * getUiAutomatorClickCount separately reads a count through code 11, returning 0 when nothing
 * comes back.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.detection.uiautomator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.mtguard.NBridge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Processor {

    private static void addToWatch(Activity activity) {
        if (activity == null) {
            return;
        }
        List<View> list = getAllChildViews(activity);
        if (list != null) {
            // The traversal lists some views twice, so a set removes repeats before watching; list
            // order afterwards is unspecified.
            Set<View> set = new HashSet<>(list);
            list.clear();
            list.addAll(set);
            for (View view : list) {
                watch(view);
            }
        }
    }

    private static void addToWatch(View view) {
        if (view == null) {
            return;
        }
        List<View> list = getAllChildViews(view);
        if (list != null) {
            Set<View> set = new HashSet<>(list);
            list.clear();
            list.addAll(set);
            for (View item : list) {
                watch(item);
            }
        }
    }

    private static List<View> getAllChildViews(Activity activity) {
        View view = activity.getWindow().getDecorView();
        return getAllChildViews(view);
    }

    /**
     * A group with children is not listed itself; each child is added and then recursed into, so a
     * plain child appears twice, e.g. a root holding one TextView yields [tv, tv]. A group with no
     * children lists only itself.
     */
    private static List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() == 0) {
                allchildren.add(view);
            }
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View vvv = viewGroup.getChildAt(i);
                allchildren.add(vvv);
                List<View> mylist = getAllChildViews(vvv);
                allchildren.addAll(mylist);
            }
        } else {
            allchildren.add(view);
        }
        return allchildren;
    }

    public static int getUiAutomatorClickCount() {
        Object[] obj = NBridge.main3(11, new Object[0]);
        if (obj != null) {
            return (int) obj[0];
        } else {
            return 0;
        }
    }

    public static void uiAutomatorDetection(View view) {
        addToWatch(view);
    }

    public static void uiAutomatorDetection(Activity activity) {
        addToWatch(activity);
    }

    private static void watch(View view) {
        // A null result skips the view; otherwise element 0 becomes the proxy's delegate and code
        // 14 receives the view with its proxy.
        Object[] orig = NBridge.main3(13, new Object[]{view});
        if (orig == null) {
            return;
        }
        OnTouchListenerProxy proxy = new OnTouchListenerProxy();
        proxy.setOnTouchListener((View.OnTouchListener) orig[0]);
        NBridge.main3(14, new Object[]{view, proxy});
    }

}
