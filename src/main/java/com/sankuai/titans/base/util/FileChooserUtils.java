/*
 * Opens a system chooser for a WebView file-input request, optionally offering photo and video
 * capture, and turns the chooser's result back into URIs for the page. showFileChooser reads the
 * accepted MIME types, builds the capture intents and launches the chooser for a result.
 * handleActivityResult must then be given that result to answer the WebView callback. Both methods
 * share the static cameraImageFile, so a second showFileChooser call made before a result arrives
 * replaces the pending photo path.
 */
package com.sankuai.titans.base.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.titans.base.TitansContext;
import com.sankuai.titans.base.TitansResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooserUtils {

    /**
     * Target file for a camera photo, set by showFileChooser and reset at the start of each of its
     * calls.
     */
    private static File cameraImageFile;

    /**
     * Calls the callback once on every normal path, passing null when the result is not RESULT_OK
     * or carries no data.
     */
    public static void handleActivityResult(ValueCallback<Uri[]> mFilePathCallback, int resultCode, Intent intent) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // A non-empty photo file means the camera wrote the image, so it takes priority over
            // any data in the intent. The field is cleared so that a later result cannot reuse it.
            if (cameraImageFile != null && cameraImageFile.exists() && cameraImageFile.length() > 0) {
                results = new Uri[]{Uri.parse("file://" + cameraImageFile.getAbsolutePath())};
                cameraImageFile = null;
            } else {
                ClipData clipData = null;
                String dataString = null;
                // A null intent throws here. The exception is reported and both values stay null,
                // so the callback receives null.
                try {
                    clipData = intent.getClipData();
                    dataString = intent.getDataString();
                } catch (Exception e) {
                    TitansContext.getInstance().getPageEngineProvider().reportException("ShowFileChooserUtils", "handleActivityResult", e);
                }
                // ClipData holds multiple selections and is checked first; a single pick falls
                // back to the data URI string.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        mFilePathCallback.onReceiveValue(results);
    }

    /**
     * Returns true after launching the chooser; any exception thrown before the launch propagates
     * to the caller.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean showFileChooser(Activity activity, WebChromeClient.FileChooserParams fileChooserParams) throws Exception {
        cameraImageFile = null;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        int count = 0;
        boolean needCaptureImage = false;
        boolean needCaptureVideo = false;
        for (String types : acceptTypes) {
            String[] mimeTypes = types.split(", ?+");
            for (String mimeType : mimeTypes) {
                count ++;
                switch (mimeType) {
                    case "image/*":
                        needCaptureImage = true;
                        break;
                    case "video/*":
                        needCaptureVideo = true;
                        break;
                    case "*/*":
                        needCaptureImage = needCaptureVideo = true;
                        break;
                }
            }
        }

        // No accept types at all means any file is allowed, so both photo and video capture are
        // offered.
        if (fileChooserParams.getAcceptTypes().length == 0) {
            needCaptureImage = true;
            needCaptureVideo = true;
        }

        Intent imageCaptureIntent = null;
        if (needCaptureImage) {
            // createStorageFile may return null. Any exception while building the capture intent
            // is printed and leaves imageCaptureIntent null, so no photo entry is offered.
            cameraImageFile = createStorageFile(activity, System.currentTimeMillis() + ".jpg");
            try {
                imageCaptureIntent = createImageCaptureIntent(activity, cameraImageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent videoCaptureIntent = null;
        if (needCaptureVideo) {
            videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        List<Intent> allIntents = new ArrayList<>();
        String chooserTitle = null;
        // When both capture intents exist, the video title overwrites the image title.
        if (imageCaptureIntent != null) {
            chooserTitle = activity.getString(TitansResources.string.image_chooser);
            allIntents.add(imageCaptureIntent);
        }
        if (videoCaptureIntent != null) {
            chooserTitle = activity.getString(TitansResources.string.video_chooser);
            allIntents.add(videoCaptureIntent);
        }

        Intent[] extraInitialIntents = allIntents.toArray(new Intent[0]);

        Intent chooserIntent;
        if (fileChooserParams.isCaptureEnabled() && extraInitialIntents.length == 1 && count == 1) {
            chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            chooserIntent.setType(imageCaptureIntent != null ? "image/*" : "video/*");
        } else {
            chooserIntent = fileChooserParams.createIntent();
            chooserTitle = activity.getString(TitansResources.string.file_chooser);
        }

        // The capture intents are listed as extra entries next to the picker, so the user can
        // either capture or pick. The activity receives the result with request code 111.
        Intent intent = new Intent(Intent.ACTION_CHOOSER)
                .putExtra(Intent.EXTRA_INTENT, chooserIntent)
                .putExtra(Intent.EXTRA_TITLE, chooserTitle)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, extraInitialIntents);

        activity.startActivityForResult(intent, 111);

        return true;
    }

    /**
     * Asks CIPStorageCenter for a path under "titans". Returns null if no path is given, the path
     * has no parent, or the parent directory cannot be created.
     */
    private static File createStorageFile(Context context, String fileName) {
        File file = CIPStorageCenter.requestExternalFilePath(context, "titans", fileName);
        if (file != null) {
            File dir = file.getParentFile();
            if (dir != null) {
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        file = null;
                    }
                }
            } else {
                file = null;
            }
        }

        return file;
    }

    /**
     * Returns the capture intent even when no camera app resolves it, but in that case without an
     * output URI.
     */
    private static Intent createImageCaptureIntent(Context context, File file) {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (imageCaptureIntent.resolveActivity(context.getPackageManager()) != null) {
            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".titans.fileprovider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }

            if (fileUri != null) {
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            }
        }

        return imageCaptureIntent;
    }
}
