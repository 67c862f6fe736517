/*
 * Calls KNB handlers in the starfire namespace on a KnbPage opened on the application before each
 * test, then checks their answers. page.call returns a handler's answer directly. Camera and album
 * handlers are started with page.send instead. For those, the test takes the activity request from
 * the page's activity shadow and delivers a result to it, then reads the answer with page.answer.
 * Uploads are checked by fetching the returned URL and looking for the written content. With the
 * looper paused, queued work runs only when the page or StartDriver settles it.
 */
package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.afollestad.materialcamera.CaptureActivity;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.starfire.library.mediaselector.MediaSelectorActivity;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's own KNB handlers that KnbTask registers, called by a page in the app's KNB activity:
 * uploads to the backend, map navigation, H5 logs and the camera.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnbAppHandlersTest {

    static {
        // Calls Backend.get once when the class loads; stored later reaches uploads through
        // Backend.get().baseUrl().
        Backend.get();
    }

    private Application app;
    private KnbPage page;

    @Before
    public void openPage() {
        app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // Opened after confirmAgreement so the page starts past the agreement step.
        page = KnbPage.open(app);
    }

    /**
     * Writes content as UTF-8 into the cache directory under name, replacing any earlier file of
     * that name, and returns it.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Relative paths are joined to the backend's base URL, while values starting with http are
     * fetched as they are. The \A delimiter makes Scanner read the whole body as one token, so an
     * empty body would throw on next().
     */
    private static String stored(String path) throws Exception {
        InputStream in = new URL(path.startsWith("http") ? path : Backend.get().baseUrl() + path).openStream();
        String stored = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return stored;
    }

    @Test
    public void uploadsStoreThePageFilesOnTheBackend() throws Exception {
        File picture = file("knb-upload.jpg", "knb-picture");
        // params is a nested object, and the whole argument is passed as JSON text.
        JSONObject image = page.call("starfire.uploadImage", "i1",
                new JSONObject().put("params", new JSONObject().put("filePath", picture.getPath())).toString());
        assertEquals("success", image.getString("status"));
        // The first entry's url must serve the bytes just uploaded.
        assertTrue(stored(image.getJSONArray("data").getJSONObject(0).getString("url")).contains("knb-picture"));

        // A path with .gone appended names no file, so the handler answers fail with errorCode
        // 3000.
        JSONObject missing = page.call("starfire.uploadImage", "i2",
                new JSONObject().put("params", new JSONObject().put("filePath", picture.getPath() + ".gone")).toString());
        assertEquals("fail", missing.getString("status"));
        assertEquals(3000, missing.getInt("errorCode"));

        File video = file("knb-upload.mp4", "knb-video");
        File cover = file("knb-cover.jpg", "knb-cover");
        // Both the video and its cover are uploaded in one call.
        JSONObject uploaded = page.call("starfire.uploadVideoInAlbum", "v1", new JSONObject().put("params",
                new JSONObject().put("videoPath", video.getPath()).put("videoPicPath", cover.getPath())).toString());
        // Only the video's fileUrl is fetched; the cover upload is not checked.
        assertTrue(stored(uploaded.getJSONObject("data").getJSONObject("videoResult").getString("fileUrl")).contains("knb-video"));
    }

    @Test
    public void mapNavigateNeedsADestinationAndOpensTheMapApp() throws Exception {
        // Coordinates without addressEnd are refused with errorCode -101 before any map app is
        // looked up.
        JSONObject noName = page.call("starfire.mapNavigate", "m1", "{\"dLat\":39.9,\"dLon\":116.4}");
        assertEquals(-101, noName.getInt("errorCode"));

        // Robolectric's package manager resolves nothing by default, so a map activity is
        // registered for a geo view intent with the default category.
        Intent geo = new Intent(Intent.ACTION_VIEW).setData(new Uri.Builder().scheme("geo").build())
                .addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo map = new ResolveInfo();
        map.activityInfo = new ActivityInfo();
        map.activityInfo.packageName = "com.tencent.map";
        map.activityInfo.name = "com.tencent.map.MapActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(geo, map);

        // With addressEnd present the call succeeds and starts an activity aimed at the registered
        // package.
        JSONObject answer = page.call("starfire.mapNavigate", "m2", "{\"dLat\":39.9,\"dLon\":116.4,\"addressEnd\":\"目的地\"}");
        assertEquals("success", answer.getString("status"));
        // The map start is read from the KNB activity's shadow.
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull("no map app was opened", started);
        assertEquals("com.tencent.map", started.getPackage());

        // handleLog with type upload must also answer success.
        assertEquals("success", page.call("starfire.handleLog", "l1", "{\"type\":\"upload\"}").getString("status"));
    }

    @Test
    public void takePictureInAlbumAnswersWithThePhotoTheCameraTook() throws Exception {
        // Sent without waiting for an answer, since the answer only comes after the camera
        // returns.
        page.send("starfire.takePictureInAlbum", "p1", "{\"params\":{\"size\":1,\"timeout\":5000}}");
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertNotNull("the camera was not opened", camera);
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());

        File photo = new File(app.getCacheDir(), "shot.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Compresses a 64x48 bitmap to JPEG at quality 90, so the file holds encoded image data
        // rather than plain text.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The result goes to the exact intent the handler started, so it reaches that request.
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        JSONObject answer = page.answer("p1");
        // Checks only that fileName names a non-empty file, not that it is shot.jpg itself.
        assertTrue(new File(answer.getJSONObject("data").getString("fileName")).length() > 0);
    }

    @Test
    public void selectPicturesInAlbumAnswersThePickedFilesAndOpenCameraViewOpensTheCamera() throws Exception {
        // Camera and storage permissions are granted before the call so the album can open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.send("starfire.selectPicturesInAlbum", "s1", "{\"params\":{\"max\":3}}");
        ShadowActivity.IntentForResult selector = shadowOf(page.activity).getNextStartedActivityForResult();
        assertNotNull("the album was not opened", selector);
        assertEquals(MediaSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // The requested max of 3 must reach the selector as the MaxPicsNum extra.
        assertEquals(3, selector.intent.getIntExtra("MaxPicsNum", 0));

        MediaBean picked = new MediaBean();
        picked.mediaType = MediaBean.MediaType.PIC;
        picked.path = file("album.jpg", "album-picture").getPath();
        ArrayList<MediaBean> outputList = new ArrayList<>();
        outputList.add(picked);
        // The selector's result carries picked items in the outputList extra; here it holds a
        // single PIC item.
        shadowOf(page.activity).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("outputList", outputList));
        // The first answered file must be the picked item's path unchanged.
        assertEquals(picked.path, page.answer("s1").getJSONObject("data").getJSONArray("files").getString(0));

        page.send("starfire.openCameraView", "c1", "{\"params\":{\"size\":1}}");
        // The selector request was already taken, so the next request for a result is the
        // camera's.
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertNotNull("the camera was not opened", camera);
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
    }

    @Test
    public void takeVideoInAlbumAnswersWithTheRecordedVideoAndItsCover() throws Exception {
        // Recording also needs RECORD_AUDIO beyond the photo permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        page.send("starfire.takeVideoInAlbum", "v1", "{\"params\":{\"videoSize\":5,\"duration\":10,\"timeout\":5000}}");
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertNotNull("the camera was not opened", camera);
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());

        // The recorded file is plain text; the answer must return its absolute path and a
        // non-empty cover file.
        File video = file("recorded.mp4", "recorded-video");
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        JSONObject data = page.answer("v1").getJSONObject("data");
        assertEquals(video.getAbsolutePath(), data.getString("videoPath"));
        assertTrue(new File(data.getString("videoPicPath")).length() > 0);
    }
}
