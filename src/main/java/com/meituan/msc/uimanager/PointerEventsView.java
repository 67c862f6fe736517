package com.meituan.msc.uimanager;

/**
 * A view that decides which of itself and its children take touches.
 */
public interface PointerEventsView {
    ClipMode getPointerEvents();
}
