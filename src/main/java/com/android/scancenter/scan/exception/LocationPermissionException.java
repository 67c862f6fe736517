package com.android.scancenter.scan.exception;

/**
 * A scan could not start: the app has no location permission, which a Bluetooth scan needs.
 */
public class LocationPermissionException extends Exception {

    public LocationPermissionException() {
        super("The app has no location permission, which a Bluetooth scan needs");
    }
}
