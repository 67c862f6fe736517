package com.meituan.android.yoda.config;

import com.meituan.android.yoda.retrofit.Error;

/**
 * How the verification steps treat the error codes of the verification server: a fatal code ends
 * the whole verification (the request is gone, expired or its attempts are used up), a retry code
 * asks for a fresh challenge, anything else leaves the step open for another try.
 */
public final class ErrorCodes {
    /** The request code is unknown to the server or has expired. */
    public static final int REQUEST_INVALID = 121000;
    /** The answer was wrong; the step may be tried again. */
    public static final int WRONG_ANSWER = 121001;
    /** The challenge shown is no longer valid; a new one must be fetched. */
    public static final int CHALLENGE_EXPIRED = 121020;
    /** Too many wrong answers: the verification is over. */
    public static final int TOO_MANY_ATTEMPTS = 121036;
    /** The account is blocked from verifying for now. */
    public static final int VERIFY_BLOCKED = 121038;
    /** The code the client uses when no answer came from the server. */
    public static final int NETWORK = -1;

    private ErrorCodes() {
    }

    public static boolean isErrorCodeFatal(int code) {
        return code == REQUEST_INVALID || code == TOO_MANY_ATTEMPTS || code == VERIFY_BLOCKED;
    }

    public static boolean isTerminalCode(int code) {
        return isErrorCodeFatal(code);
    }

    public static boolean isTerminalError(Error error) {
        return error != null && isErrorCodeFatal(error.code);
    }

    public static boolean isRetryCode(int code) {
        return code == CHALLENGE_EXPIRED;
    }

    public static boolean isNetworkError(Error error) {
        return error == null || error.code == NETWORK;
    }

    /** Errors whose dialog shows the help icons: those that end the verification. */
    public static boolean showsHelpIcons(int code) {
        return isErrorCodeFatal(code);
    }
}
