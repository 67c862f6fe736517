package com.sankuai.android.share.monitor;

import com.sankuai.android.share.helper.ShareLogger;

/**
 * Ends a share's monitoring record: success, failure with code and message, or dropped.
 */
public class ResponseReporter {

    public static void reportSuccess(Response response) {
        finish(response, 0, "success");
    }

    public static void reportFailure(Response response, int code, String message) {
        finish(response, code, message);
    }

    /**
     * The user refused the permission the share needs.
     */
    public static void reportDenied(Response response, int code, String message) {
        finish(response, code, message);
    }

    /**
     * The share had nothing valid to share.
     */
    public static void reportInvalidData(Response response) {
        finish(response, -1, "invalid data");
    }

    public static void release(Response response) {
        if (response != null) {
            response.finished = true;
        }
    }

    private static void finish(Response response, int code, String message) {
        if (response == null || response.finished) {
            return;
        }
        response.code = code;
        response.message = message;
        response.finished = true;
        ShareLogger.log(response.name + " channel=" + response.channel + " code=" + code + " message=" + message
                + " cost=" + (System.currentTimeMillis() - response.startTime));
    }
}
