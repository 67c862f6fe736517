/*
 * Reads the device media store for a picker and hands the results to callbacks on the main thread.
 * loadBuckets builds one synthetic ALL bucket, named according to the image and video flags.
 * queryMedia runs on the TaskExecutor pool. It picks a collection URI, columns and a selection
 * from its flags, pages through rows eight at a time, drops rows that fail size, duration, file
 * and suffix checks, and posts the rest. queryMediaByPath looks up rows whose stored path equals a
 * given path. Queries go through a privacy content resolver for bid, and both dispatch helpers
 * post to the main looper.
 */
package com.sankuai.titans.widget.media.c;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.titans.widget.FileChecker;
import com.sankuai.titans.widget.R;
import com.sankuai.titans.widget.media.a.MediaBucket;
import com.sankuai.titans.widget.media.a.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库帮助类
 */
public class MediaQuery {

    private static final String[] bucketColumns = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
    private static final String[] bucketColumnsAlt = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
    private static final String[] mediaColumns = { "",
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Video.Media.DURATION,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.MIME_TYPE };

    private static final String[] imageColumns = { "",
        "",
        "",
        "",
        "" };

    /**
     * Runs no query; the list holds only the ALL bucket, and the callback is still posted to the
     * main thread.
     */
    public static void loadBuckets(Context context, boolean includeImagesAndVideos, boolean videoOnly, final BucketsCallback callback) {
        Context appContext = context.getApplicationContext();
        List<MediaBucket> buckets = new ArrayList<>();

        MediaBucket all = new MediaBucket();

        // Combined mode takes precedence over videoOnly; the name refers to images only when
        // neither flag is set.
        if (includeImagesAndVideos) {
            all.setName(appContext.getString(R.string.__picker_all_image_and_video));
        } else {
            if (videoOnly) {
                all.setName(appContext.getString(R.string.__picker_all_video));
            } else {
                all.setName(appContext.getString(R.string.__picker_all_image));
            }
        }
        // ALL is the id that queryMedia treats as meaning no bucket filter.
        all.setId("ALL");
        buckets.add(0, all);

        dispatchBuckets(callback, buckets);
    }

