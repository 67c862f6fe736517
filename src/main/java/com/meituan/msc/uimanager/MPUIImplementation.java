package com.meituan.msc.uimanager;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.events.EventDispatcher;

import javax.annotation.Nullable;

/**
 * The UI implementation of a mini-program page: besides the page's layout passes, a component
 * can lay out one of its children on its own (e.g. a swiper item sized to the swiper) and have
 * the child's frames queued again.
 */
public class MPUIImplementation extends UIImplementation {

    public MPUIImplementation(ReactApplicationContext reactContext, ManagerContext viewManagers,
                              EventDispatcher eventDispatcher, @Nullable RenderOnlineTrace renderTrace) {
        super(reactContext, viewManagers, eventDispatcher, renderTrace);
    }

    /**
     * Queues the frames of the subtree of tag as its last layout gave them, the node placed at the
     * origin of its parent view; extraTags, when given, get the tags queued.
     */
    public void updateLayout(int tag, int parentTag, @Nullable TagSet extraTags) {
        ShadowNode node = resolveShadowNode(tag);
        if (node == null) {
            return;
        }
        dispatchSubtreeLayout(node, 0, 0);
        if (extraTags != null) {
            extraTags.add(tag);
        }
    }
}
