/*
 * Path helpers over plain strings and Android uris. concat joins a folder and a name with exactly
 * one separator between them. getFileName takes the last segment of a url without its query or
 * fragment. getPathFromUri resolves file and content uris to a file system path and answers an
 * empty string when it cannot.
 */
package com.sankuai.xm.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File path helpers: joining a folder and a name, the file name of a url, the file behind a uri.
 */
public class PathUtils {

    public static String concat(String folder, String name) {
        if (FileUtils.isEmpty(folder)) {
            return name;
        }
        if (FileUtils.isEmpty(name)) {
            return folder;
        }
        boolean slashEnd = folder.endsWith(File.separator);
        boolean slashStart = name.startsWith(File.separator);
        // Both sides carry the separator, so one is dropped: "a/" and "/b" give "a/b". When only
        // one side has it they are joined as they are, and when neither has it one is added.
        if (slashEnd && slashStart) {
            return folder + name.substring(1);
        }
        return slashEnd || slashStart ? folder + name : folder + File.separator + name;
    }

    public static String getFileName(String url) {
        if (FileUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        // The query is cut before the fragment: "h/x/f.png?v=1#top" becomes "h/x/f.png", and the
        // answer is "f.png". A url ending in "/" answers "".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (context != null && ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // Only the first row is read. A missing DATA column (index -1) falls through to
                // the empty answer, and so do a null context and any other scheme.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                return "";
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return "";
    }
}
