/*
 * Static helpers around MediaExtractor and MediaFormat for a video pipeline. They pick a track
 * index by MIME prefix, with special handling of "video/dolby-vision" tracks, check whether a file
 * has audio, and fix encoder output size after rotation and 4:3 padding. They also report display
 * HDR capabilities and check read permission for a path. Track lookups return -1 when nothing
 * matches, hasAudioTrack builds on findTrack, and no state is kept between calls.
 */
package com.dianping.video.util;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.dianping.video.codec.VideoParams;
import com.dianping.video.log.LogManager;
import com.meituan.android.privacy.interfaces.Privacy;

import java.io.File;

public class MediaTrackUtils {

    /**
     * 打印文件中所有的MediaFormat
     */
    public static void logTracks(MediaExtractor extractor) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String logMsg = "track " + (i + 1) + "/" + trackCount + ": MediaFormat=" + String.valueOf(format);
            LogManager.getInstance().logInfoDetail(MediaTrackUtils.class, "TrackInfo", logMsg);
        }
    }

    /**
     * 找到指定类型的轨道
     *
     * @param mime      video/ , audio/
     */
    public static int findTrack(MediaExtractor extractor, String mime) {
        int numTracks = extractor.getTrackCount();
        // Holds a "video/dolby-vision" track index as a fallback; a later such track replaces an
        // earlier one.
        int videoTrack = -1;
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String trackMime = format.getString(MediaFormat.KEY_MIME);
            // For a video query a "video/dolby-vision" track is only remembered, so the first
            // other track with the prefix wins; e.g. tracks [video/dolby-vision, video/hevc] with
            // "video/" give 1, and [video/dolby-vision] alone gives 0. For an audio query this
            // branch never matches.
            if (mime.startsWith("video/") && "video/dolby-vision".equals(trackMime)) {
                videoTrack = i;
            } else if (trackMime.startsWith(mime)) {
                return i;
            }
        }
        return videoTrack;
    }

    /**
     * 找到视频轨道 优先dolby-vision
     *
     * @param mime      video/
     */
    public static int findDolbyTrack(MediaExtractor extractor, String mime) {
        int numTracks = extractor.getTrackCount();
        int videoTrack = -1;

        boolean dolbySupport = false;
        // Such tracks are only chosen when at least one decoder, not encoder, lists a MIME type
        // containing both "video" and "dolby".
        final MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            for (String s : info.getSupportedTypes()) {
                if (info.getCapabilitiesForType(s).getMimeType().contains("video")
                        && info.getCapabilitiesForType(s).getMimeType().contains("dolby") && (!info.isEncoder())) {
                    dolbySupport = true;
                }
            }
        }

        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String trackMime = format.getString(MediaFormat.KEY_MIME);
            // With decoder support the first "video/dolby-vision" track is returned at once;
            // without it those tracks are skipped and the last other matching track is returned,
            // the reverse of findTrack's preference.
            if (mime.startsWith("video/") && "video/dolby-vision".equals(trackMime)) {
                if (dolbySupport) {
                    return i;
                }
            } else if (trackMime.startsWith(mime)) {
                videoTrack = i;
            }
        }
        return videoTrack;
    }

    public static boolean hasAudioTrack(Context context, String videoPath) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        // An empty path gives false; a failed open or lookup also leaves the index at -1 and gives
        // false.
        if (TextUtils.isEmpty(videoPath)) return false;
        int audioTrackIndex = -1;
        try {
            if (URLUtil.isContentUrl(videoPath)) {
                mediaExtractor.setDataSource(context, Uri.parse(videoPath), null);
            } else {
                mediaExtractor.setDataSource(videoPath);
            }
            audioTrackIndex = MediaTrackUtils.findTrack(mediaExtractor, "audio/");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaExtractor.release();
        return audioTrackIndex != -1 ? true : false;
    }

    public static void adjustSize(MediaFormat format, VideoParams videoParams) {
        // For 90 or 270 degrees width and height are swapped first, so the crop below works in the
        // shown orientation; the params are swapped back at the end.
        if (videoParams.rotation == 90 || videoParams.rotation == 270) {
            int width = videoParams.width;
            videoParams.width = videoParams.height;
            videoParams.height = width;
        }

        //pad处理
        if (videoParams.padVertical && videoParams.height > 0) {
            // Crops top and bottom so what remains is 4:3 of the width; e.g. width 720, height
            // 1280: 720*4/3 = 960 in integer math, ratio (1280-960)/2/1280 = 0.125 per side.
            float ratio = (videoParams.height - videoParams.width * 4 / 3) / 2.0f / videoParams.height;
            videoParams.leftRatio = 0;
            videoParams.rightRatio = 0;
            videoParams.topRatio = ratio;
            videoParams.bottomRatio = ratio;
        }
        // Runs after the vertical block, so when both flags are set the horizontal crop replaces
        // it and top and bottom go back to 0.
        if (videoParams.padHorizontal && videoParams.width > 0) {
            videoParams.rightRatio = videoParams.leftRatio = (videoParams.width - videoParams.height * 4 / 3) / 2.0f / videoParams.width;
            videoParams.topRatio = 0;
            videoParams.bottomRatio = 0;
        }


        // With the example above the height becomes 1280*(1-0.25) = 960 and the width stays 720;
        // an odd result such as 959 is then rounded up to 960.
        int width = (int) (videoParams.width * (1 - videoParams.leftRatio - videoParams.rightRatio));
        int height = (int) (videoParams.height * (1 - videoParams.topRatio - videoParams.bottomRatio));


        //保证数字是偶数
        if (height % 2 != 0) {
            height += 1;
        }
        if (width % 2 != 0) {
            width += 1;
        }

        // The encoded fields and the format keep the shown-orientation size, while width and
        // height below return to the track's orientation for rotated video.
        videoParams.encodedHeight = height;
        videoParams.encodedWidth = width;

        if (videoParams.rotation == 90 || videoParams.rotation == 270) {
            videoParams.height = width;
            videoParams.width = height;
        } else {
            videoParams.width = width;
            videoParams.height = height;
        }

        format.setInteger(MediaFormat.KEY_WIDTH, width);
        format.setInteger(MediaFormat.KEY_HEIGHT, height);
    }

    public static int getDefaultFlags(Context context) {
        return 0;
    }

    public static String getHdrTypes(Context context) {
        // Supported HDR type codes are appended with no separator, e.g. {2, 3} becomes "23"; "-1"
        // means none found or an API level below N, and "-2" means the query threw.
        String hdrTypes = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (window != null) {
                    int[] types = window.getDefaultDisplay().getHdrCapabilities().getSupportedHdrTypes();
                    for (int type : types) {
                        hdrTypes += type;
                    }
                }
            }
        } catch (Exception ex) {
            hdrTypes = "-2";
        }
        if (hdrTypes.isEmpty()) {
            hdrTypes = "-1";
        }
        return hdrTypes;
    }


    /**
     * 检查读权限
     */
    public static boolean hasReadPermission(Context context, String videoPath, String token) {
        try {
            // A path not starting with "content" is checked as a local file; otherwise access
            // counts as granted only when the permission guard returns a positive value. A null
            // path throws inside the try and ends as false.
            if (!videoPath.startsWith("content")) {
                // local file
                return hasFileReadPermission(context, new File(videoPath), token);
            } else {
                // content file
                return Privacy.createPermissionGuard().checkPermission(context, "Storage.read", token) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 文件读权限始终视为已授予
    private static boolean checkFilePermission(Context context, File file, String token, String permission) {
        return true;
    }

    public static boolean hasFileReadPermission(Context context, File file, String token) {
        return checkFilePermission(context, file, token, "Storage.read");
    }
}
