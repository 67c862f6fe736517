/*
 * Lists the album folder's .jpg and .mp4 files as MediaBean entries, either synchronously through
 * load() or through execute(), which runs load() on the AsyncTask thread pool and hands the list
 * to the callback on the main thread. Each entry's timestamp comes from its file name and falls
 * back to the file's modified time. Videos also get a thumbnail path and a duration read from the
 * file.
 */
package com.meituan.banma.library.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.meituan.banma.library.bean.MediaBean;
import com.meituan.banma.starfire.library.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads the media the app captured (the album folder: .jpg pictures and .mp4 videos, each named by
 * its capture time) off the main thread, oldest first, and hands the list to the callback on the
 * main thread. A video's thumbnail is the one the capture saved, when there is one.
 */
public class LaunchTasks {
    private final Context context;

    public interface ResultCallback {
        void onResult(ArrayList<MediaBean> data);
    }

    public LaunchTasks(Context context) {
        // Only the application context is kept, so a task that is still running does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    public void execute(final ResultCallback callback) {
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new AsyncTask<Void, Void, ArrayList<MediaBean>>() {
            @Override
            protected ArrayList<MediaBean> doInBackground(Void... voids) {
                return load();
            }

            @Override
            protected void onPostExecute(ArrayList<MediaBean> result) {
                // A null callback is allowed; the list is then loaded and dropped.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The album's media now, oldest first; never null. */
    public ArrayList<MediaBean> load() {
        ArrayList<MediaBean> result = new ArrayList<>();
        File[] files = new File(FileUtils.getAlbumDirectory(context)).listFiles();
        if (files == null) {
            return result;
        }
        for (File f : files) {
            String name = f.getName();
            boolean pic = name.endsWith(".jpg");
            // Matching is case-sensitive, so a name ending in ".JPG" is skipped, as are
            // directories.
            if (!f.isFile() || !pic && !name.endsWith(".mp4")) {
                continue;
            }
            MediaBean bean = new MediaBean();
            bean.mediaType = pic ? MediaBean.MediaType.PIC : MediaBean.MediaType.VIDEO;
            bean.path = f.getAbsolutePath();
            bean.size = f.length();
            bean.timestamp = timestamp(f);
            if (!pic) {
                String thumb = FileUtils.getThumbPath(context, FileUtils.stripExtension(name));
                // With no saved thumbnail (null or empty), the video's own path stands in as its
                // thumbnail.
                bean.thumbPath = thumb != null && !thumb.isEmpty() ? thumb : bean.path;
                bean.duration = duration(bean.path);
            }
            result.add(bean);
        }
        Collections.sort(result);
        return result;
    }

    private static long timestamp(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        try {
            // A name such as "clip.mp4" does not parse and falls back to lastModified(). So does a
            // name whose only dot is its first character, because the whole name, dot included, is
            // then parsed.
            return Long.parseLong(dot > 0 ? name.substring(0, dot) : name);
        } catch (NumberFormatException e) {
            return f.lastModified();
        }
    }

    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds; missing metadata or any read failure gives 0.
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // The retriever is released even on failure so its native resources are freed, and
                // a release error is ignored so it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
