/*
 * Rebuilds one helmet message from several BLE notifications on a single service/characteristic
 * pair. Each matching packet is added to chunks, and the joined bytes are checked for completion.
 * A complete message goes to HelmetBluetoothManager.onDataReceived, and the buffer is cleared for
 * the next one. The receiving flag drops packets that arrive while a delivery is in progress.
 */
package com.meituan.banma.starfire.h.transfer;

import android.text.TextUtils;

import com.meituan.banma.bluetooth.utils.BleUtils;
import com.meituan.banma.bluetooth.core.response.BleNotifyResponse;
import com.meituan.banma.starfire.helmet.HelmetBluetoothManager;
import com.meituan.banma.starfire.h.util.HelmetUtils;
import com.meituan.banma.starfire.library.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 组装设备通知的消息
 */

public class NotifyAssembler implements BleNotifyResponse {

    private static String END_MARKER_HEX = "454E440A"; //结束符“END\n”的HEX
    private List<byte[]> chunks = new ArrayList<>();

    private volatile boolean receiving = false;
    private volatile boolean complete = false;
    private volatile String assembledHex = "";

    private UUID serviceUuid;
    private UUID characteristicUuid;

    public NotifyAssembler(UUID serviceUUID, UUID characteristicUUID) {
        this.serviceUuid = serviceUUID;
        this.characteristicUuid = characteristicUUID;
    }

    @Override
    public void onNotify(UUID service, UUID characteristic, byte[] value) {
        // Notifications for any other service or characteristic are ignored. A null service or
        // characteristic argument would throw here.
        if (!service.equals(this.serviceUuid) || !characteristic.equals(this.characteristicUuid)) {
            return;
        }
        String hexStr = BleUtils.toHexString(value);
        Logger.info("bluetooth", "notify " + hexStr);

        // While a message is being delivered, new packets are dropped rather than queued.
        if (receiving) {
            return;
        }

        if (!complete && value != null && value.length > 0) {
            chunks.add(value);
            // The whole buffer is joined and converted to hex again on every packet, so the
            // end-marker test always sees the full message so far.
            assembledHex = BleUtils.toHexStringNoSpace(HelmetUtils.concatChunks(chunks));
            // a message ends with the end marker or with a packet shorter than 20 bytes
            complete = !TextUtils.isEmpty(assembledHex) && (assembledHex.endsWith(END_MARKER_HEX) || value.length < 20);
        }

        if (complete) {
            receiving = true;
            // Joins the chunks again for delivery rather than reusing assembledHex, which is left
            // as is until the next packet.
            byte[] assembledValue = HelmetUtils.concatChunks(chunks);
            HelmetBluetoothManager.getInstance().onDataReceived(assembledValue);
            // Clearing after delivery means the next packet starts a new message.
            chunks.clear();
            complete = false;
            receiving = false;
        }
    }

    @Override
    public void onResponse(int setRet) {
        // Only logs whether the notify setup succeeded (0) or failed.
        Logger.info("bluetooth", setRet == 0 ? "set cmd success, waiting" : "failed");
    }
}
