package com.sankuai.xm.imui.common.panel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.imui.ImUiManager;
import com.sankuai.xm.imui.common.panel.plugin.EmotionPlugin;
import com.sankuai.xm.imui.common.panel.plugin.InputEditorPlugin;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;
import com.sankuai.xm.imui.common.panel.plugin.SendPlugin;
import com.sankuai.xm.imui.session.SessionUtils;

/**
 * The send panel made of plugins: inflates the input bar layout the subclass names, hands each
 * plugin in it this panel as the listener of its events, and sends the input's text when the
 * send plugin is pressed.
 */
public class DefaultSendPanelAdapter implements ISendPanelAdapter, Plugin.OnPluginEventListener {
    private View panelView;

    @Override
    public View createView(Context context, ViewGroup parent) {
        int layout = getInputBarLayout(context);
        panelView = LayoutInflater.from(context).inflate(layout, parent, false);
        bindPlugins(panelView);
        return panelView;
    }

    private void bindPlugins(View view) {
        if (view instanceof Plugin) {
            ((Plugin) view).setOnPluginEventListener(this);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindPlugins(group.getChildAt(i));
            }
        }
    }

    /**
     * Send: the input's text goes out as a text message and the input is emptied; empty input
     * sends nothing. An emoji goes into the input.
     */
    @Override
    public boolean onPluginEvent(Plugin plugin, int eventCode, Object arg) {
        if (eventCode == SendPlugin.EVENT_SEND) {
            InputEditorPlugin editor = SessionUtils.findPlugin(panelView, InputEditorPlugin.class);
            if (editor == null) {
                return false;
            }
            TextMessage message = editor.obtainTextMessage();
            if (message == null) {
                return true;
            }
            if (ImUiManager.getInstance().sendMessage(message, false) == 0) {
                editor.clear();
            }
            return true;
        }
        if (eventCode == EmotionPlugin.EVENT_EMOTION_SELECTED && arg instanceof CharSequence) {
            InputEditorPlugin editor = SessionUtils.findPlugin(panelView, InputEditorPlugin.class);
            if (editor != null) {
                EditText editText = editor.getEditText();
                editText.getText().insert(Math.max(editText.getSelectionStart(), 0), (CharSequence) arg);
            }
            return true;
        }
        return false;
    }

    /** The layout of the input bar; it holds the plugins. */
    protected int getInputBarLayout(Context context) {
        return 0;
    }

    /** The layout shown instead of the input bar while the user may not send in this chat. */
    protected int getForbiddenLayout(Context context) {
        return 0;
    }

    /** The view shown instead of the input bar while the user may not send; null when the panel names none. */
    public View createForbiddenView(Context context, ViewGroup parent) {
        int layout = getForbiddenLayout(context);
        return layout == 0 ? null : LayoutInflater.from(context).inflate(layout, parent, false);
    }

    public View getView() {
        return panelView;
    }

    @Override
    public void destroy() {
        panelView = null;
    }
}
