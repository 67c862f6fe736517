/*
 * Deprecated version tags whose toString yields the strings "1.0" and "1.1" respectively.
 */
package com.meituan.android.common.candy;

@Deprecated
public enum CandyVersion {
    Ver1_0 {
        public String toString() {
            return "1.0";
        }
    },
    Ver1_1 {
        public String toString() {
            return "1.1";
        }
    };
}
