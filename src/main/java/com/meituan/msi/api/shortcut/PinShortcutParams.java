package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of addPinShortcut: the shortcut's key and name, its picture URL, what it opens (a
 * protocol, or a mini-program id with action "scope.mscAppId"/"scope.mmpAppId") and whether the
 * page shows its own hint instead of the default one.
 */
@MsiSupport
public class PinShortcutParams {
    public String key;
    public String name;
    public String picUrl;
    public String action;
    public String customSchemeActivity;
    public String protocol;
    public boolean useCustomDialog;
}
