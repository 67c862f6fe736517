/*
 * Marked MsiSupport; no fields or methods, so instances carry nothing.
 */
package com.meituan.msi.addapter.poilocation;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OpenPOILocationParam {
}
