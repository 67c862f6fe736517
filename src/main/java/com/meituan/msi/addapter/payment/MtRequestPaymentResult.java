/*
 * Marked MsiSupport, without any fields; instances hold no data at all.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class MtRequestPaymentResult {
}
