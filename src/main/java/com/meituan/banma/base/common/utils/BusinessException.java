package com.meituan.banma.base.common.utils;

/**
 * Checked exception that JsonUtil uses to wrap parse failures.
 */
public class BusinessException extends Exception {
    public BusinessException(Throwable e) {
        super(e);
    }

    public BusinessException(String message) {
        super(message);
    }
}
