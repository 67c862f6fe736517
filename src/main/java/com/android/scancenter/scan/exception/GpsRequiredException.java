package com.android.scancenter.scan.exception;

/**
 * A scan could not start: location services are off, so a Bluetooth scan finds nothing.
 */
public class GpsRequiredException extends Exception {

    public GpsRequiredException() {
        super("Location services are off, so a Bluetooth scan finds nothing");
    }
}
