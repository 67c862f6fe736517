/*
 * Gson-serialized data packet whose fields use one-letter JSON keys; its payload setter keeps the
 * public payload field and the base raw data in step.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataPacket extends BasePacket {
    @Expose
    @SerializedName("m")
    public String method;

    @Expose
    @SerializedName("b")
    public String businessName;
    @Expose
    @SerializedName("c")
    public byte[] payload;
    @Expose
    @SerializedName("t")
    public long timestamp;
    @Expose
    @SerializedName("o")
    public long offset;
    @Expose
    @SerializedName("s")
    public String source;

    @Override
    public void setPayload(byte[] payload) {
        // A null payload is ignored, so the current payload and raw data stay as they were.
        if (payload != null) {
            this.payload = payload;
            setRawData(payload);
        }
    }

    @Override
    public int getType() {
        return 14;
    }
}
