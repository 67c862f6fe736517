/*
 * Turns navigation requests and loading-state changes into CommonEvents objects and hands them to
 * the inherited postEvent, which posts them on the app's event bus for screens to handle.
 */
package com.meituan.banma.starfire.common.model;

import android.support.v4.app.Fragment;

import com.meituan.banma.starfire.common.events.CommonEvents;

public class NavigationModel extends BaseModel {

    private static NavigationModel instance = new NavigationModel();

    public static NavigationModel getInstance() {
        return instance;
    }

    public void postFragmentEvent(Class<? extends Fragment> navFragment) {
        // Only the fragment class travels in the event; building the fragment is left to whoever
        // receives it.
        postEvent(new CommonEvents.NavigationEvent(navFragment));
    }

    public void postLoadingEvent(boolean loading) {
        postEvent(new CommonEvents.LoadingEvent(loading));
    }

}
