package com.sankuai.xm.base.service;

/**
 * Thrown when an IM service is asked for that is not registered.
 */
public class ServiceNotFoundException extends Exception {
    public ServiceNotFoundException(String message) {
        super(message);
    }
}
