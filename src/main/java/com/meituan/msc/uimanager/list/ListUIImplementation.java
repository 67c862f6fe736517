package com.meituan.msc.uimanager.list;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.ManagerContext;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.events.EventDispatcher;

import javax.annotation.Nullable;

/**
 * The UI implementation of the private view tree of a list item: the item's views are created and
 * updated through it, apart from the page's own tree, so page-level updates (such as a view
 * re-sending its class list) do not go through it.
 */
public class ListUIImplementation extends UIImplementation {

    public ListUIImplementation(ReactApplicationContext reactContext, ManagerContext viewManagers,
                                UIViewOperationQueue operationsQueue, EventDispatcher eventDispatcher,
                                @Nullable RenderOnlineTrace renderTrace) {
        super(reactContext, viewManagers, operationsQueue, eventDispatcher, renderTrace);
    }
}
