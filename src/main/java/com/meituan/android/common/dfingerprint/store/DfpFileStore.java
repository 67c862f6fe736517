/*
 * Keeps string key-value pairs as one JSON object in a single file on external storage. The file
 * holds the object compressed, encrypted and Base64-encoded, prefixed with an MD5 checksum. set
 * reads and decodes the whole file, replaces one key, then rewrites it through encode and save;
 * get reads, decodes and looks up one key. Both are synchronized on the instance, so a
 * read-modify-write in set cannot interleave with another get or set on the same object. Failures
 * along the way yield null or false rather than an exception.
 */
package com.meituan.android.common.dfingerprint.store;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.dfingerprint.collection.utils.StringUtils;
import com.meituan.android.common.dfingerprint.interfaces.ICypher;
import com.meituan.android.common.dfingerprint.utils.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储指纹的文件的读写
 */
public class DfpFileStore {
    /**
     * Used to encrypt after compression in encode and to decrypt before decompression in decode,
     * so stored data is readable only through the same cypher.
     */
    private ICypher cypher;
    private String fileName;
    /**
     * Created once by getInstacne; later calls return this object whatever cypher and file name
     * they pass.
     */
    public static volatile DfpFileStore instance;
    private String mStorageRootPath;
    private static final Object PATH_ROOT_STORAGE_DIR_NAME = "";

    public DfpFileStore(ICypher cypher, String fileName) {
        this.cypher = cypher;
        this.fileName = fileName;
    }

    public static DfpFileStore getInstacne(ICypher cypher, String fileName) {
        if (instance == null) {
            synchronized (BaseSharedPref.class) {
                if (instance == null)
                    instance = new DfpFileStore(cypher, fileName);
            }
        }
        return instance;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {

        }
    }

    /**
     * Returns the decoded plaintext, or null if the path is empty or the file is missing,
     * unreadable or empty. A file over 102400 bytes is deleted unread, and any exception while
     * reading or decoding deletes it too, so the next set starts from an empty object.
     */
    private byte[] read(String fileName) {
        String fpFileSavePath = getExternalStoragePath();
        if (TextUtils.isEmpty(fpFileSavePath)) {
            return null;

        }
        File file = new File(fpFileSavePath, fileName);
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        if (file.length() > 100 * 1024) {
            file.delete();
            return null;
        }
        FileInputStream fi = null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            fi = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = fi.read(buffer)) > 0) {
                bo.write(buffer, 0, n);
            }
            byte[] bytes = bo.toByteArray();
            if (bytes == null || bytes.length <= 0) {
                return null;
            }
            return decode(bytes);
        } catch (Exception e) {
            // unreadable or corrupted file is discarded
            file.delete();
        } finally {
            closeQuietly(fi);
            closeQuietly(bo);
        }
        return null;
    }

    private boolean save(String fileName, byte[] data) {
        if (data == null) {
            return false;
        }
        String fpFileSavePath = getExternalStoragePath();
        if (TextUtils.isEmpty(fpFileSavePath)) {
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fpFileSavePath, fileName);
        // Missing parent directories are created, and failing to create them aborts before any
        // write.
        if (!file.getParentFile().exists()) {
            try {
                if (!file.getParentFile().mkdirs()) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                return false;
            }
        }
        if (!file.canWrite()) {
            return false;
        }

        FileOutputStream os = null;

        try {
            byte[] bytes = encode(data);
            if (bytes == null) {
                return false;
            }
            // Opening with append false truncates the file, so each save replaces the whole stored
            // object.
            os = new FileOutputStream(file, false);
            os.write(bytes);
            os.flush();
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(os);
        }
        return true;
    }

    /**
     * Compresses, encrypts and Base64-encodes the data, then prefixes the 32-hex-digit MD5 of the
     * Base64 text and an @. Newlines that Base64.DEFAULT inserts are stripped both before hashing
     * and from the result, so the checksum matches the single-line text decode later splits.
     */
    private byte[] encode(byte[] data) {
        try {
            byte[] bytes = ZipUtil.compress(data);
            if (bytes == null) {
                return null;
            }
            bytes = cypher.encrypt(bytes);
            if (bytes == null) {
                return null;
            }
            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            if (TextUtils.isEmpty(base64)) {
                return null;
            }
            String md5 = StringUtils.md5(base64.replace("\n", ""));
            String result = md5 + "@" + base64;
            return result.replace("\n", "").getBytes();
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Reverses encode: the text must split on @ into exactly two parts, and the first must be 32
     * hex digits equal, ignoring case, to the MD5 of the second. For example, a file with a second
     * @ splits into three parts and is rejected; the exception reaches read, which deletes the
     * file.
     */
    private byte[] decode(byte[] data) {
        try {
            if (!(new String(data)).contains("@")) {
                throw new RuntimeException();
            }
            String[] sp = (new String(data)).split("@");
            if (sp.length != 2) {
                throw new RuntimeException();
            }
            String md5 = sp[0];
            String cypher = sp[1];
            if (!StringUtils.isMatch(md5, "[0-9a-fA-F]{32}")) {
                throw new RuntimeException();
            }
            if (!md5.equalsIgnoreCase(StringUtils.md5(cypher))) {
                throw new RuntimeException();
            }

            byte[] zip = Base64.decode(cypher, Base64.DEFAULT);
            if (zip == null) {
                return null;
            }
            zip = this.cypher.decrypt(zip);
            if (zip == null) {
                return null;
            }
            return ZipUtil.decompress(zip);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Builds the storage directory path once, caches it in mStorageRootPath with doubled
     * separators collapsed, and creates the directory on each call when it does not exist.
     */
    private String getExternalStoragePath() {
        if (mStorageRootPath == null) {
            mStorageRootPath = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator
                            + PATH_ROOT_STORAGE_DIR_NAME)
                    .getAbsolutePath().replace("//", "/");
        }
        File file = new File(mStorageRootPath);
        if (!file.exists())
            file.mkdirs();
        return (mStorageRootPath != null) ? mStorageRootPath
                : (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + PATH_ROOT_STORAGE_DIR_NAME).replace(
                "//", "/");
    }

    /**
     * Returns null when the file is absent or invalid, when the key is missing, or when the value
     * cannot be read as a string, such as a nested object.
     */
    synchronized String get(String key) {
        try {
            byte[] bytes = read(fileName);
            if (bytes == null) {
                return null;
            }
            JsonObject json = (new JsonParser()).parse(new String(bytes)).getAsJsonObject();
            if (json.has(key)) {
                return json.get(key).getAsString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * An absent or discarded file starts from an empty JSON object. If the file parses to
     * something other than an object, getAsJsonObject throws and set returns false without
     * writing; otherwise the result is that of save.
     */
    synchronized boolean set(String key, String value) {
        try {
            byte[] bytes = read(fileName);
            JsonElement tree;
            if (bytes != null) {
                tree = (new JsonParser()).parse(new String(bytes));
            } else {
                tree = new JsonObject();
            }
            JsonObject json = tree.getAsJsonObject();

            if (json.has(key)) {
                json.remove(key);
            }
            json.addProperty(key, value);
            return save(fileName, json.toString().getBytes());
        } catch (Exception ignored) {
        }
        return false;
    }
}
