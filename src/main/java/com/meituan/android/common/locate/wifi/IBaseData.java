/*
 * Supplies the numeric MAC and signal strength that the age tracker keys and compares on.
 */
package com.meituan.android.common.locate.wifi;

public interface IBaseData {

    long getMac();

    int getStrength();
}
