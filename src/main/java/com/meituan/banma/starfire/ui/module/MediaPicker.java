/*
 * Runs one media-selection request for a JS bridge call: it asks for media access when needed,
 * launches MediaSelectorActivity, and waits for the activity result with request code 66. It then
 * turns the chosen items into file paths on a background thread and answers whichever callback was
 * supplied. Images of 5 MB or more are compressed first, and each video gets a cached JPEG
 * thumbnail. An activity built without a host must forward its results to onActivityResult itself.
 * Replies carry code 0 with the path lists on success, and code 1 when nothing usable came back.
 */
package com.meituan.banma.starfire.ui.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.knb.callback.JsCallback;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.starfire.library.permission.PermissionConstants;
import com.meituan.banma.starfire.library.permission.PermissionCallback;
import com.meituan.banma.starfire.library.permission.PermissionManager;
import com.meituan.banma.starfire.library.utils.FileUtils;
import com.meituan.banma.starfire.library.utils.PermissionUtils;
import com.meituan.banma.starfire.library.mediaselector.MediaSelectorActivity;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.ui.ActivityResultListener;
import com.meituan.banma.starfire.ui.ActivityResultRegistry;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.utility.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks images and videos through MediaSelectorActivity and reports the paths either to a JS
 * ResponseCallback or to a JsCallback. When both are set, the JS callback wins. Only the host
 * constructors register for activity results themselves.
 */
public class MediaPicker<T extends FragmentActivity & ActivityResultRegistry> implements ActivityResultListener {

    /**
     * Used to check permissions and to launch the selector; the host constructors store the same
     * object here and in host.
     */
    private Activity activity;
    /**
     * Non-null only with the host constructors; openSelector adds this picker to its result
     * registry and onActivityResult removes it.
     */
    private T host;
    /**
     * Each constructor sets exactly one of callback and jsCallback, and every reply method checks
     * jsCallback first.
     */
    private JsCallback callback;
    private ResponseCallback jsCallback;
    /**
     * These four values go unchanged to MediaSelectorActivity.start; a constructor that omits one
     * leaves its default, so selectMode stays -1 unless the six-argument constructor is used.
     */
    private int maxCount = 0;
    private int maxVideoCount = 0;
    private int selectMode = -1;
    private boolean enableCamera = false;


    /**
     * This is the only constructor that takes selectMode; it sets no host, so the owning activity
     * must forward its results.
     */
    public MediaPicker(Activity activity, JsCallback callback, int maxImgCount, int maxVideoCount, int selectMode, boolean isEnable) {
        this.activity = activity;
        this.callback = callback;
        this.maxCount = maxImgCount;
        this.maxVideoCount = maxVideoCount;
        this.selectMode = selectMode;
        this.enableCamera = isEnable;
    }


    public MediaPicker(Activity activity, JsCallback callback, int maxImgCount, int maxVideoCount, boolean isEnable) {
        this.activity = activity;
        this.callback = callback;
        this.maxCount = maxImgCount;
        this.maxVideoCount = maxVideoCount;
        this.enableCamera = isEnable;
    }

    public MediaPicker(Activity activity, JsCallback callback, int maxImgCount, boolean isEnable) {
        this.activity = activity;
        this.callback = callback;
        this.maxCount = maxImgCount;
        this.enableCamera = isEnable;
    }

    /**
     * The host serves both as the launching activity and as the registry that will deliver the
     * selector's result to this picker.
     */
    public MediaPicker(T host, ResponseCallback callback, int maxImgCount, int maxVideoCount, boolean isEnable) {
        this.activity = host;
        this.host = host;
        this.jsCallback = callback;
        this.maxCount = maxImgCount;
        this.maxVideoCount = maxVideoCount;
        this.enableCamera = isEnable;
    }

    public MediaPicker(T host, ResponseCallback callback, int maxImgCount, boolean isEnable) {
        this.activity = host;
        this.host = host;
        this.jsCallback = callback;
        this.maxCount = maxImgCount;
        this.enableCamera = isEnable;
    }


