package com.meituan.android.mrn.utils;

import android.app.Activity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.android.mrn.container.MRNContainer2;

import java.util.ArrayList;
import java.util.List;

/**
 * The containers whose pages are open, so JS can close a page by its root tag.
 */
public class MRNContainerHolder {
    private static final List<MRNContainer2> containers = new ArrayList<>();

    public static synchronized void add(MRNContainer2 container) {
        if (!containers.contains(container)) {
            containers.add(container);
        }
    }

    public static synchronized void remove(MRNContainer2 container) {
        containers.remove(container);
    }

    /**
     * Moves container to the front, as its page was resumed.
     */
    public static synchronized void bringToFront(MRNContainer2 container) {
        if (containers.remove(container)) {
            containers.add(container);
        }
    }

    /**
     * The open containers, the one in front last.
     */
    public static synchronized List<MRNContainer2> getContainers() {
        return new ArrayList<>(containers);
    }

    /**
     * The container of the page in front, or null.
     */
    public static synchronized MRNContainer2 getFront() {
        return containers.isEmpty() ? null : containers.get(containers.size() - 1);
    }

    /**
     * The component of the page in front, or null.
     */
    public static synchronized String getFrontComponentName() {
        if (containers.isEmpty()) {
            return null;
        }
        MRNContainer2 front = containers.get(containers.size() - 1);
        return front.getComponentInfo() == null ? null : front.getComponentInfo().getComponentName();
    }

    public static synchronized MRNContainer2 findByRootTag(int rootTag) {
        for (MRNContainer2 container : containers) {
            ReactRootView rootView = container.getDelegate().getReactRootView();
            if (rootView != null && rootView.getRootViewTag() == rootTag) {
                return container;
            }
        }
        return null;
    }

    /**
     * Finishes the activity that shows the page of rootTag.
     */
    public static void closeByRootTag(int rootTag) {
        MRNContainer2 container = findByRootTag(rootTag);
        final Activity activity = container == null ? null : container.getActivity();
        if (activity == null) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }
}
