/*
 * Turns CSI media calls into the app's own picker, camera and viewer screens, plus a few direct
 * Android APIs. Picking and capture share one path: page finds the front CommonBaseActivity, and a
 * PickerAnswer subclass is handed to MediaPicker, CameraCaptureHandler or VideoCapture. Its
 * respond parses their JSON into {video, picture} path pairs, which onFiles turns into the CSI
 * bean, with fill used for videos and mixed media. Recording is coordinated through the static
 * recording field under recordLock: startRecord claims it, stopRecord flags it, and
 * Recording.record runs in the background, releases it and answers both callbacks.
 */
package com.meituan.banma.starfire.csi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.AudioData;
import com.meituan.banma.csi.bean.CameraParameter;
import com.meituan.banma.csi.bean.ChooseImageInfo;
import com.meituan.banma.csi.bean.ChooseMedia;
import com.meituan.banma.csi.bean.ChooseVideoInfo;
import com.meituan.banma.csi.bean.CompressImageData;
import com.meituan.banma.csi.bean.GalleryParameter;
import com.meituan.banma.csi.bean.ImageInfo;
import com.meituan.banma.csi.bean.RecordParam;
import com.meituan.banma.csi.bean.SnapShotResult;
import com.meituan.banma.csi.bean.WaterMaskImageData;
import com.meituan.banma.csi.bean.WatermarkInfo;
import com.meituan.banma.csi.service.basic.IMedia;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.common.activity.CommonBaseActivity;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.knb.activity.ImageViewerActivity;
import com.meituan.banma.starfire.library.mediaselector.VideoPreviewActivity;
import com.meituan.banma.starfire.ui.media.CameraCaptureHandler;
import com.meituan.banma.starfire.ui.media.MediaPicker;
import com.meituan.banma.starfire.ui.media.VideoCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * IMedia: pictures, videos and media chosen with the app's album picker (MediaPicker) or taken
 * with its camera (CameraCaptureHandler, VideoCapture) on the page in front; an image's size and
 * format, JPEG compression into the cache, the app's image viewer opened at the current picture
 * (descText: the viewer shows no text) and its video player; files put into the album through
 * MediaStore; microphone recording with AudioRecord (PCM, in a WAV file for "wav"). Watermarking
 * and snapshots have no screen or result the tree shows for CSI, so those methods are not answered.
 */
public class MediaImpl implements IMedia {
    /**
     * Chosen here: a photo over 5 MB is compressed (the album picker keeps smaller ones as they
     * are), a video's cover to about 154 KB as the picker does, and the camera's file is waited for
     * 10 s after the camera returns.
     */
    private static final long PHOTO_SIZE_LIMIT = 5 * 1024 * 1024;
    private static final long COVER_SIZE_LIMIT = 157286L;
    private static final int CAPTURE_TIMEOUT_MILLIS = 10000;
    /**
     * chooseMedia's parameter source (chosen here): 1 the camera, anything else the album.
     */
    private static final int MEDIA_SOURCE_CAMERA = 1;
    /**
     * The values fill writes into MediaObject.type, and the mediaType strings chooseMedia
     * recognizes.
     */
    private static final String MEDIA_IMAGE = "image";
    private static final String MEDIA_VIDEO = "video";

    /**
     * Guards recording and its stopCallback, which startRecord, stopRecord and the background
     * record touch from different threads.
     */
    private static final Object recordLock = new Object();
    /**
     * Non-null from the moment startRecord accepts a request until record has finished and is
     * about to answer, so it doubles as the one-at-a-time marker.
     */
    private static Recording recording;

