/*
 * Mutable outcome of an operation: a value on success, or an error message and code on failure;
 * success stays false until it is set.
 */
package com.meituan.msi.bean;

public class ResultHolder<T> {
    T value;
    public boolean success;
    private  String errorMessage;
    private  int errorCode;

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    //如果不设置的话，errorCode默认为0
    public  int getErrorCode() {
        // An unset code reads as 500, so 0 is never reported; a holder with no code set returns
        // 500 here.
        if (errorCode == 0) {
            return 500;
        }
        return errorCode;
    }


}
