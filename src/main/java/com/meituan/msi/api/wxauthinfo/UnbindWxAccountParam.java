package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of unbindWXAccount; the host implementation reads what it needs from the call.
 */
@MsiSupport
public class UnbindWxAccountParam {
}
