/*
 * Writes three JPEGs into the album directory, named by epoch milliseconds: two just after the
 * start of today and one three days earlier. It then launches MediaSelectorActivity from the
 * intent that MediaSelectorActivity.start hands to a host activity. The test expects the list to
 * show the two pictures of today plus a tip row, only the first checked picture to be kept, and
 * the select button to finish with RESULT_OK and an outputList holding that one picture.
 */
package com.meituan.banma.starfire.library.mediaselector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.starfire.library.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectorActivityTest {

    @Test
    public void picksTodaysPicturesWithinTheLimitAndReturnsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File album = new File(FileUtils.getAlbumDirectory(app));
        Calendar today = Calendar.getInstance();
        // Sets the time to 00:00:01 today with milliseconds left as they were, so the +1000 and
        // +2000 names fall within today. The third name is 259,200,000 ms, three days, earlier.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 1);
        long dayStart = today.getTimeInMillis();
        File first = writeJpeg(new File(album, (dayStart + 1000) + ".jpg"));
        writeJpeg(new File(album, (dayStart + 2000) + ".jpg"));
        writeJpeg(new File(album, (dayStart - 3 * 24 * 3600 * 1000L) + ".jpg"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start must launch the selector for a result with REQUEST_CODE_IMG_SELECTOR_PAGE. The
        // captured intent is then used to build the selector itself, because the shadow host only
        // records the launch.
        MediaSelectorActivity.start(host, 1, 0, -1, false);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaSelectorActivity.REQUEST_CODE_IMG_SELECTOR_PAGE, request.requestCode);
        Intent started = request.intent;

        MediaSelectorActivity selector = Robolectric.buildActivity(MediaSelectorActivity.class, started).setup().get();
        // Idling the main looper runs work posted during setup before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) selector.findViewById(R.id.folder_list);
        // Measuring and laying out at 1080x1920 creates view holders for positions 0 and 1;
        // findViewHolderForAdapterPosition would return null without a layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // two pictures of today plus the tip row; the older picture is left out
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check).performClick();
        // the limit is one picture, so the second one is refused
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check).performClick();
        // Tapping the select text ends the selection; the result is then read from the shadow.
        selector.findViewById(R.id.select_text).performClick();

        ShadowActivity shadow = shadowOf(selector);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // outputList carries MediaBean parcelables; the one picked must be the first file written,
        // typed PIC.
        ArrayList<MediaBean> picked = shadow.getResultIntent().getParcelableArrayListExtra("outputList");
        assertEquals(1, picked.size());
        assertEquals(first.getAbsolutePath(), picked.get(0).path);
        assertEquals(MediaBean.MediaType.PIC, picked.get(0).mediaType);
    }

    /**
     * Writes an 8x8 JPEG at quality 90 so the file decodes as a real image, and returns the file
     * so its path can be compared later.
     */
    private static File writeJpeg(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
