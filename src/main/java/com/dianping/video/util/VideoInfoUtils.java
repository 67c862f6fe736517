/*
 * Reads a video's display size and rotation, with a shared LRU cache of per-path results, and
 * checks whether a path can be opened. getVideoSize and getRotation both consult the cache through
 * getCachedInfo, which creates it on first use. They store what they read into one CachedVideoInfo
 * per path, so size and rotation fill in independently. A -1 in an entry means not read yet;
 * failed reads leave it so and return 0.
 */
package com.dianping.video.util;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.dianping.video.config.PeacockHornConfig;
import com.dianping.video.log.LogManager;
import com.meituan.android.privacy.interfaces.Privacy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoInfoUtils {

    public static int[] getVideoSize(Context context,String videoPath){
        CachedVideoInfo cachedInfo =getCachedInfo(videoPath);
        if(cachedInfo ==null){
            cachedInfo =new CachedVideoInfo();
        }
        if(cachedInfo.width!=-1&&cachedInfo.height!=-1){
            infoCache.put(videoPath,cachedInfo);
            // A hit returns a new array, so callers can change it without touching the cached
            // entry.
            return new int[]{cachedInfo.width,cachedInfo.height};
        }
        int videoWidth=0,videoHeight=0;
        MediaExtractor extractor=new MediaExtractor();

        try {
            if(URLUtil.isContentUrl(videoPath)){
                extractor.setDataSource(context,Uri.parse(videoPath),null);
            }else {
                extractor.setDataSource(videoPath);
            }
            // Only the first track with a video MIME is used; with none, or on any failure, the
            // result is {0, 0} and nothing is cached.
            for (int i=0;i<extractor.getTrackCount();i++){
                MediaFormat trackFormat=extractor.getTrackFormat(i);
                String mime=trackFormat.getString(MediaFormat.KEY_MIME);
                if(mime.startsWith("video/")){
                    int[] displaySize=getDisplaySize(trackFormat);
                    videoWidth=displaySize[0];
                    videoHeight=displaySize[1];
                    cachedInfo.width=videoWidth;
                    cachedInfo.height=videoHeight;
                    infoCache.put(videoPath,cachedInfo);
                    return displaySize;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogManager.getInstance().logInfo(VideoInfoUtils.class,DebugUtil.getStackTraceString(e));
        }finally {
            extractor.release();
        }

       return new int[]{0,0};
    }

    public static int[] getDisplaySize(MediaFormat trackFormat){
        int videoWidth=0;
        int videoHeight=0;
        // display-width and display-height are preferred over the coded size when both are
        // present.
        if(trackFormat.containsKey("display-width")&&trackFormat.containsKey("display-height")){
            videoWidth=trackFormat.getInteger("display-width");
            videoHeight=trackFormat.getInteger("display-height");
        }
        //需要判断sar-width/sar-height
        if(trackFormat.containsKey("sar-width")
                &&trackFormat.containsKey("sar-height")&&PeacockHornConfig.calculateSarSize){
            int videoSarWidth=trackFormat.getInteger("sar-width");
            int videoSarHeight=trackFormat.getInteger("sar-height");
            int width=trackFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height=trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
            if(videoHeight<=0){
                videoHeight=height;
            }
            if(videoSarHeight>0&&height>0){
                videoWidth=videoHeight*videoSarWidth/videoSarHeight;
                videoWidth=videoWidth*width/height;
            }
        }

        // If either side is still not positive, both fall back to the coded KEY_WIDTH and
        // KEY_HEIGHT.
        if(videoWidth<=0||videoHeight<=0){
            videoWidth=trackFormat.getInteger(MediaFormat.KEY_WIDTH);
            videoHeight=trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }
        return new int[]{videoWidth,videoHeight};
    }

    public static int getRotation(Context context,String filePath){
        CachedVideoInfo cachedInfo =getCachedInfo(filePath);
        if(cachedInfo ==null){
            cachedInfo =new CachedVideoInfo();
        }
        // A cached rotation, including 0, is returned without opening the file.
        if(cachedInfo.rotation!=-1){
            infoCache.put(filePath,cachedInfo);
            return cachedInfo.rotation;
        }
        MediaMetadataRetriever mediaMetadataRetriever=null;
        int rotation = 0;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (URLUtil.isContentUrl(filePath)) {
                mediaMetadataRetriever.setDataSource(context, Uri.parse(filePath));
            } else {
                mediaMetadataRetriever.setDataSource(filePath);
            }
            String rotationName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing rotation string makes parseInt throw, so the result stays 0 and nothing is
            // cached.
            rotation=Integer.parseInt(rotationName);
            cachedInfo.rotation=rotation;

            infoCache.put(filePath, cachedInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(mediaMetadataRetriever!=null){
                try {
                    // release() declares IOException on newer API levels, hence the separate
                    // catch.
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return rotation;
    }

    public static boolean isFileAvailable(String filePath, Context context, String token) {
        if (URLUtil.isContentUrl(filePath)) {
            ParcelFileDescriptor r = null;
            try {
                r = Privacy.createContentResolver(context, token).openFileDescriptor(Uri.parse(filePath), "r");
                try {
                    r.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                LogManager.getInstance().logInfo(VideoInfoUtils.class, DebugUtil.getStackTraceString(e));
                return false;
            }
        } else {
            // Other paths need only be non-empty and exist; readability is not checked here.
            if (DebugUtil.isEmpty(filePath))
                return false;
            File file = new File(filePath);
            return file.exists();
        }

    }
    /**
     * Created lazily in getCachedInfo with room for 20 paths; beyond that the least recently used
     * entry is dropped.
     */
    private static LruCache<String,CachedVideoInfo> infoCache;

    // 编码名称到MIME类型的映射
    private static Map<String, String> codecMimeTypes = new HashMap<>();

    static {
        codecMimeTypes.put("h264", "video/avc");
    }

    /**
     * Per-path cache entry; -1 in a field means that value has not been read yet.
     */
    public static final class CachedVideoInfo{
        private int width=-1;
        private int height=-1;
        private int rotation=-1;
        private long timestamp=-1;

    }

    private static CachedVideoInfo getCachedInfo(String filePath){
        // getVideoSize and getRotation call this before any put, so infoCache exists by the time
        // they store into it.
        if(infoCache==null){
            infoCache=new LruCache<>(20);
        }
        return infoCache.get(filePath);
    }
}
