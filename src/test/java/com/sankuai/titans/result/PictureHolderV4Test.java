/*
 * Picture and video picks go through one holder on a Robolectric activity, and each callback is
 * recorded into a list. The test starts a pick, checks the intent that the shadow activity
 * captured, and then feeds a result back through the shadow so the holder's result handling runs.
 * A file result must arrive as its absolute path, and a cancelled video pick must arrive as a
 * cancel, in that order.
 */
package com.sankuai.titans.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.sankuai.titans.result.v4.picture.PictureHolderV4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureHolderV4Test {

    @Test
    public void aPickedImageComesBackAsItsPathAndABackPressAsCancel() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Holds the callbacks in the order they arrive, and the "ok:" prefix tells a success apart
        // from a cancel.
        final List<String> answers = new ArrayList<>();
        PageConfig callback = new PageConfig() {
            @Override
            public void onSuccess(String realPath) {
                answers.add("ok:" + realPath);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        PictureHolderV4 holder = new PictureHolderV4(activity);

        // Uses request code 11 with a null second argument, and the holder is expected to start a
        // pick of external images for a result.
        holder.pickImage(11, null, callback);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Creates a real, non-empty file in the cache directory so that the returned Uri points at
        // something on disk.
        File image = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // receiveResult hands the reply back against the captured intent, as the system would, so
        // the holder's result handling runs with this file Uri.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        holder.pickVideo(12, null, callback);
        ShadowActivity.IntentForResult video = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.intent.getData());
        // The cancel carries no data intent, and the callback must still report a cancel.
        shadow.receiveResult(video.intent, Activity.RESULT_CANCELED, null);

        // Exactly two answers shows that each result gave one callback, and none was duplicated or
        // lost.
        assertEquals(2, answers.size());
        assertEquals("ok:" + image.getAbsolutePath(), answers.get(0));
        assertTrue(answers.get(1), answers.get(1).equals("cancel"));
    }
}
