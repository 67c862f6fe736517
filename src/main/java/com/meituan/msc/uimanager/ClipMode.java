package com.meituan.msc.uimanager;

/**
 * Which of a view and its children receive touches (the page's pointer-events).
 */
public enum ClipMode {
    /** neither the view nor its children */
    NONE,
    /** the children but not the view itself */
    BOX_NONE,
    /** the view but not its children */
    BOX_ONLY,
    /** the view and its children */
    AUTO;
}
