package com.meituan.banma.starfire.csi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.AudioData;
import com.meituan.banma.csi.bean.ChooseImageInfo;
import com.meituan.banma.csi.bean.ChooseMedia;
import com.meituan.banma.csi.bean.ChooseVideoInfo;
import com.meituan.banma.csi.bean.CompressImageData;
import com.meituan.banma.csi.bean.ImageInfo;
import com.meituan.banma.csi.bean.RecordParam;
import com.meituan.banma.csi.bean.SnapShotResult;
import com.meituan.banma.csi.bean.WaterMaskImageData;
import com.meituan.banma.csi.bean.WatermarkInfo;
import com.meituan.banma.csi.service.basic.IMedia;
import com.meituan.banma.starfire.common.activity.CommonBaseActivity;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.knb.activity.ImageViewerActivity;
import com.meituan.banma.starfire.ui.media.MediaPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * IMedia: a picture chosen from the album, an image's size and format, JPEG compression into the
 * cache, and the app's image viewer opened at the current picture (descText: the viewer shows no
 * text). Video and media choosing, recording, watermarking, snapshots and album saving have no
 * screen or result the tree shows for CSI, so those methods are not answered.
 */
public class MediaImpl implements IMedia {

    @Override
    public void getImageInfo(String src, CsiCallback<ImageInfo> callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            callback.onError(new CsiException(-1, "不是图片：" + src));
            return;
        }
        String type = options.outMimeType == null ? "" : options.outMimeType.replace("image/", "");
        callback.onSuccess(new ImageInfo(options.outWidth, options.outHeight, src, type));
    }

    /**
     * quality 0-100, as Bitmap.compress takes it.
     */
    @Override
    public void compressImage(final String path, final int quality, final CsiCallback<CompressImageData> callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    callback.onError(new CsiException(-1, "不是图片：" + path));
                    return;
                }
                File target = new File(CsiContexts.context().getCacheDir(), "csi_compress_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(target)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } catch (Exception e) {
                    callback.onError(new CsiException(-1, "压缩失败：" + e.getMessage()));
                    return;
                }
                callback.onSuccess(new CompressImageData(target.getAbsolutePath()));
            }
        });
    }

    @Override
    public void takeSnapshot(String tag, int destWidth, int destHeight, String fileType, double quality, CsiCallback<SnapShotResult> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveImageToPhotosAlbum(String sceneToken, String filePath, CsiCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveVideoToPhotosAlbum(String sceneToken, String filePath, CsiCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void previewImage(ArrayList<String> imgUrlSet, String currentImgUrl, String imgDescText) throws CsiException {
        ImageViewerActivity.start(CsiContexts.activity(), imgUrlSet, imgUrlSet.indexOf(currentImgUrl));
    }

    @Override
    public void playVideo(String videoUri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void chooseVideo(String source, int maxDurationInMillis, int maxFileSizeInKB, String destQuality, int keepOriginalVideo,
                            CsiCallback<ChooseVideoInfo> callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * One picture from the album, through the app's media picker on the current page (a
     * CommonBaseActivity, which hands the picker its result); base64 answers the file's content
     * too. The camera needs the size and timeout the H5 capture takes, which this call lacks.
     */
    @Override
    public void chooseImage(String sceneToken, final String source, final String returnType,
                            final CsiCallback<ChooseImageInfo> callback) {
        if (camera.equals(source)) {
            throw new UnsupportedOperationException();
        }
        Activity activity = CsiActivities.getAvailableActivity();
        if (!(activity instanceof CommonBaseActivity)) {
            callback.onError(CsiException.NO_AVAILABLE_ACTIVITY);
            return;
        }
        new MediaPicker<>((CommonBaseActivity) activity, new JsBridge.ResponseCallback() {
            @Override
            public String getCallbackId() {
                return "csi_chooseImage";
            }

            @Override
            public void respond(String responseData) {
                JsonObject answer = new JsonParser().parse(responseData).getAsJsonObject();
                if (answer.get("code").getAsInt() != 0) {
                    callback.onError(new CsiException(answer.get("code").getAsInt(), answer.get("msg").getAsString()));
                    return;
                }
                ChooseImageInfo result = new ChooseImageInfo();
                try {
                    for (JsonElement file : answer.getAsJsonArray("files")) {
                        ChooseImageInfo.ImageInfo image = new ChooseImageInfo.ImageInfo();
                        image.localId = file.getAsString();
                        image.source = gallery;
                        if (base64.equals(returnType)) {
                            image.base64 = Base64.encodeToString(Files.readAllBytes(new File(image.localId).toPath()), Base64.NO_WRAP);
                        }
                        result.photoInfos.add(image);
                    }
                } catch (IOException e) {
                    callback.onError(new CsiException(-1, "读取图片失败：" + e.getMessage()));
                    return;
                }
                callback.onSuccess(result);
            }
        }, 1, false).startPick();
    }

    @Override
    public void chooseMedia(String mediaType, String parameter, CsiCallback<ChooseMedia> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void startRecord(String sceneToken, RecordParam param, CsiCallback<AudioData> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopRecord(CsiCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addDynamicsWatermark(String picPath, String watermarkText, WatermarkInfo[] watermarkInfoArray,
                                     CsiCallback<WaterMaskImageData> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addWaterMask(String picPath, String[] watermarkTextArray, CsiCallback<WaterMaskImageData> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void canvasToTempFilePath(int x, int y, int width, int height, int destWidth, int destHeight, String fileType,
                                     double quality, CsiCallback<SnapShotResult> callback) {
        throw new UnsupportedOperationException();
    }
}
