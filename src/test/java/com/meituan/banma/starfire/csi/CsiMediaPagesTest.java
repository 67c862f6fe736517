/*
 * Drives IMedia calls that open the camera, album and player over an H5 page, built the same way
 * as in the image-choice test. Each choosing call goes through send(), which posts the request and
 * idles the main looper without waiting, because the answer only comes after the page receives an
 * activity result. The test takes the started-for-result intent from the page, returns a result to
 * it, then awaits. Camera results are followed by StartDriver.settle before the wait. The helpers
 * file() and picked() build the cache files and the MediaBean entries the album returns.
 */
package com.meituan.banma.starfire.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialcamera.CaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiRequest;
import com.meituan.banma.starfire.library.mediaselector.MediaSelectorActivity;
import com.meituan.banma.starfire.library.mediaselector.VideoPreviewActivity;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * IMedia calls that open the app's camera, album or player over an H5 page, on the page the
 * start's activity tracking knows (so this is the only test of its class): chooseImage from the
 * camera, chooseMedia from the album, chooseVideo from the camera, playVideo.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CsiMediaPagesTest {

    static {
        Backend.get();
    }

    @Test
    public void cameraAlbumAndPlayerAnswerWhatTheRiderTookOrPicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // RECORD_AUDIO is granted as well as camera and storage, because the video call records.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActivity.launch(opener, "https://page.example/h5/index.html");
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();

        // chooseImage from the camera: the app's camera, the photo it took
        CsiBasicServicesTest.Answer photo = send("IMedia.chooseImage", "{\"source\":\"camera\"}");
        // The camera is started for result from the page itself, so the page is where its result
        // must be delivered.
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        File shot = new File(app.getCacheDir(), "csi-shot.jpg");
        // A real 64 × 48 JPEG is written, so the service can read an actual photo at the returned
        // URI.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        StartDriver.settle();
        JsonObject taken = photo.await("IMedia.chooseImage").json().getAsJsonArray("photoInfos").get(0).getAsJsonObject();
        assertEquals("camera", taken.get("source").getAsString());
        // The answered localId names a non-empty file; only its length is checked.
        assertTrue(new File(taken.get("localId").getAsString()).length() > 0);

        // chooseMedia from the album: two pictures at most, each answered with its size
        CsiBasicServicesTest.Answer media = send("IMedia.chooseMedia", "{\"mediaType\":\"image\",\"parameter\":\"{\\\"count\\\":2}\"}");
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(2, album.intent.getIntExtra("MaxPicsNum", 0));
        assertEquals(0, album.intent.getIntExtra("MaxVideosNum", -1));
        ArrayList<MediaBean> outputList = new ArrayList<>();
        outputList.add(picked(file(app, "album-1.jpg", "first picture")));
        outputList.add(picked(file(app, "album-2.jpg", "second")));
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("outputList", outputList));
        JsonArray infos = media.await("IMedia.chooseMedia").json().getAsJsonArray("mediaInfos");
        assertEquals(2, infos.size());
        // Each entry carries the picked path as imageUri, the type and the byte count; "second" is
        // 6 bytes.
        assertEquals(outputList.get(1).path, infos.get(1).getAsJsonObject().get("imageUri").getAsString());
        assertEquals("image", infos.get(1).getAsJsonObject().get("type").getAsString());
        assertEquals("second".length(), infos.get(1).getAsJsonObject().get("fileSize").getAsInt());
        // the rider leaves the album without a choice
        CsiBasicServicesTest.Answer none = send("IMedia.chooseMedia", "{\"mediaType\":\"video\"}");
        // An album left with RESULT_CANCELED and no data fails the call with code 1.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, none.await("IMedia.chooseMedia").error.code);

        // chooseVideo from the camera: the recorded video and its cover
        CsiBasicServicesTest.Answer video = send("IMedia.chooseVideo", "{\"source\":\"camera\",\"maxDuration\":15000}");
        camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        File clip = file(app, "csi-clip.mp4", "recorded video");
        // The clip comes back as a file URI. After settling, the answer gives its absolute path,
        // the type, the source, 14 bytes as fileSize and a non-empty cover image as imageUri.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        StartDriver.settle();
        JsonObject recorded = video.await("IMedia.chooseVideo").json();
        assertEquals(clip.getAbsolutePath(), recorded.get("videoUri").getAsString());
        assertEquals("video", recorded.get("type").getAsString());
        assertEquals("camera", recorded.get("source").getAsString());
        assertEquals("recorded video".length(), recorded.get("fileSize").getAsInt());
        assertTrue(new File(recorded.get("imageUri").getAsString()).length() > 0);

        // playVideo opens the app's player
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the camera and album opened above
        }
        // The loop above emptied the application's queue of earlier starts, so the next started
        // activity is the one playVideo opens.
        CsiBasicServicesTest.call("IMedia.playVideo", "{\"videoUri\":\"" + Uri.fromFile(clip) + "\"}");
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the URI string as the preVideoUri extra.
        assertEquals(Uri.fromFile(clip).toString(), player.getStringExtra("preVideoUri"));
    }

    /**
     * Sends the request and idles once so the service can start its screen, but does not wait,
     * since these calls answer only after a result reaches the page.
     */
    private static CsiBasicServicesTest.Answer send(String name, String body) {
        CsiBasicServicesTest.Answer answer = new CsiBasicServicesTest.Answer();
        Csi.sendRequest(new CsiRequest(name, body), answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * Writes the text as UTF-8 into the cache directory; for ASCII text the byte count equals the
     * string length, which the fileSize checks rely on.
     */
    private static File file(Application app, String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * An album entry as the picker returns it: a picture carrying the file's path.
     */
    private static MediaBean picked(File file) {
        MediaBean bean = new MediaBean();
        bean.mediaType = MediaBean.MediaType.PIC;
        bean.path = file.getPath();
        return bean;
    }
}
