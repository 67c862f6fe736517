package com.sankuai.xm.base.service;

/**
 * Thrown when an IM service is asked for that is not registered.
 */
public class IMServiceNotFoundException extends ServiceNotFoundException {
    public IMServiceNotFoundException(String message) {
        super(message);
    }
}
