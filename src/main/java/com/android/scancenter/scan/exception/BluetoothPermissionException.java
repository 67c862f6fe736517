package com.android.scancenter.scan.exception;

/**
 * A scan could not start: the app lacks the Bluetooth permissions.
 */
public class BluetoothPermissionException extends Exception {

    public BluetoothPermissionException() {
        super("The app lacks the Bluetooth permissions");
    }
}
