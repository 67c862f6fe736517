package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of mtShare: the share password when one was made.
 */
@MsiSupport
public class MTShareResponse {
    public String password;
}
