/*
 * Unchecked Android exception that carries an HTTP-style status plus the category and error code
 * exposed through IError. The message-only constructors fix the status at 500. Only the
 * three-argument form overrides the default category 2 and error code 57998.
 */
package com.meituan.msi.bean;

import android.support.annotation.IntRange;
import android.util.AndroidRuntimeException;

import com.meituan.msi.api.IError;

public class MsiException extends AndroidRuntimeException implements IError {

    private  int  category = 2;

    @IntRange(from = -999999999, to = 999999999)
    private   int errorCode = 57998;

    private final int httpStatus;
    private final String message;

    /**
     * Calls the no-argument super constructor, so the superclass holds no message here; getMessage
     * returns the field stored in this class.
     */
    public MsiException(int httpStatus, String message) {
        this.httpStatus = httpStatus;
        this.message = message;
    }

    public MsiException(int httpStatus, String message, final Throwable original) {
        super(message, original);
        this.httpStatus = httpStatus;
        this.message = message;
    }

    public MsiException(String message) {
        super(message);
        this.httpStatus = 500;
        this.message = message;
    }

    public MsiException(String message, int category, @IntRange(from = -999999999, to = 999999999) int errorCode) {
        super(message);
        this.httpStatus = 500;
        this.message = message;
        this.category = category;
        this.errorCode = errorCode;

    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    @Override
    public int getCategory() {
        return category;
    }

    @Override
    public @IntRange(from = -999999999, to = 999999999) int getErrorCode() {
        return errorCode;
    }

}