    /**
     * The permission request runs only when the activity is alive and lacks part of the media
     * group; otherwise, including when the context is not alive, the selector opens directly. All
     * three permission outcomes open the selector, so a denial does not end the flow.
     */
    public void requestPermissionAndSelect() {
        if (DialogUtils.isContextAlive(activity) && !PermissionUtils.hasAllPermissions(activity, PermissionConstants.PermissionGroups.MEDIA_ACCESS)) {
            PermissionManager.forActivity(activity)
                    .permission(new String[][]{PermissionConstants.PermissionGroups.MEDIA_ACCESS})
                    .callback(new PermissionCallback() {
                        @Override
                        public void onSucceed(int requestCode, List<String> deniedPermissions) {
                            openSelector();
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            openSelector();
                        }

                        @Override
                        public void cancel() {
                            openSelector();
                        }
                    })
                    .start();
        } else {
            openSelector();
        }
    }


    /**
     * Registration happens just before launch, so the host can route the selector's result back to
     * handleActivityResult.
     */
    private void openSelector() {
        if (host != null) {
            host.addResultListener(this);
        }
        MediaSelectorActivity.start(activity, maxCount, maxVideoCount, selectMode, enableCamera);
    }


    /**
     * Serializes a map with code, msg, files and videoFiles; it is called with (0, "ok", lists) on
     * success and with (1, message, null, null) when there is no selection.
     */
    private String buildResultJson(int code, String msg, Object imagePaths, Object videoMaps) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("files", imagePaths);
        result.put("videoFiles", videoMaps);
        return new Gson().toJson(result);
    }

    /**
     * The JS side gets JSON with code 1 and no lists, the JsCallback gets sendError with code 1,
     * and nothing is sent if neither callback is set.
     */
    private void notifyNoSelection() {
        if (jsCallback != null) {
            jsCallback.respond(buildResultJson(1, "没有选择图片或视频", null, null));
        } else if (callback != null) {
            callback.sendError(1, "没有选择图片或视频");
        }
    }

    /**
     * Carries both path lists from doInBackground to onPostExecute; the private field is still
     * reachable because the task is nested in the same outer class.
     */
    private static class MediaResult {
        private List<String> files;
        List<HashMap<String, Object>> videoFiles;
    }

    /**
     * File reads, compression and thumbnail writes run in doInBackground off the main thread, and
     * the reply is sent from onPostExecute on the main thread. The anonymous task keeps a
     * reference to this picker until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private void processSelectedMedia(final List<MediaBean> selectedMedias) {
        new AsyncTask<List<MediaBean>, Void, MediaResult>() {

            @Override
            protected void onPreExecute() {
            }

            @SafeVarargs
            @Override
            protected final MediaResult doInBackground(List<MediaBean>... params) {
                return collectResults(params);
            }

            @SafeVarargs
            private final MediaResult collectResults(List<MediaBean>... params) {
                List<String> filesPathList = new ArrayList<>();
                List<HashMap<String, Object>> videoFilesList = new ArrayList<>();
                // Only the first list passed to execute is read, and entry order is kept within
                // each output list; any type other than PIC is handled as a video.
                for (MediaBean bean : params[0]) {
                    if (bean.mediaType == MediaBean.MediaType.PIC) {
                        //图片
                        String abPicPath = bean.path;
                        // An empty or null path skips the size check but is still appended, so
                        // files always has one entry per image; for example, three images with one
                        // empty path give three entries.
                        if (!TextUtils.isEmpty(abPicPath)) {
                            File imageFile = new File(abPicPath);
                            Logger.info("banma_tag", "processSelectMediaBeans. imagePath=" + abPicPath + " fileSize=" + imageFile.length());
                            // images of 5 MB or more get compressed
                            if (imageFile.length() >= 5242880L) {
                                // The returned file replaces the reported path, so a 6 MB photo is
                                // reported by its compressed copy, while a 4 MB photo keeps its
                                // original path; the same size argument is used for video
                                // thumbnails below.
                                imageFile = ImageUtils.compressImage(abPicPath, 157286L);
                                abPicPath = imageFile.getAbsolutePath();
                                Logger.info("banma_tag", "processSelectMediaBeans. new compressed imagePath=" + abPicPath + " fileSize=" + imageFile.length());
                            }
                        }
                        filesPathList.add(abPicPath);

                    } else {
                        //视频
                        Context context = MainApplication.getInstance();
                        File videoFile = new File(bean.path);
                        String thumbDir = FileUtils.getThumbDirectory(context);
                        // The cache name is the file name passed through
                        // ImageUtils.removeExtension, plus an underscore and the hex form of the
                        // absolute path's hashCode.
                        String videoFileName = ImageUtils.removeExtension(videoFile.getName())
                                + "_" + Integer.toHexString(videoFile.getAbsolutePath().hashCode());
                        // Thumbnails are keyed by the video's base name plus a hash of its full
                        // path, so videos with the same name in different folders get separate
                        // cached files.
                        File videoPicFile = new File(thumbDir, videoFileName + ".jpg");
                        // The thumbnail is rebuilt when no cached JPEG exists or when the video's
                        // length reads as zero or less, which File.length also returns for a
                        // missing file.
                        if (!videoPicFile.exists() || videoFile.length() <= 0) {
                            Logger.info("banma_tag", "processSelectMediaBeans. videoPic file no exists");
                            // createVideoThumbnail returns null when no frame can be read; the
                            // launcher icon then stands in, so every video entry still gets a
                            // thumbnail path.
                            Bitmap videoPicBitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                            if (videoPicBitmap == null) {
                                videoPicBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                            }
                            // The saved bitmap is compressed again, and the file returned by
                            // compressImage is the one reported as videoPicPath.
                            String savedPicPath = ImageUtils.saveImage(context, videoPicBitmap, videoFileName);
                            videoPicFile = ImageUtils.compressImage(savedPicPath, 157286L);
                        }
                        // Each video becomes a map holding the original videoPath and its
                        // thumbnail's absolute path.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("videoPath", bean.path);
                        map.put("videoPicPath", videoPicFile.getAbsolutePath());
                        videoFilesList.add(map);
                        Logger.info("banma_tag", "processSelectMediaBeans. videoPath=" + bean.path + " videoPicPath=" + videoPicFile.getAbsolutePath());
                    }
                }
                MediaResult result = new MediaResult();
                result.files = filesPathList;
                result.videoFiles = videoFilesList;
                return result;
            }

            @Override
            protected void onPostExecute(MediaResult result) {
                deliverResult(result);
            }

            // Uses the same callback order as notifyNoSelection: JS receives JSON with code 0 and
            // "ok", while the JsCallback receives a plain map with only files and videoFiles.
            private void deliverResult(MediaResult result) {
                if (jsCallback != null) {
                    jsCallback.respond(buildResultJson(0, "ok", result.files, result.videoFiles));
                } else if (callback != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("files", result.files);
                    map.put("videoFiles", result.videoFiles);
                    callback.sendResult(map);
                }
            }
        }.execute(selectedMedias);
    }


    /**
     * Entry point for the host registry; it shares all its handling with onActivityResult.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Public so that activities without a host can forward their own results here; any request
     * code other than 66 is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the media selector
        if (requestCode == 66) {
            try {
                if (host != null) {
                    // The picker is removed before the result is handled, so each openSelector
                    // call receives exactly one result.
                    host.removeResultListener(this);
                }
                if (resultCode == Activity.RESULT_OK) {
                    // The outputList extra is cast without a check; null data or a failing cast
                    // throws here, and the catch below turns that into a no-selection reply.
                    processSelectedMedia((List<MediaBean>) data.getSerializableExtra("outputList"));
                } else {
                    // Any result other than RESULT_OK, such as the user backing out, is reported
                    // as no selection.
                    notifyNoSelection();
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyNoSelection();
            }
        }
    }
}
