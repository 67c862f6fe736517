package com.meituan.android.cipstorage;

/**
 * Thrown for a misuse of the storage API; code 1 means a missing context or channel.
 */
public class StorageException extends RuntimeException {

    public final short code;

    public StorageException(short code) {
        this(code, "code: " + code);
    }

    public StorageException(short code, String message) {
        super(message);
        this.code = code;
    }
}
