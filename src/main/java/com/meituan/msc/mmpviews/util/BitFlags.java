/*
 * A mutable set of bits in one int, addressed by bit index rather than by mask; indices wrap
 * modulo 32 because Java masks the shift count.
 */
package com.meituan.msc.mmpviews.util;

public class BitFlags {
    private int bits = 0;

    public boolean isBitSet(int bit) {
        int bitPattern = 1 << bit;
        return (bits & bitPattern) == bitPattern;
    }

    public void enableBit(int bit) {
        setBit(bit, true);
    }

    public void setBit(int bit, boolean value) {
        int bitPattern = 1 << bit;
        if (value) {
            bits |= bitPattern;
        } else {
            bits &= ~bitPattern;
        }
    }

    public BitFlags() {}
}
