package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of add/update/delete/queryShortcut: the shortcut's id and label, its icon URL, the
 * target it opens, its type (1 dynamic, 2 pinned, 3 pinned widget) and, for a widget, the id its
 * provider is registered under with the data its views show.
 */
@MsiSupport
public class ShortcutParams {
    public String id;
    public String label;
    public String icon;
    public String target;
    public int shortcutType;
    public String widgetProviderId;
    public String remoteViewsInfo;
}
