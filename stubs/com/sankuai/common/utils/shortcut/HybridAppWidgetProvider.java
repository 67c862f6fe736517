package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * Replacement for the shortcut library's source of a pinnable app widget: the widget provider
 * class and the views a widget with this label shows.
 */
public interface HybridAppWidgetProvider {

    Class appWidgetProviderClass();

    RemoteViews appWidgetRemoteViews(Context context, String label, String remoteViewsInfo);
}
