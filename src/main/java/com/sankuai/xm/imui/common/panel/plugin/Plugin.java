package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.xm.imui.CurrentSession;
import com.sankuai.xm.imui.session.SessionFragment;

/**
 * A button of the send panel: shows its icon and name; a click opens it, and where it has an
 * option view (a panel of its own) shows that until it is closed. Pickers it starts answer through
 * onActivityResult.
 */
public abstract class Plugin extends LinearLayout implements IPlugin {
    private boolean open;
    private boolean useKeyboardHeight = true;
    private View optionView;
    private OnPluginEventListener eventListener;

    /**
     * Told of what a plugin does (opened, text changed, send pressed...), by the send panel that
     * holds it.
     */
    public interface OnPluginEventListener {
        boolean onPluginEvent(Plugin plugin, int eventCode, Object arg);
    }

    public Plugin(Context context) {
        this(context, null);
    }

    public Plugin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Plugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        int iconRes = getPluginIcon();
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        addView(icon);
        TextView name = new TextView(context);
        name.setText(getPluginName());
        addView(name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked();
            }
        });
    }

    protected abstract int getPluginIcon();

    @NonNull
    protected abstract CharSequence getPluginName();

    /** Called when the plugin opens. */
    protected abstract void onOpen();

    /** Called when the plugin closes. */
    protected void onClose() {
    }

    /** The plugin's own panel, shown while it is open; none by default. */
    protected View onCreateOptionView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** A click toggles the plugin. */
    protected void onClicked() {
        if (open) {
            close();
        } else {
            open();
        }
    }

    public void open() {
        if (optionView == null) {
            optionView = onCreateOptionView(LayoutInflater.from(getContext()), this);
            if (optionView != null) {
                addView(optionView);
            }
        }
        if (optionView != null) {
            optionView.setVisibility(VISIBLE);
            open = true;
        }
        onOpen();
    }

    public void close() {
        if (optionView != null) {
            optionView.setVisibility(GONE);
        }
        if (open) {
            open = false;
            onClose();
        }
    }

    public boolean isOpen() {
        return open;
    }

    /** Whether the option view takes the height of the soft keyboard. */
    public void setUseKeyboardHeight(boolean useKeyboardHeight) {
        this.useKeyboardHeight = useKeyboardHeight;
    }

    /**
     * Starts intent from the chat screen; its result comes back to this plugin's onActivityResult.
     * Returns false when no chat screen is shown.
     */
    protected boolean startPluginActivity(Intent intent, int requestCode) {
        SessionFragment fragment = CurrentSession.getInstance().getFragment();
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        fragment.startActivityForResult(this, intent, requestCode);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setOnPluginEventListener(OnPluginEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Tells the send panel of an event of this plugin; true when it handled it.
     */
    protected boolean sendPluginEvent(int eventCode, Object arg) {
        OnPluginEventListener listener = eventListener;
        return listener != null && listener.onPluginEvent(this, eventCode, arg);
    }
}
