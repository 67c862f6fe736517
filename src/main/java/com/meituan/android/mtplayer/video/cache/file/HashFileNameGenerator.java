/*
 * Builds a cache file name from the hex MD5 of the whole URL string, which is 32 characters, plus
 * the URL path's extension when it is short enough. The same URL always produces the same name.
 */
package com.meituan.android.mtplayer.video.cache.file;

import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cache file by the MD5 of its URL, keeping the extension of the URL's path, so one URL
 * always maps to one file.
 */
public class HashFileNameGenerator implements FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = md5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private String getExtension(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash, and the extension can be at most 4 characters.
        // "/v/a.mp4" gives "mp4", "/v/a.mpeg4" gives "", and "/v/a." gives "", which leaves the
        // name without a dot.
        return dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > path.length() ? path.substring(dot + 1) : "";
    }

    private String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // "%02x" writes each digest byte as two lowercase hex digits.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
