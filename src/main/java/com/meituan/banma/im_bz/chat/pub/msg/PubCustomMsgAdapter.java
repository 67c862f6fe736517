/*
 * Dispatches custom pub messages to per-type renderers. init registers order cards for type 1,
 * product cards for type 2 and the default notice for -1, and getViewType maps any other type to
 * -1. init must run before createView or bindView, since both look up adapters that are filled
 * only in init.
 */
package com.meituan.banma.im_bz.chat.pub.msg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.xm.im.message.bean.GeneralMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.IGeneralMsgAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 自定义消息
 */
public class PubCustomMsgAdapter implements IGeneralMsgAdapter {

    /**
     * Static, so it is shared by all instances and rebuilt by whichever instance last called init.
     */
    private static Set<Integer> supportedTypes = new HashSet<>();
    private Map<Integer, PubMessageViewAdapter> adapters = new HashMap<>();

    @Override
    public Set<Integer> getViewTypes() {
        // Returns the live key set of adapters, which is empty before init and after release.
        return adapters.keySet();
    }

    @Override
    public int getViewType(GeneralMessage message) {
        int type = message.getType();
        if (!supportedTypes.contains(type)) {
            type = -1;
        }
        return type;
    }

    @Override
    public void init(Context context) {
        supportedTypes.clear();
        adapters.put(1, new OrderMsgAdapter());
        adapters.put(2, new CustomPubProductMsgAdapter());
        adapters.put(-1, new DefaultMsgAdapter());
        supportedTypes = new HashSet<>(adapters.keySet());
    }

    @NonNull
    @Override
    public View createView(Context context, UIMessage<GeneralMessage> message, ViewGroup parent) {
        int type = getViewType(message.a());
        // Falls back to the default renderer when no adapter is registered for the type.
        if (adapters.get(type) == null) {
            type = -1;
        }
        return adapters.get(type).createView(context, message, parent);
    }

    @Override
    public void bindView(View view, UIMessage<GeneralMessage> message) {
        int type = getViewType(message.a());
        if (adapters.get(type) == null) {
            type = -1;
        }
        adapters.get(type).bindView(view, message);
    }

    @Override
    public void release() {
        adapters.clear();
    }
}
