package com.meituan.shadowsong.mss;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the object-storage upload SDK (a host that cannot run here): keeps each uploaded
 * file in a local folder, the system property "mss.dir" (default: mss under java.io.tmpdir), and
 * answers success once the copy is written, failure when it cannot be.
 */
public class MssUploader {

    private static final MssUploader INSTANCE = new MssUploader();

    public static MssUploader getInstance() {
        return INSTANCE;
    }

    public void upload(File file, MssUploadCallback callback) {
        File dir = new File(System.getProperty("mss.dir", new File(System.getProperty("java.io.tmpdir"), "mss").getPath()));
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new java.io.IOException("no folder " + dir);
            }
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(new File(dir, file.getName()))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
