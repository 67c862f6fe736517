/*
 * Supplies an accessibility delegate that makes its host view silent to accessibility services:
 * the view sends no events, fills in no node information and exposes no node provider. Each
 * override skips the platform's default behavior instead of calling super. The boolean methods
 * report success without doing anything.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

public final class NoOpAccessibility {

    public static final View.AccessibilityDelegate createNoOpDelegate() {
        return new View.AccessibilityDelegate() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                // Returning true marks the event as populated, so the host's own text is not added
                // to it.
                return true;
            }

            @Override
            public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
                return null;
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                // Do nothing.
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // Do nothing.
            }

            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                // Do nothing.
            }

            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                           AccessibilityEvent event) {
                // Returning true lets events from child views continue up the hierarchy unchanged.
                return true;
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // Reports every action as performed without running it, so clicks or focus
                // requests from a service have no effect.
                return true;
            }

            // The host emits no events of its own, including focus and click announcements.
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // Do nothing.
            }

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // Do nothing.
            }
        };
    }
}
