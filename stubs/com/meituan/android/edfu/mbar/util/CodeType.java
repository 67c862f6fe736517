package com.meituan.android.edfu.mbar.util;

/**
 * Stand-in for the mbar scanner's code types: the 2D codes it tells apart, and the 1D bar codes.
 */
public enum CodeType {
    QR_CODE,
    DATA_MATRIX,
    PDF_417,
    EAN_13,
    EAN_8,
    UPC_A,
    CODE_128,
    CODE_39
}
