package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of unbindWXAccount, filled by the host implementation.
 */
@MsiSupport
public class UnbindWxAccountResponse {
}
