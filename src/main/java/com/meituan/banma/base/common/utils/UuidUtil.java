/*
 * Makes a random ID by XOR-ing both halves of a random UUID, printed as a signed decimal long.
 */
package com.meituan.banma.base.common.utils;

import java.util.UUID;

public class UuidUtil {
    public static final String generateId() {
        UUID id = UUID.randomUUID();
        return String.valueOf(id.getLeastSignificantBits() ^ id.getMostSignificantBits());
    }
}
