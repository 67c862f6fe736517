/*
 * Base class that keeps a set of GestureEventListener instances for a ViewGroup handed to its
 * superclass. Being a HashSet, it keeps a listener added twice only once.
 */
package com.meituan.android.mrn.component.list.event;

import android.view.ViewGroup;

import java.util.HashSet;

public abstract class ListEventEmitter extends com.facebook.react.uimanager.j {

    protected HashSet<GestureEventListener> listeners = new HashSet<>();
    public ListEventEmitter(ViewGroup view) {
        super(view);
    }

    public void addListener(GestureEventListener listener) {
        listeners.add(listener);
    }


}
