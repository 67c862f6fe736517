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

    public static ClipMode parsePointerEvents(String pointerEventsStr) {
        if (pointerEventsStr == null) {
            return AUTO;
        }
        switch (pointerEventsStr) {
            case "none":
                return NONE;
            case "box-none":
                return BOX_NONE;
            case "box-only":
                return BOX_ONLY;
            default:
                return AUTO;
        }
    }
}
