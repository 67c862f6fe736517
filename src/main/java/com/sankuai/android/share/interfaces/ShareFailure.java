/*
 * Holds a failed share's error code and message as a fixed pair that channels report to listeners.
 */
package com.sankuai.android.share.interfaces;

/**
 * The details of a failed share.
 */
public class ShareFailure {

    public static class Detail {
        public final int code;
        public final String message;

        public Detail(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
