package com.android.scancenter.scan.exception;

/**
 * A scan could not start because of the state of the Bluetooth radio: whether it is on, and the
 * cause where there is one.
 */
public class BluetoothStateException extends Exception {

    private final boolean enabled;

    public BluetoothStateException(boolean enabled, Throwable cause) {
        super(enabled ? "Bluetooth is on but failed" : "Bluetooth is off", cause);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
