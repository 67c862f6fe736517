/*
 * setRootDir must run first, because every path and recordFile are built from the fields it sets.
 * Library lists and the saved record share one JSON format. parseList reads that format and
 * serialize writes it; save and readSavedFiles store and load it in files.json. download fetches
 * one URL into a file. copyLibs walks the saved record and copies each entry's extracted folders
 * into the serving directories. setRootDir, save and readSavedFiles all lock the class, so reads
 * and writes of the record do not interleave.
 */
package com.meituan.android.loader.impl;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Files of the dynamic loader under the app's files dir: downloads in "dynloader/cache/", the
 * libraries the loader serves in "dynloader/lib", assets in "dynloader/assets" and the record of
 * the loaded files in "dynloader/files.json".
 */
final class DynFileUtils {

    /**
     * All five are set together by setRootDir. rootDir and cacheDir end with a separator; the lib
     * and assets paths do not.
     */
    static String rootDir = "";
    static String cacheDir = "";
    static String primaryLibDir = "";
    static String secondaryLibDir = "";
    static String assetsDir = "";

    private DynFileUtils() {
    }

    static synchronized void setRootDir(String root) {
        rootDir = root + "dynloader" + File.separator;
        cacheDir = rootDir + "cache" + File.separator;
        primaryLibDir = rootDir + "lib";
        // The secondary lib dir gets the same path as the primary one.
        secondaryLibDir = primaryLibDir;
        assetsDir = rootDir + "assets";
        // Only the cache directory is created here; the lib and assets directories are created by
        // copyTree when first written.
        new File(cacheDir).mkdirs();
    }

    private static File recordFile() {
        return new File(rootDir, "files.json");
    }

    static void delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteTree(new File(path));
    }

    /**
     * Depth-first: children go before their directory because File.delete fails on a non-empty
     * directory. Each failure is ignored.
     */
    private static void deleteTree(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(child);
                }
            }
        }
        file.delete();
    }

    /**
     * The files of a library list: a JSON array of {md5, originMd5, url, name}; null for bad text.
     */
    static Set<DynFile> parseList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Accepts a bare array or an object holding it under "data". An object without a
            // "data" array gives null, and any JSON error is caught and also gives null.
            JSONArray array = json.trim().startsWith("{")
                    ? new JSONObject(json).optJSONArray("data") : new JSONArray(json);
            if (array == null) {
                return null;
            }
            Set<DynFile> files = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects or lack an md5 are skipped without error.
                if (item == null || TextUtils.isEmpty(item.optString("md5"))) {
                    continue;
                }
                files.add(fromJson(item));
            }
            return files;
        } catch (Exception e) {
            return null;
        }
    }

    private static DynFile fromJson(JSONObject item) {
        DynFile file = new DynFile();
        // optString with a null fallback keeps an absent key null instead of "". Lists from the
        // server may lack appHash, tempPath and localPath, which only the saved record carries.
        file.md5 = item.optString("md5", null);
        file.originMd5 = item.optString("originMd5", null);
        file.url = item.optString("url", null);
        file.name = item.optString("name", null);
        file.appHash = item.optString("appHash", null);
        file.tempPath = item.optString("tempPath", null);
        file.localPath = item.optString("localPath", null);
        return file;
    }

    static String serialize(Set<DynFile> files) {
        JSONArray array = new JSONArray();
        // Locks the set itself, so code that changes it inside synchronized(files) cannot alter it
        // mid-iteration.
        synchronized (files) {
            for (DynFile file : files) {
                try {
                    // In org.json, put with a null value removes the key, so null fields are left
                    // out here and read back as null by fromJson.
                    array.put(new JSONObject()
                            .put("md5", file.md5)
                            .put("originMd5", file.originMd5)
                            .put("url", file.url)
                            .put("name", file.name)
                            .put("appHash", file.appHash)
                            .put("tempPath", file.tempPath)
                            .put("localPath", file.localPath));
                } catch (Exception ignored) {
                }
            }
        }
        return array.toString();
    }

    static synchronized void save(String data) {
        OutputStream out = null;
        try {
            File file = recordFile();
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // The whole record is replaced on each call. Errors are reported to DynReporter under
            // "DynFileUtils.save" and not rethrown.
            out.write(data.getBytes("UTF-8"));
        } catch (Exception e) {
            DynReporter.getInstance().submit(e, "DynFileUtils.save");
        } finally {
            close(out);
        }
    }

    static synchronized Set<DynFile> readSavedFiles() {
        File file = recordFile();
        // A missing record returns null, the same as an unreadable or malformed one.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return parseList(new String(readAll(in), "UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only exactly 200 counts as success; any other status, e.g. 206 or 404, returns false
            // before the target is opened.
            if (connection.getResponseCode() != 200) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            // The target is written in place, so a failed transfer deletes it to leave no partial
            // file.
            target.delete();
            return false;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the libraries and assets extracted from the loaded files into the directory the
     * loader serves them from; false when none could be copied.
     */
    static boolean copyLibs(Context context, String libDir) {
        Set<DynFile> files = readSavedFiles();
        if (files == null || files.isEmpty()) {
            return false;
        }
        boolean copied = false;
        for (DynFile file : files) {
            if (TextUtils.isEmpty(file.localPath)) {
                continue;
            }
            // Only the lib copies decide the result; asset copies do not. An entry with an assets
            // folder but no lib folder yields false.
            copied |= copyTree(new File(file.localPath, "lib"), new File(libDir));
            copyTree(new File(file.localPath, "assets"), new File(assetsDir));
        }
        return copied;
    }

    private static boolean copyTree(File from, File to) {
        // listFiles returns null when from is missing or is not a directory, so such a source
        // copies nothing and gives false.
        File[] children = from.listFiles();
        if (children == null) {
            return false;
        }
        // Created before the loop so FileOutputStream can open files inside it.
        to.mkdirs();
        boolean copied = false;
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copied |= copyTree(child, target);
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(child);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // True once any single file copies, so a tree where some files failed still
                // returns true.
                copied = true;
            } catch (Exception e) {
                // The output is closed before the delete so the partial copy can be removed. The
                // error is reported and the loop goes on with the next file.
                close(out);
                target.delete();
                DynReporter.getInstance().submit(e, "DynFileUtils.copyTree");
            } finally {
                close(in);
                close(out);
            }
        }
        return copied;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Close errors are swallowed so that cleanup in finally blocks does not replace the method's
     * own result.
     */
    static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
