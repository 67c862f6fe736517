/*
 * Maps each id to a cached file through KnbMediaUtils, reads the whole file and base64-encodes it,
 * then answers with the list in request order. It fails fast: the first missing or unreadable file
 * answers an error, and no partial list is sent.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.util.Base64;

import com.dianping.m.a.f;
import com.dianping.m.h;
import com.dianping.titans.js.c_2;
import com.meituan.banma.starfire.knb.KnbMediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the local images a KNB page names (knb-media URLs or paths) and answers with their
 * base64 data.
 */
public class KnbFileHandler {

    public void handle(f param, c_2<h> callback) {
        // Null or empty ids answer -101.
        if (param.b == null || param.b.isEmpty()) {
            callback.failCallback(-101, "no localIds");
            return;
        }
        h images = new h();
        images.a = new ArrayList<>();
        for (String localId : param.b) {
            File file = KnbMediaUtils.getCachedFile(localId);
            // A null or non-regular file, such as a directory, answers -102 naming the id.
            if (file == null || !file.isFile()) {
                callback.failCallback(-102, "file not found: " + localId);
                return;
            }
            try {
                // NO_WRAP leaves no line breaks in the base64 text.
                images.a.add(Base64.encodeToString(read(file), Base64.NO_WRAP));
            } catch (IOException e) {
                callback.failCallback(-103, e.getMessage());
                return;
            }
        }
        callback.successCallback(images);
    }

    private static byte[] read(File file) throws IOException {
        // Reads into memory in 8 KB chunks; try-with-resources closes both streams even when a
        // read throws.
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        }
    }
}
