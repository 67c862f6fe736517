/*
 * A MsiSupport-marked class without fields or methods; instances are empty.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ChooseLocationResponse {
}
