/*
 * Answers the capability checks a BLE feature needs before it starts, each returning false for a
 * missing adapter or context. It also parses the service ids and hex data that AdvertiseParams and
 * ScanParams validate.
 */
package com.dianping.titans.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * What the device offers for BLE: the hardware, the adapter's state, advertising and scanning, and
 * the location service and permission that scans need.
 */
public class BleUtils {

    /**
     * This is the tail of the Bluetooth base UUID; short 16- and 32-bit ids are expanded into it.
     */
    private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805F9B34FB";

    public static boolean isBleSupported(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isAdvertisingSupported() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The advertiser is null when the chip cannot advertise or Bluetooth is off, so this also
        // reads false while Bluetooth is disabled.
        return adapter != null && adapter.getBluetoothLeAdvertiser() != null;
    }

    public static boolean isScanSupported() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.getBluetoothLeScanner() != null;
    }

    public static boolean isLocationServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // Android P added a single location switch; on older versions location counts as on when
        // the GPS or network provider is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location counts.
        return context != null
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * A 16-bit id ("FEAA"), a 32-bit id or a full UUID; null when it is none of them.
     */
    public static UUID toUuid(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return null;
        }
        // Trimming happens only after the empty check, so blank text reaches UUID.fromString,
        // throws and yields null.
        String id = serviceId.trim();
        try {
            if (id.matches("[0-9a-fA-F]{4}")) {
                // "feaa" becomes 0000FEAA-0000-1000-8000-00805F9B34FB; an eight-digit id fills the
                // first group whole.
                return UUID.fromString("0000" + id.toUpperCase(Locale.US) + BASE_UUID_TAIL);
            }
            if (id.matches("[0-9a-fA-F]{8}")) {
                return UUID.fromString(id.toUpperCase(Locale.US) + BASE_UUID_TAIL);
            }
            // Anything else must be full UUID text; malformed input throws
            // IllegalArgumentException, which is turned into null below.
            return UUID.fromString(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Hex text ("0a1B") as bytes; null for odd length or non-hex characters.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        // Two characters make one byte: "0a1B" gives {0x0A, 0x1B}, and empty text gives an empty
        // array, not null.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a non-hex character, so "0g" fails.
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
