/*
 * Reads and writes whole files as text or bytes, returning false or null instead of throwing;
 * failures are only printed. writeFile first goes through createFile, which uses mkdirs to build
 * missing parent directories, so writing into a new directory tree works in one call. readFile
 * decodes the bytes gathered by readBytes, using the platform default charset when no charset is
 * named.
 */
package com.meituan.banma.jarvis.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileUtils {

    /**
     * Used both as the BufferedInputStream buffer size and as the chunk size of each read in
     * readBytes.
     */
    private static int BUFFER_SIZE = 1024;

    public static boolean writeFile(File file, String data, boolean append) {
        if (file == null || data == null) {
            return false;
        }
        if (!createFile(file)) {
            Log.e("FileUtils", "create file <" + file + "> failed.");
            return false;
        }

        BufferedWriter bw = null;
        try {
            // append true adds data after existing content; false truncates the file first.
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // 关闭流
            if (bw != null) {
                try {
                    // Closing flushes the buffered text, so a failure here means the data may not
                    // have reached the file, and the method reports false.
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    public static String readFile(File file) {
        return readFile(file, null);
    }

    public static String readFile(File file, String charset) {
        byte[] data = readBytes(file);
        if (data == null) {
            return null;
        }
        if (TextUtils.isEmpty(charset)) {
            return new String(data);
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the named charset is unsupported: the caller gets an empty string,
        // unlike the null returned for a missing or unreadable file.
        return "";
    }

    public static byte[] readBytes(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
            ByteArrayOutputStream bao = null;
            try {
                // 读
                bao = new ByteArrayOutputStream();
                byte[] data = new byte[BUFFER_SIZE];
                int len;
                // Copies chunks of up to BUFFER_SIZE bytes until read returns -1 at end of stream;
                // a 2500-byte file typically takes reads of 1024, 1024 and 452.
                while ((len = bis.read(data, 0, BUFFER_SIZE)) != -1) {
                    bao.write(data, 0, len);
                }
                return bao.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // 关闭流
                try {
                    // The finally runs after the return value is computed, so both streams are
                    // closed on success and on error.
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bao != null) {
                    try {
                        bao.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Create a new empty file with the specific file path.
     * <p/>
     * If the path already exists, returns whether it is a file.
     *
     * @param file file to create, null returns false
     * @return true for success
     */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        // A bare relative name such as a.txt has a null parent, which mkdirs rejects, so such a
        // file is never created here.
        if (!mkdirs(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Create a directory with the specific directory.
     *
     * @param dir dir to create, null returns false
     * @return true for success
     */
    public static boolean mkdirs(File dir) {
        // An existing non-directory at dir gives false; File.mkdirs creates every missing
        // ancestor.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }
}
