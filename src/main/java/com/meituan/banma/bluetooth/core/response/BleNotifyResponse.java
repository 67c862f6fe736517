package com.meituan.banma.bluetooth.core.response;

import java.util.UUID;

/**
 * Receives the values a characteristic notifies. onResponse tells whether turning the
 * notification on succeeded (0) or not.
 */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
