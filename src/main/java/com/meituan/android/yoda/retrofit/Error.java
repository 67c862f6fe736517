package com.meituan.android.yoda.retrofit;

import java.util.List;

/**
 * A failed verification: code and message, and the request code of a further verification the
 * server asks for before the step may go on.
 */
public class Error {
    public int code;
    public String message;
    public String requestCode;
    /** Icons the server gives for the error's dialog. */
    public List<String> icons;
    /** 1 once the person has seen the error in a dialog and chosen what to do. */
    public int YODErrorUserInteractionKey;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
