/*
 * Lets a web page pick images and videos through a selector activity and returns their file paths
 * to whichever of two callback kinds the picker was built with. startPick requests media
 * permissions when they are missing, then launchSelector registers this object with the host, when
 * there is one, and starts MediaSelectorActivity. handleActivityResult reads the chosen list,
 * processMedia prepares the files on a background thread, and onProcessed or notifyPickFailure
 * reports back. Large images are replaced by compressed copies and each video gets a cached JPEG
 * thumbnail. jsCallback always takes precedence: knbCallback is answered only when jsCallback is
 * null.
 */
package com.meituan.banma.starfire.ui.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.knb.callback.JsCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.mediaselector.MediaSelectorActivity;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.starfire.library.permission.PermissionConstants;
import com.meituan.banma.starfire.library.permission.PermissionListener;
import com.meituan.banma.starfire.library.permission.PermissionRequests;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.utils.FileUtils;
import com.meituan.banma.starfire.library.utils.PermissionUtils;
import com.meituan.banma.starfire.ui.ActivityResultListener;
import com.meituan.banma.starfire.ui.ActivityResultRegistry;
import com.meituan.banma.starfire.utility.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * T must be both a FragmentActivity and an ActivityResultRegistry, so one object can both launch
 * the selector and hand its result back to this listener.
 */
public class MediaPicker<T extends FragmentActivity & ActivityResultRegistry> implements ActivityResultListener {

    /**
     * Set only by the two constructors that take T; when it is null, nothing here registers the
     * picker for activity results.
     */
    private T host;
    /**
     * Each constructor sets exactly one of jsCallback and knbCallback and leaves the other null,
     * which decides the reply format.
     */
    private ResponseCallback jsCallback;
    private JsCallback knbCallback;
    private Activity activity;
    /**
     * Constructors that omit a count leave it at 0, and maxTotalCount stays -1; all of these are
     * passed unchanged to MediaSelectorActivity.start.
     */
    private int maxPicCount = 0;
    private int maxVideoCount = 0;
    private int maxTotalCount = -1;
    private boolean multiSelect = false;

    public MediaPicker(Activity activity, JsCallback jsCallback, int maxPicCount, int maxVideoCount,
                       int maxTotalCount, boolean multiSelect) {
        this.activity = activity;
        this.knbCallback = jsCallback;
        this.maxPicCount = maxPicCount;
        this.maxVideoCount = maxVideoCount;
        this.maxTotalCount = maxTotalCount;
        this.multiSelect = multiSelect;
    }

    public MediaPicker(Activity activity, JsCallback jsCallback, int maxPicCount, int maxVideoCount,
                       boolean multiSelect) {
        this.activity = activity;
        this.knbCallback = jsCallback;
        this.maxPicCount = maxPicCount;
        this.maxVideoCount = maxVideoCount;
        this.multiSelect = multiSelect;
    }

    /**
     * maxCount applies to pictures only; maxVideoCount stays 0 and maxTotalCount stays -1.
     */
    public MediaPicker(Activity activity, JsCallback jsCallback, int maxCount, boolean multiSelect) {
        this.activity = activity;
        this.knbCallback = jsCallback;
        this.maxPicCount = maxCount;
        this.multiSelect = multiSelect;
    }

    public MediaPicker(T fragmentActivity, ResponseCallback jsCallback, int maxPicCount, int maxVideoCount,
                       boolean multiSelect) {
        this.activity = fragmentActivity;
        this.host = fragmentActivity;
        this.jsCallback = jsCallback;
        this.maxPicCount = maxPicCount;
        this.maxVideoCount = maxVideoCount;
        this.multiSelect = multiSelect;
    }

    /**
     * Same as the five-argument host constructor, with maxCount used for pictures and the video
     * limit left at 0.
     */
    public MediaPicker(T fragmentActivity, ResponseCallback jsCallback, int maxCount, boolean multiSelect) {
        this.activity = fragmentActivity;
        this.host = fragmentActivity;
        this.jsCallback = jsCallback;
        this.maxPicCount = maxCount;
        this.multiSelect = multiSelect;
    }

