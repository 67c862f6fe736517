/*
 * Takes a picture and sends it into the open chat. When the plugin opens, it names a new cache
 * file, asks a camera app through an image-capture intent to write the picture there, and starts
 * that activity with its own request code. A successful result for that request then sends the
 * file as an image message. The output field carries the file from onOpen to onActivityResult.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.sankuai.xm.imui.ImUiManager;
import com.sankuai.xm.imui.common.util.MessageFactory;

import java.io.File;

/**
 * Takes a picture with the camera into a file of the app's cache and sends it into the chat.
 */
public class CameraPlugin extends Plugin {
    /**
     * Marks this plugin's capture request, so that onActivityResult can tell its results from
     * those of other requests.
     */
    static final int REQUEST_CAPTURE = 102;
    private File output;

    public CameraPlugin(Context context) {
        super(context);
    }

    public CameraPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPluginIcon() {
        return 0;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return "拍摄";
    }

    @Override
    protected void onOpen() {
        // The current time in milliseconds goes into the name, as in im_capture_<millis>.jpg, so
        // each capture gets its own file.
        output = new File(getContext().getCacheDir(), "im_capture_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        startPluginActivity(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request, a cancelled capture or a result with no pending file sends
        // nothing.
        if (requestCode != REQUEST_CAPTURE || resultCode != Activity.RESULT_OK || output == null) {
            return;
        }
        ImUiManager.getInstance().sendMessage(MessageFactory.createImageMessage(output.getAbsolutePath(), true), false);
        // Clearing the file means a second result for the same request sends nothing.
        output = null;
    }
}
