package com.sankuai.xm.imui.session.view.adapter;

import android.content.Context;
import android.view.View;

import com.sankuai.xm.imui.session.entity.UIMessage;

import java.util.Map;
import java.util.Set;

/**
 * What every message of a chat screen shares: the side layouts, the bubble, the long-press menu
 * (menu id to label) and the handling of links in the text.
 */
public interface ICommonAdapter {
    int getInnerSideLayout(Context context, UIMessage item);

    int getBottomSideLayout(Context context, UIMessage item);

    Map<Integer, String> a(UIMessage item);

    boolean onLongClick(View view, UIMessage item);

    int getBackgroundResource(UIMessage item);

    boolean onTextLinkClick(View view, String url);

    Set<String> getTextLinkSchema();
}
