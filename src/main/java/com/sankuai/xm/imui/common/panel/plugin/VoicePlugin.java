package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

/**
 * Switches the send panel between the text input and the voice input. Reverse puts the voice
 * button after the input instead of before it.
 */
public class VoicePlugin extends Plugin {
    /** The voice input takes the row. */
    public static final int EVENT_VOICE_OPEN = 0x10000;
    /** Back to the text input. */
    public static final int EVENT_VOICE_CLOSE = 0x10001;

    private boolean reverse;
    private boolean voiceMode;

    public VoicePlugin(Context context) {
        super(context);
    }

    public VoicePlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoicePlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    protected int getPluginIcon() {
        return 0;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return "语音";
    }

    @Override
    protected void onOpen() {
        voiceMode = true;
        sendPluginEvent(EVENT_VOICE_OPEN, null);
    }

    @Override
    protected void onClose() {
        voiceMode = false;
        sendPluginEvent(EVENT_VOICE_CLOSE, null);
    }

    @Override
    protected void onClicked() {
        if (voiceMode) {
            onClose();
        } else {
            onOpen();
        }
    }
}
