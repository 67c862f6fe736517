/*
 * A send-panel button that, on open, starts the system content picker for any image from the chat
 * screen. It sends the picked item's URI as an image message marked for compression, and the
 * request code links the picker's answer back to this plugin.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.sankuai.xm.imui.ImUiManager;
import com.sankuai.xm.imui.common.util.MessageFactory;

/**
 * Picks a picture from the gallery and sends it into the chat.
 */
public class PhotoPlugin extends Plugin {
    /**
     * onActivityResult handles only results that carry this code.
     */
    static final int REQUEST_PICK = 101;

    public PhotoPlugin(Context context) {
        super(context);
    }

    public PhotoPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPluginIcon() {
        return 0;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return "照片";
    }

    @Override
    protected void onOpen() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Without an option view, Plugin.open leaves the plugin closed, so every click starts a
        // fresh picker; when no chat screen is shown, nothing starts.
        startPluginActivity(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            ImUiManager.getInstance().sendMessage(MessageFactory.createImageMessage(uri.toString(), true), false);
        }
    }
}
