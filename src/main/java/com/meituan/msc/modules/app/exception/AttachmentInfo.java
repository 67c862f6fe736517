package com.meituan.msc.modules.app.exception;

/**
 * A failure of the mini-program container with its error code (for example 107000 for a
 * cancelled download, 109000 for a config that could not be read); -1 when the cause has no code.
 */
public class AttachmentInfo extends Exception {

    private final int errorCode;

    public AttachmentInfo(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AttachmentInfo(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public AttachmentInfo(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
        this.errorCode = -1;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
