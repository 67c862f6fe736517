package com.meituan.android.common.ui.listview.extension;

import android.view.View;

import com.meituan.android.common.ui.listview.MtListItem;

/**
 * A view an MtListItem row takes on beside its content. On a click of the row the extension
 * answers whether the row's own listener is still called (true) or the click is consumed (false).
 */
public abstract class BaseMtListItemExtension {

    public abstract void addExtensionView(MtListItem mtListItem);

    public abstract void removeExtensionView(MtListItem mtListItem);

    public abstract View getExtensionView();

    public abstract boolean onClick(View v);

    public abstract boolean onLongClick(View v);
}
