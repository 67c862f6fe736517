package com.sankuai.xm.base.service;

/**
 * Thrown when an IM service is asked for that is not registered (seen under a shortened name).
 */
public class n extends ServiceNotFoundException {
    public n(String message) {
        super(message);
    }
}
