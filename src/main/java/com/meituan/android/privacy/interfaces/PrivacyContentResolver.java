/*
 * Holds the context's ContentResolver alongside a business token and forwards each call to it
 * unchanged. The one exception is openFileDescriptor, which turns a null or empty mode into
 * read-only. The resolver is fetched once in the constructor, so the context must be non-null
 * then.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The app's access to content providers on behalf of a business token.
 */
public class PrivacyContentResolver {

    private final ContentResolver resolver;
    private final String token;

    PrivacyContentResolver(Context context, String token) {
        this.resolver = context.getContentResolver();
        this.token = token;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return resolver.insert(uri, values);
    }

    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        return resolver.update(uri, values, where, selectionArgs);
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * This overload takes selection, sort and paging in a Bundle and can be cancelled through the
     * signal. The platform method needs API level 26.
     */
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        return resolver.query(uri, projection, queryArgs, cancellationSignal);
    }

    public InputStream openInputStream(Uri uri) throws FileNotFoundException {
        return resolver.openInputStream(uri);
    }

    /**
     * An empty mode opens for reading.
     */
    public ParcelFileDescriptor openFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
        // For example, null or "" opens with "r", while "rw" or "w" is passed through as given.
        return resolver.openFileDescriptor(uri, mode == null || mode.isEmpty() ? "r" : mode);
    }

    public void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        resolver.registerContentObserver(uri, notifyForDescendants, observer);
    }

    public void unregisterContentObserver(ContentObserver observer) {
        resolver.unregisterContentObserver(observer);
    }
}
