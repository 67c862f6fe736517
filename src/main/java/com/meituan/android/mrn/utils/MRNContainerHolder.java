package com.meituan.android.mrn.utils;

import android.app.Activity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.android.mrn.container.MRNContainerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The containers whose pages are open, so JS can close a page by its root tag.
 */
public class MRNContainerHolder {
    private static final List<MRNContainerImpl> containers = new ArrayList<>();

    public static synchronized void add(MRNContainerImpl container) {
        if (!containers.contains(container)) {
            containers.add(container);
        }
    }

    public static synchronized void remove(MRNContainerImpl container) {
        containers.remove(container);
    }

    /**
     * Moves container to the front, as its page was resumed.
     */
    public static synchronized void bringToFront(MRNContainerImpl container) {
        if (containers.remove(container)) {
            containers.add(container);
        }
    }

    /**
     * The open containers, the one in front last.
     */
    public static synchronized List<MRNContainerImpl> getContainers() {
        return new ArrayList<>(containers);
    }

    /**
     * The container of the page in front, or null.
     */
    public static synchronized MRNContainerImpl getFront() {
        return containers.isEmpty() ? null : containers.get(containers.size() - 1);
    }

    /**
     * The component of the page in front, or null.
     */
    public static synchronized String getFrontComponentName() {
        if (containers.isEmpty()) {
            return null;
        }
        MRNContainerImpl front = containers.get(containers.size() - 1);
        return front.getComponentInfo() == null ? null : front.getComponentInfo().getComponentName();
    }

    public static synchronized MRNContainerImpl findByRootTag(int rootTag) {
        for (MRNContainerImpl container : containers) {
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
        MRNContainerImpl container = findByRootTag(rootTag);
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
