/*
 * Unchecked exception that carries a numeric error code with its message. The message is either
 * given directly or taken from a wrapped exception.
 */
package com.dianping.video.template.exception;

import com.dianping.video.util.DebugUtil;

/**
 * 视频模版执行错误.
 */
public class TemplateProcessException extends RuntimeException {

    private int errorCode;
    /**
     * Set only by the wrapping constructor; toString uses it to choose its output.
     */
    private Throwable cause;

    public TemplateProcessException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public TemplateProcessException(int errorCode, Throwable delegateException) {
        super(delegateException.getMessage());
        this.errorCode = errorCode;
        this.cause = delegateException;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // When an exception is wrapped, its full stack trace replaces the message in the text.
        if (this.cause == null)
            return "TemplateProcessException{" +
                    "errorCode=" + errorCode +
                    ", errorMsg=" + getMessage() +
                    '}';
        else
            return "TemplateProcessException{" +
                    "errorCode=" + errorCode +
                    ", delegateException=" + DebugUtil.getStackTraceString(cause) +
                    '}';
    }
}
