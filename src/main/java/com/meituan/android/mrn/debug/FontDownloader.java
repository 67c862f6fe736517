/*
 * Registers a named font from a local file path, or from a network URL that is first downloaded
 * into the app's download directory.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.android.mrn.common.MRNStorage;
import com.meituan.android.mrn.utils.FontUtils;
import com.meituan.android.mrn.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

public final class FontDownloader {

    public static void installFont(Context context, String name, String urlOrPath) {
        // A null context, or an empty name or source, returns without doing anything.
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(urlOrPath)) {
            return;
        }

        File fontFile;

        if (URLUtil.isNetworkUrl(urlOrPath)) {

            // The file name is the URL's last path segment: a URL whose path ends in
            // /fonts/Bold.ttf is saved as Bold.ttf. A URL with no path segment is skipped.
            String fontFileName = Uri.parse(urlOrPath).getLastPathSegment();
            if (TextUtils.isEmpty(fontFileName)) {
                return;
            }

            File savePath = new File(MRNStorage.getDownloadDir(context), fontFileName);
            try {
                NetworkUtils.downloadFile(urlOrPath, savePath);
            } catch (IOException e) {
                // A failed download is logged and the font is not registered.
                com.facebook.common.logging.FLog.d("FontsUtils", String.format("下载字体文件 %s 失败", urlOrPath));
                e.printStackTrace();
                return;
            }
            fontFile = savePath;

        } else {
            // Anything that is not an http or https URL is taken as a file path, without checking
            // that the file exists.
            fontFile = new File(urlOrPath);
        }

        FontUtils.registerFont(name, fontFile);
    }
}
