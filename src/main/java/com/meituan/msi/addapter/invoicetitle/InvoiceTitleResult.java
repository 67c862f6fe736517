/*
 * Marked MsiSupport, with no fields; instances hold no values at all.
 */
package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class InvoiceTitleResult {
}
