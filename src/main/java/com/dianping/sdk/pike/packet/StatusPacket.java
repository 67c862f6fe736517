/*
 * Packet carrying only a status code, which Gson maps from key s.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusPacket extends BasePacket {
    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public boolean isSuccess() {
        // Success means the status equals exactly 1; any other value, including 0, counts as
        // failure.
        return this.status == 1;
    }

    @Override
    public int getType() {
        return 10;
    }
}
