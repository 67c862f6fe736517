package com.dianping.nvnetwork.tunnel.protocol;

/**
 * Frame layout of the long connection: type (1 byte), secure flag (1), zip (1, 0xFF = none),
 * payload length (4, big-endian), payload.
 */
public final class SecureProtocol {
    public static final int HEADER_LENGTH = 7;

    private SecureProtocol() {
    }

    public enum DataPacketType {
        PIKE_UP(0x50),
        PIKE_BINARY_UP(0x51),
        PIKE_DOWN(0x52),
        PIKE_BINARY_DOWN(0x53);

        private final int type;

        DataPacketType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static DataPacketType of(int type) {
            for (DataPacketType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return null;
        }
    }
}
