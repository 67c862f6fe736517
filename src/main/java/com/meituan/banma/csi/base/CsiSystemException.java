package com.meituan.banma.csi.base;

/**
 * Failure of the CSI layer itself (unknown method, bad parameters, an exception inside the
 * implementation); its code becomes the reply's statusCode.
 */
public class CsiSystemException extends CsiException {
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_INTERNAL_ERROR = 500;

    public CsiSystemException(int code, String msg) {
        super(code, msg);
    }
}
