/*
 * Request type marked @MsiSupport for its API; it carries no fields.
 */
package com.meituan.msi.metrics.base;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class FfpAddCustomTagsParam {
}
