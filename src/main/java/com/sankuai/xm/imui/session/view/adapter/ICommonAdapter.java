package com.sankuai.xm.imui.session.view.adapter;

import android.content.Context;
import android.view.View;

import com.sankuai.xm.imui.session.entity.b_2;

import java.util.Map;
import java.util.Set;

/**
 * What every message of a chat screen shares: the side layouts, the bubble, the long-press menu
 * (menu id to label) and the handling of links in the text.
 */
public interface ICommonAdapter {
    int getInnerSideLayout(Context context, b_2 item);

    int getBottomSideLayout(Context context, b_2 item);

    Map<Integer, String> a(b_2 item);

    boolean onLongClick(View view, b_2 item);

    int getBackgroundResource(b_2 item);

    boolean onTextLinkClick(View view, String url);

    Set<String> getTextLinkSchema();
}
