/*
 * A single download task runs against a local HTTP server and a fake media store provider. The
 * test checks that the downloaded bytes land in the media store entry and that the callback gets
 * that entry's Uri. The provider answers every insert with id 1 and opens the shared static file
 * for any Uri, so the test can read back what the task wrote. The server is stopped in a finally
 * block even if the task throws.
 */
package com.sankuai.titans.widget.media.c;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloaderTest {

    /** The media store: each insert is entry 1, whose content goes to file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself, and the test must set it
         * before the task opens the entry.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends id 1 to whatever collection Uri it is given. An insert into the external
            // images collection therefore yields that Uri with /1 appended, which is the Uri the
            // test expects back.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Ignores the Uri and opens the shared file, with the mode string turned into
            // ParcelFileDescriptor flags. Every entry therefore reads and writes the same file.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void aDownloadIntoTheMediaStoreIsAnsweredWithItsEntry() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.file = new File(app.getCacheDir(), "entry.jpg");
        // Registers under the media store authority, so content resolver calls on MediaStore Uris
        // reach this provider instead of a real store.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // Port 0 lets the system choose a free port, which the url below reads back from the
        // server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.jpg", exchange -> {
            byte[] body = "photo".getBytes(StandardCharsets.UTF_8);
            // Sends a content length equal to the body length, 5 bytes for "photo".
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final List<Object> answers = new ArrayList<>();
        try {
            // run() is called directly on the test thread, and the assertions that follow rely on
            // the callback having fired by the time it returns.
            new MediaDownloader.DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/photo.jpg",
                    new MediaDownloader.DownloadCallback() {
                        @Override
                        public void onDownloaded(String path, Uri uri) {
                            answers.add(uri);
                        }

                        @Override
                        public void onDownloadFailed(String path, String msg) {
                            answers.add("failed: " + msg);
                        }

                        @Override
                        public Context getContext() {
                            return app;
                        }
                    }, new HashMap<String, String>(), "titans").run();
        } finally {
            server.stop(0);
        }

        // Exactly one answer, and it is the entry Uri. A failure would have added a "failed:"
        // string instead, or an extra element.
        assertEquals(Collections.singletonList(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)), answers);
        // Reads back through the provider's file, so the downloaded body must have been written
        // into the entry opened by openFile.
        assertEquals("photo", new String(Files.readAllBytes(MediaStoreProvider.file.toPath()), StandardCharsets.UTF_8));
    }
}
