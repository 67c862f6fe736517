/*
 * Media operations: snapshots and canvas export, album saving, image info and preview, video
 * playback and picking, image and media picking, audio recording, watermarking and compression.
 * Every method is a @CsiMethod. Most report through a CsiCallback, while previewImage and
 * playVideo return nothing and declare CsiException. PNG matches the "png" default of the fileType
 * parameters tagged @ImgFileType.
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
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
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public interface IMedia extends ICsi {
    String TAG = "IMedia";
    IMedia sInstance = (IMedia) ServiceUtils.getService(ICsi.class, TAG);

    /**
     * Source-only markers with no members. They tag string parameters for readers and are gone at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ImgFileType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ReturnType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Source {
    }

    String PNG = "png";
    String JPG = "jpg";
    String localId = "localId";
    String base64 = "base64";
    String gallery = "gallery";
    String camera = "camera";

    /**
     * The result is a SnapShotResult delivered through the callback. canvasToTempFilePath declares
     * the same fileType and quality defaults and the same result type.
     */
    @CsiMethod
    void takeSnapshot(
            @CsiParam(name = "tag") String tag,//eg. viewid
            @CsiParam(name = "destWidth") int destWidth,
            @CsiParam(name = "destHeight") int destHeight,
            @ImgFileType
            @CsiParam(defaultValue = "png", name = "fileType") String fileType,//default:png
            @CsiParam(defaultValue = "1", name = "quality") double quality,//用于指定图片的质量，取值范围为0.0-1.0，默认为1.0
            @CsiCallBack CsiCallback<SnapShotResult> callback);

    /**
     * saveImageToPhotosAlbum and saveVideoToPhotosAlbum share one signature: a scene token, a file
     * path and an untyped CsiCallback.
     */
    @CsiMethod
    void saveImageToPhotosAlbum(
            @CsiParam(name = "sceneToken") String sceneToken,
            @CsiParam(name = "filePath") String filePath,
            @CsiCallBack CsiCallback callback);

    @CsiMethod
    void saveVideoToPhotosAlbum(
            @CsiParam(name = "sceneToken") String sceneToken,
            @CsiParam(name = "filePath") String filePath,
            @CsiCallBack CsiCallback callback);

    @CsiMethod
    void getImageInfo(@CsiParam(name = "src") String src, @CsiCallBack CsiCallback<ImageInfo> callback);

    /**
     * The CSI names differ from the Java names: urls, current and descText bind to imgUrlSet,
     * currentImgUrl and imgDescText.
     */
    @CsiMethod
    void previewImage(@CsiParam(name = "urls") ArrayList<String> imgUrlSet,
                      @CsiParam(name = "current") String currentImgUrl,
                      @CsiParam(name = "descText") String imgDescText) throws CsiException;

    @CsiMethod
    void playVideo(@CsiParam(name = "videoUri") String videoUri) throws CsiException;

    @CsiMethod
    void chooseVideo(@CsiParam(name = "source") @Source String source,
                     @CsiParam(name = "maxDuration") int maxDurationInMillis,
                     @CsiParam(name = "maxFileSize") int maxFileSizeInKB,
                     @CsiParam(name = "quality") String destQuality,
                     @CsiParam(name = "keep") int keepOriginalVideo,
                     @CsiCallBack CsiCallback<ChooseVideoInfo> callback);

    @CsiMethod
    void chooseImage(
            @CsiParam(name = "sceneToken") String sceneToken,
            @CsiParam(name = "source") String source,
            @CsiParam(name = "returnType") String returnType,
            @CsiCallBack CsiCallback<ChooseImageInfo> callback);

    /**
     * mediaType and parameter are both raw strings, and the callback yields a ChooseMedia.
     */
    @CsiMethod
    void chooseMedia(@CsiParam(name = "mediaType") String mediaType,
                     @CsiParam(name = "parameter") String parameter,
                     @CsiCallBack CsiCallback<ChooseMedia> callback);

    /**
     * Recording options arrive as a RecordParam, and the audio comes back as AudioData through the
     * callback.
     */
    @CsiMethod
    void startRecord(@CsiParam(name = "sceneToken") String sceneToken,
                     @CsiParam(name = "recordParam") RecordParam param,
                     @CsiCallBack CsiCallback<AudioData> callback);

    /**
     * Takes only an untyped callback, with no scene token, unlike startRecord.
     */
    @CsiMethod
    void stopRecord(@CsiCallBack CsiCallback callback);

    /**
     * There are two watermark entry points. This one takes text plus a WatermarkInfo array, and
     * addWaterMask takes an array of text lines. Both return WaterMaskImageData.
     */
    @CsiMethod
    void addDynamicsWatermark(@CsiParam(name = "src") String picPath,
                              @CsiParam(name = "watermarkText") String watermarkText,
                              @CsiParam(name = "watermarkInfoArray") WatermarkInfo[] watermarkInfoArray,
                              @CsiCallBack CsiCallback<WaterMaskImageData> callback);

    @CsiMethod
    void addWaterMask(@CsiParam(name = "src") String picPath,
                      @CsiParam(name = "textArray") String[] watermarkTextArray,
                      @CsiCallBack CsiCallback<WaterMaskImageData> callback);

    /**
     * quality is an int here, while takeSnapshot and canvasToTempFilePath take a double.
     */
    @CsiMethod
    void compressImage(@CsiParam(name = "src") String path,
                       @CsiParam(name = "quality") int quality,
                       @CsiCallBack CsiCallback<CompressImageData> callback);

    /**
     * Nine parameters matched by CSI name, of which only fileType and quality carry defaults.
     */
    @CsiMethod
    void canvasToTempFilePath(@CsiParam(name = "x") int x,
                              @CsiParam(name = "y") int y,
                              @CsiParam(name = "width") int width,
                              @CsiParam(name = "height") int height,
                              @CsiParam(name = "destWidth") int destWidth,
                              @CsiParam(name = "destHeight") int destHeight,
                              @ImgFileType @CsiParam(defaultValue = "png", name = "fileType") String fileType,
                              @CsiParam(defaultValue = "1", name = "quality") double quality,
                              @CsiCallBack CsiCallback<SnapShotResult> callback);
}