    @Override
    public void getImageInfo(String src, CsiCallback<ImageInfo> callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: no pixels are allocated, but outWidth, outHeight and
        // outMimeType are filled in; a file that cannot be decoded leaves width and height at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            callback.onError(new CsiException(-1, "不是图片：" + src));
            return;
        }
        // E.g. image/jpeg becomes jpeg; a missing type becomes an empty string.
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
                // The whole bitmap is decoded on the background task, and the output is always
                // JPEG whatever the input format was.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    callback.onError(new CsiException(-1, "不是图片：" + path));
                    return;
                }
                File target = new File(CsiContexts.context().getCacheDir(), "csi_compress_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(target)) {
                    // A quality outside 0-100 makes compress throw IllegalArgumentException, which
                    // the catch reports as a failed compression.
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
        // Both album methods share saveToAlbum and differ only in the MediaStore collection and
        // the folder.
        saveToAlbum(filePath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, callback);
    }

    @Override
    public void saveVideoToPhotosAlbum(String sceneToken, String filePath, CsiCallback callback) {
        saveToAlbum(filePath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, callback);
    }

    /**
     * A new album entry named as the file, its content copied in; answers the entry's uri.
     */
    @SuppressWarnings("unchecked")
    private static void saveToAlbum(String filePath, final Uri collection, final String directory, final CsiCallback callback) {
        // A null or empty path fails the isFile check here, before any background work starts.
        final File file = new File(TextUtils.isEmpty(filePath) ? "" : filePath);
        if (!file.isFile()) {
            callback.onError(new CsiException(-1, "文件不存在：" + filePath));
            return;
        }
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                // RELATIVE_PATH exists only from Android Q; on older versions the entry goes where
                // MediaStore puts it by default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
                }
                ContentResolver resolver = MainApplication.getInstance().getContentResolver();
                // insert creates the album row first; the bytes are written into it afterwards
                // through openOutputStream.
                Uri uri = resolver.insert(collection, values);
                if (uri == null) {
                    callback.onError(new CsiException(-1, "保存到相册失败"));
                    return;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    Files.copy(file.toPath(), out);
                } catch (Exception e) {
                    // Deleting the row after a failed copy keeps a broken or empty entry from
                    // staying in the album.
                    resolver.delete(uri, null, null);
                    callback.onError(new CsiException(-1, "保存到相册失败：" + e.getMessage()));
                    return;
                }
                // The answer is the new content uri as a string, not a file path.
                callback.onSuccess(uri.toString());
            }
        });
    }

    @Override
    public void previewImage(ArrayList<String> imgUrlSet, String currentImgUrl, String imgDescText) throws CsiException {
        // indexOf gives -1 when currentImgUrl is not in the list, and that value is passed to the
        // viewer as is.
        ImageViewerActivity.start(CsiContexts.activity(), imgUrlSet, imgUrlSet.indexOf(currentImgUrl));
    }

    /**
     * The app's player, as an H5 page opens it (sourceFrom 1).
     */
    @Override
    public void playVideo(String videoUri) throws CsiException {
        VideoPreviewActivity.start(CsiContexts.activity(), videoUri, 1);
    }

    /**
     * One video from the album or the camera (recording at most maxDuration ms); an album video
     * over maxFileSize KB is refused. quality and keep are not applied: the app compresses no video.
     */
    @Override
    public void chooseVideo(final String source, int maxDurationInMillis, final int maxFileSizeInKB, String destQuality,
                            int keepOriginalVideo, final CsiCallback<ChooseVideoInfo> callback) {
        // page has already answered the callback when no usable activity is in front, so returning
        // is all that is left to do.
        CommonBaseActivity page = page(callback);
        if (page == null) {
            return;
        }
        PickerAnswer answer = new PickerAnswer(callback) {
            @Override
            void onFiles(List<String[]> files) {
                // An empty result, or a first entry with no video path (a picture), counts as no
                // video chosen.
                if (files.isEmpty() || files.get(0)[0] == null) {
                    callback.onError(new CsiException(-1, "没有选择视频"));
                    return;
                }
                ChooseVideoInfo video = fill(new ChooseVideoInfo(), files.get(0), source);
                // The product is taken in long; e.g. 10240 KB allows up to 10485760 bytes, and a
                // limit of 0 or less turns the check off.
                if (maxFileSizeInKB > 0 && video.fileSize > maxFileSizeInKB * 1024L) {
                    callback.onError(new CsiException(-1, "视频超过" + maxFileSizeInKB + "KB"));
                    return;
                }
                callback.onSuccess(video);
            }
        };
        // Only the exact camera value records a video; any other source, null included, opens the
        // album.
        if (camera.equals(source)) {
            new VideoCapture(page, answer, page, maxDurationInMillis, COVER_SIZE_LIMIT, CAPTURE_TIMEOUT_MILLIS, null).startCapture();
        } else {
            // These are the same counts chooseMedia passes for mediaType video with count 1: 0,
            // then 1.
            new MediaPicker<>(page, answer, 0, 1, false).startPick();
        }
    }

    /**
     * One picture from the album or the camera, through the app's media picker or camera on the
     * current page (a CommonBaseActivity, which hands them their result); base64 answers the
     * file's content too.
     */
    @Override
    public void chooseImage(String sceneToken, final String source, final String returnType,
                            final CsiCallback<ChooseImageInfo> callback) {
        CommonBaseActivity page = page(callback);
        if (page == null) {
            return;
        }
        // Any source other than camera is reported as gallery.
        final String from = camera.equals(source) ? camera : gallery;
        PickerAnswer answer = new PickerAnswer(callback) {
            @Override
            void onFiles(List<String[]> files) throws IOException {
                ChooseImageInfo result = new ChooseImageInfo();
                for (String[] file : files) {
                    ChooseImageInfo.ImageInfo image = new ChooseImageInfo.ImageInfo();
                    image.localId = file[1];
                    image.source = from;
                    if (base64.equals(returnType)) {
                        // NO_WRAP gives one line with no breaks; the whole file is read into
                        // memory, and an IOException reaches PickerAnswer's catch as a read
                        // failure.
                        image.base64 = Base64.encodeToString(Files.readAllBytes(new File(image.localId).toPath()), Base64.NO_WRAP);
                    }
                    result.photoInfos.add(image);
                }
                callback.onSuccess(result);
            }
        };
        if (camera.equals(source)) {
            new CameraCaptureHandler(page, answer, page, PHOTO_SIZE_LIMIT, CAPTURE_TIMEOUT_MILLIS, null, false, 0, null, false)
                    .startCapture();
        } else {
            new MediaPicker<>(page, answer, 1, false).startPick();
        }
    }

    /**
     * mediaType "image" or "video" (anything else: both from the album, a photo from the camera);
     * parameter is a GalleryParameter (count, at least 1) or, with source 1, a CameraParameter
     * (maxDuration in ms).
     */
    @Override
    public void chooseMedia(String mediaType, String parameter, final CsiCallback<ChooseMedia> callback) {
        CommonBaseActivity page = page(callback);
        if (page == null) {
            return;
        }
        // An empty parameter parses as {}, so count and source keep their field defaults; the same
        // JSON is read again as CameraParameter for camera capture.
        String json = TextUtils.isEmpty(parameter) ? "{}" : parameter;
        final GalleryParameter album = JsonUtil.getGson().fromJson(json, GalleryParameter.class);
        final boolean fromCamera = album.source == MEDIA_SOURCE_CAMERA;
        PickerAnswer answer = new PickerAnswer(callback) {
            @Override
            void onFiles(List<String[]> files) {
                ChooseMedia result = new ChooseMedia();
                for (String[] file : files) {
                    result.mediaInfos.add(fill(new ChooseMedia.MediaObject(), file, fromCamera ? camera : gallery));
                }
                callback.onSuccess(result);
            }
        };
        boolean video = MEDIA_VIDEO.equals(mediaType);
        if (fromCamera) {
            CameraParameter capture = JsonUtil.getGson().fromJson(json, CameraParameter.class);
            if (video) {
                new VideoCapture(page, answer, page, capture.maxDuration, COVER_SIZE_LIMIT, CAPTURE_TIMEOUT_MILLIS, null).startCapture();
            } else {
                new CameraCaptureHandler(page, answer, page, PHOTO_SIZE_LIMIT, CAPTURE_TIMEOUT_MILLIS, null, false, 0, null, false)
                        .startCapture();
            }
            return;
        }
        // E.g. count 0 becomes 1; with count 3, image asks for (3, 0), video for (0, 3) and any
        // other type for (3, 3).
        int count = Math.max(album.count, 1);
        new MediaPicker<>(page, answer, video ? 0 : count, MEDIA_IMAGE.equals(mediaType) ? 0 : count, false).startPick();
    }

    private static CommonBaseActivity page(CsiCallback<?> callback) {
        Activity activity = CsiActivities.getAvailableActivity();
        // Only a CommonBaseActivity can host the picker and cameras here; anything else, including
        // no activity at all, is answered with NO_AVAILABLE_ACTIVITY and null is returned.
        if (!(activity instanceof CommonBaseActivity)) {
            callback.onError(CsiException.NO_AVAILABLE_ACTIVITY);
            return null;
        }
        return (CommonBaseActivity) activity;
    }

    /**
     * file: {video path or null, picture path (a video's cover)}.
     */
    private static <M extends ChooseMedia.MediaObject> M fill(M media, String[] file, String source) {
        // A non-null first element marks a video, and for a video the size and duration come from
        // the video file, not from its cover.
        boolean video = file[0] != null;
        media.videoUri = video ? file[0] : "";
        media.imageUri = file[1];
        media.type = video ? MEDIA_VIDEO : MEDIA_IMAGE;
        media.duration = video ? durationMillis(file[0]) : 0;
        media.fileSize = (int) new File(video ? file[0] : file[1]).length();
        media.source = source;
        return media;
    }

    /**
     * The duration metadata is a millisecond string; a missing key or any failure yields 0, and
     * release runs in finally with its own failure ignored, so cleanup does not replace the
     * result.
     */
    private static int durationMillis(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads what the app's picker and cameras answer their JS callers ({code, msg, ...}): code 0
     * hands on the files, as {video path or null, picture path} (the album's files and
     * videoFiles, the camera's data.fileName or data.videoPath/videoPicPath); any other code is
     * the CSI caller's error.
     */
    private abstract static class PickerAnswer implements JsBridge.ResponseCallback {
        private final CsiCallback<?> callback;

        PickerAnswer(CsiCallback<?> callback) {
            this.callback = callback;
        }

        @Override
        public String getCallbackId() {
            return "csi_media";
        }

        @Override
        public void respond(String responseData) {
            // A non-zero code ends the request with the picker's own code and message, and nothing
            // after it is read.
            JsonObject answer = new JsonParser().parse(responseData).getAsJsonObject();
            if (answer.get("code").getAsInt() != 0) {
                callback.onError(new CsiException(answer.get("code").getAsInt(), answer.get("msg").getAsString()));
                return;
            }
            // Paths are read from the data object when there is one, otherwise from the top level
            // of the answer.
            JsonObject data = answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
            List<String[]> files = new ArrayList<>();
            // Entries are appended in a fixed order, fileName, videoPath, files and then
            // videoFiles, each as {video or null, picture}.
            if (data.has("fileName")) {
                files.add(new String[]{null, data.get("fileName").getAsString()});
            }
            if (data.has("videoPath")) {
                files.add(new String[]{data.get("videoPath").getAsString(), data.get("videoPicPath").getAsString()});
            }
            if (data.has("files")) {
                for (JsonElement file : data.getAsJsonArray("files")) {
                    files.add(new String[]{null, file.getAsString()});
                }
            }
            if (data.has("videoFiles")) {
                for (JsonElement video : data.getAsJsonArray("videoFiles")) {
                    JsonObject paths = video.getAsJsonObject();
                    files.add(new String[]{paths.get("videoPath").getAsString(), paths.get("videoPicPath").getAsString()});
                }
            }
            // Only an IOException from onFiles is turned into an error here; other exceptions
            // propagate out of respond.
            try {
                onFiles(files);
            } catch (IOException e) {
                callback.onError(new CsiException(-1, "读取文件失败：" + e.getMessage()));
            }
        }

        abstract void onFiles(List<String[]> files) throws IOException;
    }

    /**
     * Records from the microphone at the param's sample rate and channels, 16-bit PCM ("wav": in
     * a WAV file, "pcm": raw), until duration ms of sound (60000 when not above 0) or stopRecord;
     * then answers the file. One recording at a time.
     */
    @Override
    public void startRecord(String sceneToken, RecordParam param, final CsiCallback<AudioData> callback) {
        // A null param falls back to a new RecordParam, whose format must still be wav or pcm to
        // pass the next check.
        final RecordParam record = param == null ? new RecordParam() : param;
        // The format is checked before the lock, so a rejected request never claims the recording
        // slot.
        if (!"wav".equals(record.format) && !"pcm".equals(record.format)) {
            callback.onError(new CsiException(-1, "不支持的录音格式：" + record.format));
            return;
        }
        final Recording current;
        // The check and the claim happen in one synchronized block, so two concurrent starts
        // cannot both pass; recording is set before the background task starts, so stopRecord can
        // find it at once.
        synchronized (recordLock) {
            if (recording != null) {
                callback.onError(new CsiException(10003, "已开启录音，不能重复开启"));
                return;
            }
            current = new Recording();
            recording = current;
        }
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                current.record(record, callback);
            }
        });
    }

    /**
     * Ends the recording; this callback, like startRecord's, is answered with the file once it
     * is written.
     */
    @Override
    public void stopRecord(CsiCallback callback) {
        // A recording already stopped counts as none, so only the first stopRecord is accepted and
        // a later one gets the same error.
        synchronized (recordLock) {
            if (recording == null || recording.stopped) {
                callback.onError(new CsiException(10003, "没有正在进行的录音"));
                return;
            }
            // stopCallback is set before stopped, both under the lock, and record reads it under
            // the same lock once its loop ends, so it is answered even when the stop arrives just
            // after the loop has finished.
            recording.stopCallback = callback;
            recording.stopped = true;
        }
    }

    private static class Recording {
        /**
         * Volatile, so the recording thread sees a stop set from another thread between its reads.
         */
        volatile boolean stopped;
        CsiCallback stopCallback;

        @SuppressWarnings("unchecked")
        void record(RecordParam param, CsiCallback<AudioData> callback) {
            // Any channel count other than 2 records mono.
            int channels = param.numberOfChannels == 2 ? 2 : 1;
            int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            // Bytes to capture are rate × channels × 2 bytes per sample × ms / 1000, computed in
            // long; e.g. 16000 Hz mono for the default 60000 ms is 1920000 bytes, while 44100 Hz
            // stereo would pass Integer.MAX_VALUE before the division.
            long bytes = (long) param.sampleRate * channels * 2 * (param.duration > 0 ? param.duration : 60000) / 1000;
            boolean wav = "wav".equals(param.format);
            File file = new File(MainApplication.getInstance().getCacheDir(),
                    "csi_record_" + System.currentTimeMillis() + "." + param.format);
            CsiException error = null;
            AudioRecord recorder = null;
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // getMinBufferSize returns a negative error code for unsupported settings; taking
                // the max with 2048 keeps the buffer size positive.
                int bufferSize = Math.max(AudioRecord.getMinBufferSize(param.sampleRate, channelMask,
                        AudioFormat.ENCODING_PCM_16BIT), 2048);
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, param.sampleRate, channelMask,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                recorder.startRecording();
                out.setLength(0);
                // The file is truncated, and for wav the first 44 bytes are skipped so the header
                // can be written once the final byte count is known.
                out.seek(wav ? 44 : 0);
                byte[] buffer = new byte[bufferSize];
                long written = 0;
                while (!stopped && written < bytes) {
                    // Each read asks for no more than what is left, so the data stops exactly at
                    // the byte limit; stopped is checked only between reads.
                    int read = recorder.read(buffer, 0, (int) Math.min(buffer.length, bytes - written));
                    // A negative read is one of AudioRecord's error codes; throwing sends it to
                    // the catch like any other failure.
                    if (read < 0) {
                        throw new IOException("read " + read);
                    }
                    out.write(buffer, 0, read);
                    written += read;
                }
                if (wav) {
                    out.seek(0);
                    // The header uses the bytes actually written, so a stopRecord before the limit
                    // still gives a consistent wav.
                    out.write(wavHeader(param.sampleRate, channels, written));
                }
            } catch (Exception e) {
                // A failed recording deletes its partial file and keeps the exception to report
                // after cleanup.
                file.delete();
                error = new CsiException(-1, "录音失败：" + e.getMessage());
            } finally {
                if (recorder != null) {
                    // stop is called only while the recorder is recording, and release runs
                    // whatever state it reached.
                    if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        recorder.stop();
                    }
                    recorder.release();
                }
            }
            CsiCallback stop;
            synchronized (recordLock) {
                // Clearing recording here, before the callbacks, lets a new startRecord begin even
                // from inside them.
                recording = null;
                stop = stopCallback;
            }
            AudioData data = new AudioData(file.getAbsolutePath());
            // The start callback and, when stopRecord was called, the stop callback both receive
            // the same result or the same error.
            for (CsiCallback answer : new CsiCallback[]{callback, stop}) {
                if (answer == null) {
                    continue;
                }
                if (error != null) {
                    answer.onError(error);
                } else {
                    answer.onSuccess(data);
                }
            }
        }

        /**
         * Builds the 44-byte little-endian PCM WAV header: RIFF size 36 + data, a 16-byte fmt
         * chunk with format 1, byte rate rate × channels × 2 and block align channels × 2 at 16
         * bits, then the data size; e.g. 16000 Hz mono gives a byte rate of 32000 and a block
         * align of 2.
         */
        private static byte[] wavHeader(int sampleRate, int channels, long dataBytes) {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes());
            header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
            header.put("data".getBytes()).putInt((int) dataBytes);
            return header.array();
        }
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
