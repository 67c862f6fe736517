/*
 * Each test begins in recordAClip. It grants camera and storage permissions, writes a 12-byte clip
 * for CameraStandIn and has TakeVideoInAlbumH5Handler handle a request from a bare PageActivity.
 * It then captures the CaptureActivity intent that the handler started for a result. The online
 * test runs that capture, passes its result back to the page and polls until the bridge callback
 * answers. The answer must have code 0, a 12-byte video and a cover picture file. The offline test
 * removes the active network and expects the capture screen to stay open on PlaybackVideoFragment
 * with a dialog showing.
 */
package com.meituan.banma.starfire.ui.media;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.afollestad.materialcamera.CaptureActivity;
import com.afollestad.materialcamera.internal.PlaybackVideoFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.common.activity.CommonBaseActivity;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.jshandler.h5.TakeVideoInAlbumH5Handler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoReviewTest {

    /**
     * An empty concrete subclass, so the handler has a CommonBaseActivity to run in. It is public
     * and static so Robolectric can create it.
     */
    public static class PageActivity extends CommonBaseActivity {
    }

    /**
     * Gets each respond payload in arrival order; the online test expects exactly one entry.
     */
    private final List<String> answers = new ArrayList<>();

    private final JsBridge.ResponseCallback callback = new JsBridge.ResponseCallback() {
        @Override
        public String getCallbackId() {
            // Fixed callback id; nothing in these tests reads it back.
            return "9";
        }

        @Override
        public void respond(String responseData) {
            answers.add(responseData);
        }
    };

    /**
     * Both fields are set in recordAClip and read by each test; request is the handler's capture
     * request on page.
     */
    private PageActivity page;
    private ShadowActivity.IntentForResult request;

    @Before
    public void recordAClip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = new File(app.getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        // These 12 bytes are the clip's whole content; the online test's length check of 12
        // depends on this exact count.
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        out.close();
        // Set through a static call and cleared in tearDown so the clip does not outlive the test.
        CameraStandIn.setImage(clip);

        page = Robolectric.buildActivity(PageActivity.class).setup().get();
        // The request JSON carries videoSize 5, videoPicSize 1 and timeout 5000. Handling it
        // starts an activity for a result on page, which the next line reads.
        new TakeVideoInAlbumH5Handler<>(page).handle("{\"videoSize\":5,\"videoPicSize\":1,\"timeout\":5000}", callback);
        request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        CameraStandIn.setImage(null);
    }

    @Test
    public void onlineTheReviewedClipReachesTheH5Answer() throws Exception {
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // In the online case the capture is expected to finish during setup, with no user step.
        assertTrue(camera.isFinishing());
        ShadowActivity cameraShadow = shadowOf(camera);
        assertEquals(android.app.Activity.RESULT_OK, cameraShadow.getResultCode());
        // Robolectric does not pass results between activities by itself, so the capture's code
        // and intent are handed to page for the same request intent.
        shadowOf(page).receiveResult(request.intent, cameraShadow.getResultCode(), cameraShadow.getResultIntent());

        // Up to 100 rounds, each advancing the main looper clock by 100 ms and sleeping 20 ms of
        // real time. The loop stops at the first answer.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, answers.size());
        JsonObject answer = new JsonParser().parse(answers.get(0)).getAsJsonObject();
        assertEquals(0, answer.get("code").getAsInt());
        File video = new File(answer.getAsJsonObject("data").get("videoPath").getAsString());
        // 12 matches the bytes written in recordAClip, so the answer points at a file with the
        // clip's length.
        assertEquals(12, video.length());
        assertTrue(new File(answer.getAsJsonObject("data").get("videoPicPath").getAsString()).isFile());
    }

    @Test
    public void offlineTheReviewKeepsTheClipAndOffersTheSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, ConnectivityManager reports no connection before the
        // capture screen is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        assertFalse(camera.isFinishing());
        // Reads the first fragment of the framework FragmentManager, not a support one.
        assertTrue(camera.getFragmentManager().getFragments().get(0) instanceof PlaybackVideoFragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
