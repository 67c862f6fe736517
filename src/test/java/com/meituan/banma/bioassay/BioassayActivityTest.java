/*
 * Runs BioassayActivity's liveness check with a single face action. The engine's per-frame answers
 * come from ShadowBioassayNcnn, registered through @Config, which returns whatever showFace last
 * set. start launches a ResultActivity that stores the outcome instead of acting on it, then fires
 * the preview-started callback by reflection. sendFrames then feeds blank frames through the
 * shadow camera's preview callback. With the looper paused, each step idles the main looper, and
 * idleFor advances simulated time so the action's countdown can run.
 */
package com.meituan.banma.bioassay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.meituan.banma.bioassay.bean.ActionBean;
import com.meituan.banma.bioassay.bean.BioassayDetectResult;
import com.meituan.banma.bioassay.camera.CameraPreview;
import com.meituan.banma.bioassay.ui.BioassayActivity;
import com.meituan.banma.bioassay.utils.BioassayPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The liveness check on BioassayActivity: a face action passes when the engine sees the face in
 * enough frames, and the check fails when the action times out without one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowBioassayNcnn.class)
public class BioassayActivityTest {

    /**
     * Both outcome callbacks only store their result, so a null field means that outcome never
     * arrived.
     */
    public static class ResultActivity extends BioassayActivity {
        BioassayDetectResult passed;
        BioassayDetectResult failed;

        @Override
        public void onSuccess(BioassayDetectResult result) {
            passed = result;
        }

        @Override
        public void onFailure(BioassayDetectResult result) {
            failed = result;
        }
    }

    private ActivityController<ResultActivity> controller;

    @Before
    public void setUp() {
        // Registers camera 0 as front-facing and declares the front-camera feature, so the
        // activity finds a front camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
    }

    private ResultActivity start() throws Exception {
        ActionBean face = new ActionBean();
        face.type = ActionBean.TYPE_FACE;
        // The failure test idles 4 simulated seconds after start, which is enough to outlast this
        // duration.
        face.duration = 3;
        ArrayList<ActionBean> actions = new ArrayList<>();
        actions.add(face);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
        intent.putParcelableArrayListExtra("bioassayActions", actions);
        controller = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ResultActivity activity = controller.get();
        // The check's UI is the activity's only fragment, at index 0.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        // The preview surface comes up on a device; the fake surface has none, so its callback is
        // called here.
        Object preview = field(fragment, "preview");
        ((CameraPreview.PreviewCallback) field(preview, "callback")).onPreviewStarted();
        return activity;
    }

    /**
     * Walks from the runtime class up through its superclasses and returns the first declared
     * field with this name, made accessible; throws NoSuchFieldException if no class in the chain
     * declares it.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private void sendFrames(ResultActivity activity, int count) throws Exception {
        Camera camera = (Camera) field(activity.getSupportFragmentManager().getFragments().get(0), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < count; i++) {
            // width*height*3/2 is the size of one YUV 4:2:0 frame; for example, 640x480 gives
            // 460800 bytes, which clears the shadow's check that the data holds at least
            // width*height bytes.
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            // The short real pause lets work started off the main thread move on before idling
            // delivers whatever it posted.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void faceSeenInEveryFramePassesTheCheck() throws Exception {
        // The shadow reports code 0 with score 0.9 on every frame; the other tests use -1 and 0 so
        // that no face is seen.
        ShadowBioassayNcnn.showFace(0, 0.9f);
        ResultActivity activity = start();
        // Frames the detector is still busy with are dropped, so more than the three it needs are
        // sent.
        sendFrames(activity, 30);
        // One more simulated second drains anything the last frames left queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(activity.failed);
        assertNotNull(activity.passed);
        assertEquals(1, activity.passed.liveDetectPass);
        assertEquals(1, activity.passed.actionDetectResultList.size());
        assertEquals(1, activity.passed.actionDetectResultList.get(0).isSuccess);
    }

    @Test
    public void noFaceUntilTheCountdownEndsFailsTheCheck() throws Exception {
        ShadowBioassayNcnn.showFace(-1, 0f);
        ResultActivity activity = start();
        sendFrames(activity, 2);
        // Four simulated seconds run past the action's duration of 3, so the countdown ends
        // without a face.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertNull(activity.passed);
        assertNotNull(activity.failed);
        assertEquals(0, activity.failed.liveDetectPass);
        assertEquals(0, activity.failed.actionDetectResultList.get(0).isSuccess);
    }

    @Test
    public void leavingRightAfterThePreviewStartsKeepsRecordingOn() throws Exception {
        ShadowBioassayNcnn.showFace(-1, 0f);
        start();
        // Pauses the activity right after the preview starts, before any frames are sent.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Leaving this early must not record that the device cannot preview while recording.
        assertFalse(BioassayPrefs.isCannotPreviewWithRecorder());
    }
}
