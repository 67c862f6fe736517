package com.sankuai.titans.result;

/**
 * Result codes of the headless requests: 2 granted, 0 bad request, -4 denied for good, -7
 * denied while the rationale can still be shown.
 */
public class BasePresenter {
    public static final int CODE_GRANTED = 2;
    public static final int CODE_ERROR = 0;
    public static final int CODE_DENIED = -4;
    public static final int CODE_DENIED_RATIONALE = -7;

    /**
     * The result code a page receives for a request outcome; an unknown outcome is an error.
     */
    public static int fromCode(int code) {
        switch (code) {
            case CODE_GRANTED:
            case CODE_DENIED:
            case CODE_DENIED_RATIONALE:
                return code;
            default:
                return CODE_ERROR;
        }
    }
}
