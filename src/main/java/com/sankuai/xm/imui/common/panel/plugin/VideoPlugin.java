/*
 * Works like the photo button but for videos: on open it starts the system content picker for any
 * video from the chat screen. A picked item's URI string becomes the path of a new video message,
 * which is then sent. Cancelled picks, other request codes and answers without data or URI are
 * dropped.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.sankuai.xm.im.message.bean.VideoMessage;
import com.sankuai.xm.imui.ImUiManager;

/**
 * Picks a video from the gallery and sends it into the chat.
 */
public class VideoPlugin extends Plugin {
    static final int REQUEST_PICK_VIDEO = 103;

    public VideoPlugin(Context context) {
        super(context);
    }

    public VideoPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPluginIcon() {
        return 0;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return "视频";
    }

    @Override
    protected void onOpen() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // The returned flag is ignored, so with no chat screen shown a click does nothing.
        startPluginActivity(intent, REQUEST_PICK_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_VIDEO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            // Only the path is set here, unlike images, which go through MessageFactory with
            // compression on.
            VideoMessage message = new VideoMessage();
            message.setPath(uri.toString());
            ImUiManager.getInstance().sendMessage(message, false);
        }
    }
}
