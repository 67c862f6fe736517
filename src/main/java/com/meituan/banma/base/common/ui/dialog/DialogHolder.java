/*
 * Wraps a single public, mutable int so it can be changed in place.
 */
package com.meituan.banma.base.common.ui.dialog;

public class DialogHolder {
    public static class IntValue {
        public int value;

        public IntValue(int i) {
            this.value = i;
        }
    }
}
