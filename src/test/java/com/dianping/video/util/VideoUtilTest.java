/*
 * Each test builds its own input under Robolectric: a hand-written parcel, a frame provider
 * pointed at a path with no file, a renderer given null stickers, a temporary zip added as an
 * asset path, and a content stream registered with the shadow resolver. Background work is awaited
 * by sleeping and idling the main looper, so callbacks posted to the main thread get to run.
 */
package com.dianping.video.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import com.dianping.video.render.StickerRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Filter models keep their fields through a parcel; a frame that fails to decode is reported on
 * the provider's thread and can be asked for again; a sticker renderer given no sticker list renders;
 * asset text keeps a character whose bytes fall in two read chunks; reading a content image's
 * rotation closes the stream it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUtilTest {

    @Test
    public void filterModelKeepsItsTypeThroughAParcel() {
        Parcel in = Parcel.obtain();
        // Writes, in order, five strings, a byte, a float, the int 3, two more strings and the int
        // 2. After a round trip these must come back as type 3 and version 2.
        for (int i = 0; i < 5; i++) {
            in.writeString("s" + i);
        }
        in.writeByte((byte) 1);
        in.writeFloat(1f);
        in.writeInt(3);
        in.writeString("extra");
        in.writeString("tag");
        in.writeInt(2);
        in.setDataPosition(0);
        FilterManager.FilterModel model = FilterManager.FilterModel.CREATOR.createFromParcel(in);

        Parcel out = Parcel.obtain();
        // Writing the parsed model and reading it back checks that writeToParcel matches the order
        // the CREATOR reads.
        model.writeToParcel(out, 0);
        out.setDataPosition(0);
        FilterManager.FilterModel copy = FilterManager.FilterModel.CREATOR.createFromParcel(out);

        assertEquals(3, copy.type);
        assertEquals(2, copy.version);
        in.recycle();
        out.recycle();
    }

    @Test
    public void failedFrameIsReportedOnTheProviderThreadAndCanBeAskedAgain() throws Exception {
        final List<Thread> errorThreads = Collections.synchronizedList(new ArrayList<Thread>());
        LocalVideoFrameProvider provider = new LocalVideoFrameProvider(RuntimeEnvironment.getApplication(),
                "/no/such/video.mp4", 1000, 90, 160, 0, 2);
        provider.setListener(new FrameProvider.FrameListener() {
            @Override
            public void onFrameReady(int frameIndex, Bitmap bitmap) {
            }

            @Override
            public void onFrameError(int extractFrameIndex) {
                errorThreads.add(Thread.currentThread());
            }

            @Override
            public void onComplete() {
            }
        });

        provider.getFrame(0);
        awaitErrors(errorThreads, 1);
        // Asking for the same frame again must produce a second error rather than being ignored.
        provider.getFrame(0);
        awaitErrors(errorThreads, 2);
        provider.release();

        assertEquals(2, errorThreads.size());
        // Both errors are delivered on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), errorThreads.get(0));
        assertEquals(Looper.getMainLooper().getThread(), errorThreads.get(1));
    }

    @Test
    public void stickerRendererWithoutStickersRendersAFrame() {
        // A null sticker list means there are no stickers, and initChain and renderAt must cope
        // with it.
        StickerRenderer renderer = new StickerRenderer(null, 720, 1280);
        renderer.initChain();
        renderer.renderAt(0);
        // With nothing to draw, process returns its argument 7 unchanged.
        assertEquals(7, renderer.process(7));
        renderer.release();
    }

    @Test
    public void assetTextKeepsACharacterThatSpansTwoChunks() throws Exception {
        StringBuilder text = new StringBuilder();
        // 1023 one-byte characters followed by the two-byte UTF-8 é put its bytes at offsets 1023
        // and 1024, on either side of the 1024-byte mark.
        for (int i = 0; i < 1023; i++) {
            text.append('a');
        }
        text.append("\u00e9");
        File apk = File.createTempFile("assets", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // The temporary file is a zip laid out like an APK, with the text under assets/, so
        // AssetManager can open it by name.
        zip.putNextEntry(new ZipEntry("assets/text.txt"));
        zip.write(text.toString().getBytes("UTF-8"));
        zip.close();
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        String read = AssetUtil.readAssetText(context, "text.txt");
        // Decoding each chunk on its own would lose é, so finding é shows the split character was
        // joined back.
        assertTrue(read.contains("\u00e9"));
    }

    @Test
    public void readingAContentImageRotationClosesItsStream() {
        final boolean[] closed = {false};
        Uri uri = Uri.parse("content://video.test.images/a.jpg");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(new byte[16]) {
                    @Override
                    public void close() {
                        closed[0] = true;
                    }
                });

        assertEquals(0, BitmapUtil.readPictureDegree(RuntimeEnvironment.getApplication(), "test", uri.toString()));
        assertTrue(closed[0]);
    }

    private static void awaitErrors(List<Thread> errorThreads, int count) throws InterruptedException {
        // Polls up to 200 times at 10 ms each, about two seconds, and returns quietly on timeout.
        // The final size assertions catch any shortfall.
        for (int i = 0; i < 200 && errorThreads.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
