package com.sankuai.xm.im.message.addition;

import com.sankuai.xm.im.message.bean.MsgAddition;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the additions (reactions, edits...) of messages and tells the listeners of a channel
 * when the additions of its messages change.
 */
public class MsgAdditionService {

    public interface OnAdditionChangeListener {
        void onAdditionChange(int source, List<MsgAddition> additions);
    }

    private final Map<Short, List<OnAdditionChangeListener>> listeners = new ConcurrentHashMap<>();

    public void registerAdditionListener(short channel, OnAdditionChangeListener listener) {
        if (listener == null) {
            return;
        }
        List<OnAdditionChangeListener> list = listeners.get(channel);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(channel, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterAdditionListener(short channel, OnAdditionChangeListener listener) {
        List<OnAdditionChangeListener> list = listeners.get(channel);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void notifyAdditionChange(short channel, int source, List<MsgAddition> additions) {
        List<OnAdditionChangeListener> list = listeners.get(channel);
        if (list == null) {
            return;
        }
        for (OnAdditionChangeListener listener : list) {
            listener.onAdditionChange(source, additions);
        }
    }
}
