package com.meituan.banma.downloadmanager.model;

/**
 * Stands for a download error whose own exception class could not be rebuilt from its parcel; it
 * keeps the message.
 */
public class FallbackException extends Exception {
    public FallbackException(String message) {
        super(message);
    }
}
