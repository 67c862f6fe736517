/*
 * Marked MsiSupport; it declares no fields, so instances stay empty.
 */
package com.meituan.msi.addapter.pickcity;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PickCityResponse {
}
