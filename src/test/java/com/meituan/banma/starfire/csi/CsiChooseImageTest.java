/*
 * Checks CSI calls that open a screen over a live H5 page. The test launches CommonActivity from a
 * plain activity and builds it from the started intent, so the page exists before any call.
 * chooseImage is sent without waiting; the album picker's result is handed to that page, and only
 * that result answers the call. previewImage and requestBluetoothPermission are checked through
 * the activity each one starts from the application.
 */
package com.meituan.banma.starfire.csi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiRequest;
import com.meituan.banma.starfire.knb.activity.ImageViewerActivity;
import com.meituan.banma.starfire.library.mediaselector.MediaSelectorActivity;
import com.meituan.banma.starfire.library.permission.PermissionRequestActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * CSI calls that open a screen over an H5 page of the app, on the page the start's activity
 * tracking knows (so this is the only test of its class): IMedia.chooseImage opens the album
 * picker and the picked file answers the call, IMedia.previewImage opens the image viewer at the
 * current picture, IHelmet.requestBluetoothPermission asks the location permissions.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CsiChooseImageTest {

    static {
        Backend.get();
    }

    @Test
    public void chooseImageAnswersThePickedPicturePreviewAndBluetoothPermissionOpenOverThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // Camera and storage permissions are granted up front so the picker opens directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // CommonActivity.launch only records a started intent on the opener; building
        // CommonActivity from that intent creates the H5 page the calls open over.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActivity.launch(opener, "https://page.example/h5/index.html");
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();

        CsiBasicServicesTest.Answer answer = new CsiBasicServicesTest.Answer();
        // returnType base64 asks for the picture's bytes in the answer; the looper is idled so the
        // picker gets started.
        Csi.sendRequest(new CsiRequest("IMedia.chooseImage", "{\"source\":\"gallery\",\"returnType\":\"base64\"}"), answer);
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaSelectorActivity.class.getName(), album.getComponent().getClassName());
        // Only one picture may be picked for this call.
        assertEquals(1, album.getIntExtra("MaxPicsNum", 0));

        File photo = new File(app.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("album photo".getBytes(StandardCharsets.UTF_8));
        }
        // The picker's result is built as the picker returns it: an outputList of MediaBean
        // entries of type PIC with the file's path, delivered to the page with RESULT_OK.
        MediaBean picked = new MediaBean();
        picked.mediaType = MediaBean.MediaType.PIC;
        picked.path = photo.getPath();
        ArrayList<MediaBean> outputList = new ArrayList<>();
        outputList.add(picked);
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("outputList", outputList));

        // The first photoInfo gives the path as localId and the file's bytes as base64 without
        // line breaks, which decode back to the written text.
        JsonObject info = answer.await("IMedia.chooseImage").json().getAsJsonArray("photoInfos").get(0).getAsJsonObject();
        assertEquals(photo.getPath(), info.get("localId").getAsString());
        assertEquals("album photo", new String(Base64.decode(info.get("base64").getAsString(), Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("gallery", info.get("source").getAsString());

        // current is the second of the two urls, so the viewer opens at index 1.
        CsiBasicServicesTest.call("IMedia.previewImage", "{\"urls\":[\"https://img.example/1.jpg\",\"" + photo + "\"],\"current\":\"" + photo + "\"}");
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index", -1));

        // With both location permissions denied, requestBluetoothPermission starts the permission
        // screen, with fine location as the first permission asked.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CsiBasicServicesTest.call("IHelmet.requestBluetoothPermission", "{}");
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.getStringArrayExtra("permissions")[0]);
    }
}
