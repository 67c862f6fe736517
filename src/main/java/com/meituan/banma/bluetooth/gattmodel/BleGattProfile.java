/*
 * Builds, at construction, an ordered map from each service UUID to the UUIDs of its
 * characteristics, in the order the given list supplies them.
 */
package com.meituan.banma.bluetooth.gattmodel;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The services of a connected device and the characteristics of each.
 */
public class BleGattProfile {

    /**
     * LinkedHashMap keeps services in input order; a service UUID seen twice keeps its first
     * position but takes the later characteristic list.
     */
    private final Map<UUID, List<UUID>> services = new LinkedHashMap<>();

    public BleGattProfile(List<BluetoothGattService> gattServices) {
        // A null list leaves the map empty.
        if (gattServices == null) {
            return;
        }
        for (BluetoothGattService service : gattServices) {
            List<UUID> characters = new ArrayList<>();
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                characters.add(c.getUuid());
            }
            services.put(service.getUuid(), characters);
        }
    }
}
