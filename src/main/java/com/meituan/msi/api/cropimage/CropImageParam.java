/*
 * An empty request type marked @MsiSupport that declares no fields.
 */
package com.meituan.msi.api.cropimage;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class CropImageParam {
}