    public static void queryMedia(Context context, final String bucketId, final boolean includeImagesAndVideos, final boolean videoOnly, final boolean includeGif, final int page,
                                  final long maxDuration, final long minDuration, final long maxsize, final String excludeSize, final String includeSize, final String bid,
                                  final ItemsCallback callback) {
        // The background task uses the application context rather than the one passed in.
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> items = new ArrayList<>();

                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                String[] columns = videoOnly ? mediaColumns : imageColumns;

                StringBuilder selection = new StringBuilder();
                List<String> selectionArgs = new ArrayList<>();
                // Combined mode queries the Files collection with media_type limited to images and
                // videos. Example: includeGif false and bucketId "42" give media_type in (1,3) AND
                // mime_type!='image/gif' AND bucket_id=? with args ["42"].
                if (includeImagesAndVideos) {
                    uri = MediaStore.Files.getContentUri("external");
                    columns = mediaColumns;
                    selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE + " in (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                            + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")");
                    if (!includeGif) {
                        selection.append(" AND ");
                        selection.append(MediaStore.Files.FileColumns.MIME_TYPE);
                        selection.append("!=");
                        selection.append("'image/gif'");
                    }
                    // Any bucketId other than the exact string ALL adds a bucket filter bound as a
                    // parameter; a null bucketId is not equal to ALL, so null is added as the
                    // argument.
                    if (!TextUtils.equals("ALL", bucketId)) {
                        selection.append(" AND ");
                        selection.append(MediaStore.Files.FileColumns.BUCKET_ID);
                        selection.append("=?");
                        selectionArgs.add(bucketId);
                    }
                } else {
                    // Video-only mode has no GIF filter, so the bucket clause, when present, is
                    // the whole selection.
                    if (videoOnly) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        columns = mediaColumns;
                        if (!TextUtils.equals("ALL", bucketId)) {
                            if (selection.length() > 0) {
                                selection.append(" AND ");
                            }
                            selection.append(MediaStore.Files.FileColumns.BUCKET_ID);
                            selection.append("=?");
                            selectionArgs.add(bucketId);
                        }
                    } else {
                        // Image-only mode stays on the Images collection; the length check keeps a
                        // leading AND out when the GIF clause is absent.
                        columns = imageColumns;
                        if (!includeGif) {
                            selection.append(MediaStore.Files.FileColumns.MIME_TYPE);
                            selection.append("!=");
                            selection.append("'image/gif'");
                        }
                        if (!TextUtils.equals("ALL", bucketId)) {
                            if (selection.length() > 0) {
                                selection.append(" AND ");
                            }
                            selection.append(MediaStore.Files.FileColumns.BUCKET_ID);
                            selection.append("=?");
                            selectionArgs.add(bucketId);
                        }
                    }
                }

                Cursor cursor = null;
                // With no arguments, null is passed rather than an empty array.
                String[] args = selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);

                try {

                    // Newer platforms page through query arguments instead of a LIMIT clause
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        // Above Q, paging is passed as LIMIT and OFFSET query arguments: page 2
                        // asks for 8 rows starting at row 16. The newest modification date comes
                        // first, with name and id breaking ties.
                        Bundle bundle = new Bundle();
                        bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection.toString());
                        if (args != null) {
                            bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
                        }
                        bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "date_modified DESC,_display_name DESC,_id DESC");
                        bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, 8);
                        bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, 8 * page);
                        cursor = Privacy.createContentResolver(appContext, bid).query(uri, columns, bundle, null);
                    } else {
                        // Q and below append the limit to the sort order: page 2 gives "LIMIT
                        // 16,8", meaning offset 16 and count 8, which matches the other branch.
                        String order = "date_modified DESC,_display_name DESC,_id DESC LIMIT " + 8 * page + "," + 8;
                        cursor = Privacy.createContentResolver(appContext, bid).query(uri,
                                columns,
                                selection.toString(),
                                args, order);
                    }

                    // A null or empty cursor posts an empty list and returns; finally still closes
                    // the cursor.
                    if ((cursor != null) && (cursor.getCount() != 0)) {

                        if (cursor.moveToFirst()) {
                            // Filtering happens after paging, so a page can deliver fewer than
                            // eight items even when more media exist. A continue in this do-while
                            // jumps to moveToNext, so skipped rows still advance the cursor.
                            do {

                                // Rows whose stored size is below 1 are skipped.
                                if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)) < 1) {
                                    continue;
                                }

                                // Type 1 marks an image; a video MIME type switches it to 2.
                                int type = 1;

                                long duration = 0;
                                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                                if (mimeType != null && mimeType.startsWith("video")) {
                                    duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DURATION));

                                    // Durations are in milliseconds and the limits in seconds; a
                                    // maxDuration of 0 or less removes the upper bound. Example:
                                    // minDuration 3 and maxDuration 15 drop a 2000 ms clip and a
                                    // 20000 ms clip but keep a 9000 ms one.
                                    if (duration < minDuration * 1000 || maxDuration > 0 && duration > maxDuration * 1000) {
                                        continue;
                                    }

                                    type = 2;
                                }

                                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));


                                // Rows whose path FileChecker.isValidFile rejects are dropped
                                // before any file access below.
                                if(!FileChecker.isValidFile(data)) {
                                    continue;
                                }

                                // maxsize is compared with the file's length on disk in bytes, not
                                // the stored SIZE column; 0 or less disables the check.
                                if (maxsize > 0L && new File(data).length() > maxsize) {
                                    continue;
                                }
                                // The suffix is the text after the last dot, or empty when there
                                // is no dot or the path ends with one. Matching is a substring
                                // test on the lowercased list, so suffix JPG is excluded by
                                // excludeSize "png,jpg".
                                if (!TextUtils.isEmpty(excludeSize)) {
                                    String suffix = "";
                                    int last = data.lastIndexOf(".");
                                    if (last >= 0 && last + 1 != data.length()) {
                                        suffix = data.substring(last + 1);
                                    }
                                    if (!TextUtils.isEmpty(suffix) && excludeSize.toLowerCase().contains(suffix.toLowerCase())) {
                                        continue;
                                    }
                                }
                                // includeSize works the other way: a row is kept only when it has
                                // a suffix found in the list, so files without a suffix are
                                // dropped whenever includeSize is set.
                                if (!TextUtils.isEmpty(includeSize)) {
                                    String suffix = "";
                                    int last = data.lastIndexOf(".");
                                    if (last >= 0 && last + 1 != data.length()) {
                                        suffix = data.substring(last + 1);
                                    }
                                    if (TextUtils.isEmpty(suffix) || !includeSize.toLowerCase().contains(suffix.toLowerCase())) {
                                        continue;
                                    }
                                }

                                int _id = cursor.getInt(cursor.getColumnIndexOrThrow(""));
                                // The bucket id is read as a string and passed along with the row
                                // id, path, type and duration.
                                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));

                                MediaItem item = new MediaItem(_id, data, type, duration, id);

                                items.add(item);
                            } while (cursor.moveToNext());


                        }

                    } else {
                        dispatchItems(callback, items);
                        return;
                    }

                } catch (Exception e) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Reached after a full pass or after a swallowed exception, so a failure partway
                // through the cursor still posts the items read so far.
                dispatchItems(callback, items);
            }
        });


    }

    /**
     * 按路径查询媒体
     */
    public static void queryMediaByPath(Context context, String data, String bid, boolean videoOnly, ItemsCallback callback) {
        // Runs on the pool and, after a 200 ms pause, matches rows whose DATA equals data exactly.
        // Items skip the duration, file and suffix checks: type is 2 when videoOnly is set and 1
        // otherwise, with duration 0.
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interruption only prints the stack trace; the query still runs.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                List<MediaItem> items = new ArrayList<>();

                StringBuilder selection = new StringBuilder();
                selection.append(MediaStore.Files.FileColumns.DATA + " = ?");

                // Only the Images or the Video collection is searched, chosen by videoOnly.
                Uri uri = videoOnly ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] columns = videoOnly ? mediaColumns : imageColumns;
                Cursor cursor = null;

                try {

                    cursor = Privacy.createContentResolver(appContext, bid).query(uri,
                            columns,
                            selection.toString(),
                            new String[]{data}, null);

                    // No match posts an empty list rather than skipping the callback.
                    if ((cursor != null) && (cursor.getCount() != 0)) {

                        if (cursor.moveToFirst()) {
                            do {

                                if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)) < 1) {
                                    continue;
                                }

                                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                                int _id = cursor.getInt(cursor.getColumnIndexOrThrow(""));
                                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));

                                MediaItem item = new MediaItem(_id, data, videoOnly ? 2 : 1, 0, id);

                                items.add(item);
                            } while (cursor.moveToNext());


                        }

                    } else {
                        dispatchItems(callback, items);
                        return;
                    }

                } catch (Exception e) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                dispatchItems(callback, items);
            }
        });
    }

    /**
     * Results go to the main looper; a null callback is allowed, and the result is then dropped.
     */
    private static void dispatchBuckets(final BucketsCallback callback, final List<MediaBucket> buckets) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBucketsLoaded(buckets);
                }
            }
        });
    }

    /**
     * The same main-thread hand-off, for item lists.
     */
    private static void dispatchItems(final ItemsCallback callback, final List<MediaItem> items) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onItemsLoaded(items);
                }
            }
        });
    }

    public interface BucketsCallback {

        void onBucketsLoaded(List<MediaBucket> buckets);
    }

    public interface ItemsCallback {

        void onItemsLoaded(List<MediaItem> items);
    }
}
