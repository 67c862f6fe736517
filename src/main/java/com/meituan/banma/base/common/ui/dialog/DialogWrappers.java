/*
 * Holds a public mutable int that code can share and update by reference.
 */
package com.meituan.banma.base.common.ui.dialog;

public class DialogWrappers {

    public static class IntWrapper {
        public int value;

        public IntWrapper(int value) {
            this.value = value;
        }
    }

}