    public void startPick() {
        // A permission request is made only for a live context that lacks the permissions;
        // granted, denied and cancelled outcomes all continue to launchSelector, so the selector
        // opens in every case.
        if (DialogUtils.isContextAlive(activity) && !PermissionUtils.hasRequiredPermissions(activity)) {
            PermissionRequests.with(activity)
                    .permissions(new String[][] {PermissionConstants.PermissionGroups.MEDIA_ACCESS})
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            launchSelector();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            launchSelector();
                        }

                        @Override
                        public void cancel() {
                            launchSelector();
                        }
                    })
                    .start();
        } else {
            launchSelector();
        }
    }

    private void launchSelector() {
        // Registration happens before the selector starts, so the listener is already in place
        // when the result is delivered.
        if (host != null) {
            host.addResultListener(this);
        }
        MediaSelectorActivity.start(activity, maxPicCount, maxVideoCount, maxTotalCount, multiSelect);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored and leave this listener registered.
        if (requestCode == 66) {
            try {
                if (host != null) {
                    // Unregistering first means each pick produces at most one reply, even when
                    // reading the result then throws.
                    host.removeResultListener(this);
                }
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent or an extra of the wrong type throws here and is caught below,
                    // so the caller still receives a failure reply.
                    List<MediaBean> list = (List<MediaBean>) data.getSerializableExtra("outputList");
                    processMedia(list);
                } else {
                    notifyPickFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyPickFailure();
            }
        }
    }

    private void notifyPickFailure() {
        if (jsCallback != null) {
            // Failure replies carry code 1, a fixed message and null file and video lists.
            jsCallback.respond(buildResponse(1, "没有选择图片或视频", null, null));
        } else if (knbCallback != null) {
            knbCallback.sendError(1, "没有选择图片或视频");
        }
    }

    // 将图片路径、视频路径及缩略图分离开
    @SuppressLint("StaticFieldLeak")
    private void processMedia(List<MediaBean> result) {
        // File reads, compression and thumbnail writes run in doInBackground off the main thread;
        // onPostExecute brings the result back to the main thread for the callbacks.
        new AsyncTask<List<MediaBean>, Void, PickResult>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            @SafeVarargs
            protected final PickResult doInBackground(List<MediaBean>... list) {
                List<String> filePathList = new ArrayList<>();
                List<HashMap<String, Object>> videoFileList = new ArrayList<>();
                for (MediaBean mediaBean : list[0]) {
                    // For a selection of one picture A and one video B, filePaths becomes [A or
                    // its compressed copy] and videoInfos becomes [{videoPath: B, videoPicPath:
                    // B's thumbnail}].
                    if (mediaBean.mediaType == MediaBean.MediaType.PIC) {/*图片*/
                        String imagePath = mediaBean.path;
                        // An empty picture path skips the size check but is still added to the
                        // list unchanged.
                        if(!TextUtils.isEmpty(imagePath)) {
                            File imageFile = new File(imagePath);
                            Logger.log("banma_tag", "processSelectMediaBeans. imagePath=" +imagePath
                                    + " fileSize=" + imageFile.length());
                            // 5 * 1024 * 1024 is 5,242,880 bytes; a file of at least that size is
                            // replaced by the file ImageUtils.compressImage returns, and the reply
                            // carries the new path.
                            if(imageFile.length() >= 5 * 1024 * 1024) {
                                imageFile = ImageUtils.compressImage(imagePath, 157286L);
                                imagePath = imageFile.getAbsolutePath();
                                Logger.log("banma_tag","processSelectMediaBeans. new compressed imagePath=" + imagePath
                                        + " fileSize=" + imageFile.length());
                            }
                        }
                        filePathList.add(imagePath);
                    } else {/*视频*/
                        // The application context is used because this code runs in the background
                        // and does not use the activity.
                        Context context = MainApplication.getInstance();
                        File videoFile = new File(mediaBean.path);
                        File videoPicFile;
                        String videoPicDir = FileUtils.getThumbDirectory(context);
                        String videoPicName = ImageUtils.removeExtension(videoFile.getName())
                                + "_" + Integer.toHexString(videoFile.getAbsolutePath().hashCode());
                        // Thumbnails are named after the video's base name plus a hash of its full
                        // path in the thumbnail directory, so videos with the same base name in
                        // different folders get separate thumbnail files.
                        videoPicFile = new File(videoPicDir, videoPicName + ".jpg");
                        boolean isVideoPicCreated;
                        // An existing thumbnail is reused only when the video file is also
                        // non-empty; otherwise a new one is generated and overwrites the path.
                        if(videoPicFile.exists() && videoFile.length() > 0) {
                            isVideoPicCreated = true;
                        } else {
                            isVideoPicCreated = false;
                        }

                        if (!isVideoPicCreated) {
                            Logger.log("banma_tag","processSelectMediaBeans. videoPic file no exists");
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),
                                    MediaStore.Images.Thumbnails.MINI_KIND);
                            // When no frame can be extracted, the launcher icon is used instead,
                            // so every video entry still gets a thumbnail path.
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                            }

                            String videoPicFilePath = ImageUtils.saveImage(context, bitmap, videoPicName);
                            // The saved bitmap is compressed and the compressed file becomes the
                            // thumbnail reported for this video.
                            videoPicFile = ImageUtils.compressImage(videoPicFilePath, 157286L);
                        }

                        HashMap<String, Object> map = new HashMap<>();
                        // videoPath keeps the selector's original path string, while videoPicPath
                        // is an absolute path.
                        map.put("videoPath", mediaBean.path);
                        map.put("videoPicPath", videoPicFile.getAbsolutePath());
                        Logger.log("banma_tag","processSelectMediaBeans. videoPath=" + mediaBean.path
                                + " videoPicPath=" + videoPicFile.getAbsolutePath());

                        videoFileList.add(map);
                    }
                }

                PickResult pickResult = new PickResult();
                pickResult.filePaths = filePathList;
                pickResult.videoInfos = videoFileList;
                return pickResult;
            }

            @Override
            protected void onPostExecute(PickResult pickResult) {
                onProcessed(pickResult);
            }
        }.execute(result);
    }

    private void onProcessed(PickResult pickResult) {
        if (jsCallback != null) {
            // The JS bridge callback receives a JSON string with code 0, whereas the other
            // callback receives a plain map with only files and videoFiles.
            jsCallback.respond(buildResponse(0, "ok", pickResult.filePaths, pickResult.videoInfos));
        } else if (knbCallback != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("files", pickResult.filePaths);
            map.put("videoFiles", pickResult.videoInfos);
            knbCallback.sendResult(map);
        }
    }

    private String buildResponse(int status, String msg, Object files, Object videoFiles) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("code", status);
        res.put("msg", msg);
        res.put("files", files);
        res.put("videoFiles", videoFiles);
        // A new Gson instance serializes the map, giving an object with code, msg, files and
        // videoFiles keys.
        return new Gson().toJson(res);
    }

    /**
     * Carries the two result lists from the background thread to onPostExecute.
     */
    private static class PickResult {
        private List<String> filePaths;
        List<HashMap<String, Object>> videoInfos;
    }
}
