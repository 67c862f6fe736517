/*
 * Lists .jpg and .mp4 files in the album directory whose names are millisecond timestamps. Files
 * from the current day become MediaBean records, ordered oldest first by the number in their name.
 * findLatestMedia returns the newest of those, and loadAlbum builds beans, reusing or generating
 * video thumbnails. The clear methods delete files whose name timestamp is more than four days
 * old. All time checks use SntpClock rather than the device clock.
 */
package com.meituan.banma.starfire.library.mediaselector.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.starfire.library.utils.FileUtils;
import com.meituan.banma.starfire.library.utils.MiscUtils;
import com.meituan.banma.starfire.library.utils.NetworkUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalMediaLoader {
    private Context         context;
    private String          picturesDir;
    /**
     * Holds the thumbnail directory; clearVideos purges expired files from it.
     */
    private String          videosDir;

    /**
     * 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms.
     */
    private final static long FOUR_DAYS_MILLIS  = 4 * 24 * 60 * 60 * 1000L;


    public interface LoadCallback {
        public void onLoaded(ArrayList<MediaBean> mediaBeans);
    }

    public LocalMediaLoader(Context context) {
        this.context = context;
        this.picturesDir = FileUtils.getAlbumDirectory(context);
        this.videosDir = FileUtils.getThumbDirectory(context);
    }

    public File findLatestMedia() {
        File dir = new File(picturesDir);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // A name that is not a number parses to 0, which is then compared against the
                // current day.
                long fileCreated = getTimestamp(filename);
                return (filename.endsWith(".jpg") || filename.endsWith(".mp4")) && NetworkUtils.isSameDay(fileCreated, SntpClock.currentTimeMillis());
            }
        });

        List<File> targets = sortByTime(Arrays.asList(files));
        File latest = null;
        if (targets.size() != 0) {
            // After the ascending sort, the last element is the newest. The result is null when no
            // file matches today.
            latest = targets.get(targets.size() - 1);
        }
        return latest;
    }


    /***
     * Loads today's album files and passes them to the callback.
     * @param loadCallback receives the loaded media
     */
    public void loadAlbum(final LoadCallback loadCallback) {
        ArrayList<MediaBean> mediaList = new ArrayList<>();
        File dir = new File(picturesDir);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                long fileCreated = getTimestamp(filename);
                return (filename.endsWith(".jpg") || filename.endsWith(".mp4")) && NetworkUtils.isSameDay(fileCreated, SntpClock.currentTimeMillis());
            }
        });

        // One retriever is shared by all videos in the loop and released once afterwards.
        final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        for (File file : sortByTime(Arrays.asList(files))) {
            MediaBean bean = new MediaBean();
            bean.mediaType = file.getName().endsWith(".jpg") ? MediaBean.MediaType.PIC : MediaBean.MediaType.VIDEO;
            bean.path = file.getAbsolutePath();
            if (bean.mediaType.equals(MediaBean.MediaType.VIDEO)) {
                String filename = FileUtils.stripExtension(file.getName());
                String thumbPath = FileUtils.getThumbPath(context.getApplicationContext(), filename);
                // An existing saved thumbnail is reused. Otherwise a MINI_KIND frame is extracted,
                // the bundled icon stands in when no frame can be read, and the bitmap is saved
                // and then recycled.
                if (TextUtils.isEmpty(thumbPath)) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(bean.path, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumbnail_icon);
                    }
                    bean.thumbPath = FileUtils.saveBitmap(context.getApplicationContext(), bitmap, filename);
                    FileUtils.recycleBitmap(bitmap);
                } else {
                    bean.thumbPath = thumbPath;
                }
            }
            bean.size = file.length();
            // Pictures always get duration 0; only videos are probed for their length.
            bean.duration = file.getName().endsWith(".jpg") ? 0 : MiscUtils.extractDuration(metadataRetriever, bean.path);
            Logger.debug("LocalMediaLoader", "LocalMediaLoader.loadAlbum(). MediaBean = " + bean.toString());
            mediaList.add(bean);
        }
        try {
            // A failure to release is only logged, so the callback still runs.
            metadataRetriever.release();
        } catch (java.io.IOException e) {
            Logger.error("LocalMediaLoader", e);
        }

        // Everything runs on the calling thread, and the callback fires before loadAlbum returns.
        loadCallback.onLoaded(mediaList);
    }

    /**
     * Sorts the given list in place by the number in each name. Equal numbers keep their order
     * because Collections.sort is stable.
     */
    private List<File> sortByTime(List<File> files) {
        // 根据文件名来排序
        // 小 -> 大
        Collections.sort(files, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((File) o1, (File) o2);
            }

            int compareFiles(File a, File b) {
                long createdA = getTimestamp(a.getName());
                long createdB = getTimestamp(b.getName());
                return createdA < createdB ? -1 : (createdA == createdB ? 0 : 1);
            }
        });
        return files;
    }

    private long getTimestamp(String filename) {
        int index = filename.lastIndexOf(".");
        // Only the last extension is removed: "12345.jpg" gives "12345", and a name with no dot is
        // parsed whole.
        String timestamp1 = index > 0 ? filename.substring(0, index) : filename;
        return parseTimestamp(timestamp1);
    }

    @SuppressLint("StaticFieldLeak")
    public void clearPictures() {
        // listExpiredFiles runs on the calling thread when the argument is evaluated; only the
        // deletions happen on the background thread.
        new AsyncTask<List<String>, Void, Void>() {
            @Override
            protected Void doInBackground(List<String>... params) {
                List<String> files = params[0];
                for (int i = 0; i< files.size(); i++) {
                    File file = new File(files.get(i));
                    // Directories that match the filter are skipped; only regular files are
                    // deleted.
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                }
                return null;
            }
        }.execute(listExpiredFiles(picturesDir));
    }

    @SuppressLint("StaticFieldLeak")
    public void clearVideos() {
        new AsyncTask<List<String>, Void, Void>() {
            @Override
            protected Void doInBackground(List<String>... params) {
                List<String> videos = params[0];
                for (int i = 0; i< videos.size(); i++) {
                    File file = new File(videos.get(i));
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                }
                return null;
            }
        }.execute(listExpiredFiles(videosDir));
    }

    private List<String> listExpiredFiles(String path) {
        List<String> list = new ArrayList<>();
        File dir = new File(path);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                int index = filename.lastIndexOf(".");
                String timestamp1 = index > 0 ? filename.substring(0, index) : filename;
                long timestamp = parseTimestamp(timestamp1);
                // The check against 0 keeps files with unparseable names from ever being treated
                // as expired.
                return (filename.endsWith(".jpg") || filename.endsWith(".mp4")) && (timestamp != 0)
                        && timestamp < SntpClock.currentTimeMillis() - FOUR_DAYS_MILLIS;
            }
        });

        for (File file : files) {
            list.add(file.getAbsolutePath());
        }
        return list;
    }

    /**
     * Convert a filename to timestamp in millisecond.
     *
     * @param filename
     * @return number of milliseconds since 1970, January 1, 00:00:00.0 UTC
     */
    private long parseTimestamp(String filename) {
        try {
            // Any non-numeric text, including a name with an extra suffix, raises
            // NumberFormatException and the method returns 0.
            return Long.valueOf(filename);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
