package com.meituan.banma.starfire.ui.media;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.afollestad.materialcamera.CaptureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.common.activity.CommonBaseActivity;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.jshandler.h5.TakePictureHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakePictureTest {

    public static class PageActivity extends CommonBaseActivity {
    }

    private final List<String> answers = new ArrayList<>();

    private final JsBridge.ResponseCallback callback = new JsBridge.ResponseCallback() {
        @Override
        public String getCallbackId() {
            return "7";
        }

        @Override
        public void respond(String responseData) {
            answers.add(responseData);
        }
    };

    @After
    public void tearDown() {
        CameraStandIn.setImage(null);
    }

    @Test
    public void aStillShotReachesTheH5AnswerOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File lens = new File(app.getCacheDir(), "lens.jpg");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        FileOutputStream out = new FileOutputStream(lens);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        CameraStandIn.setImage(lens);

        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        new TakePictureHandler<>(page).handle("{\"size\":1,\"timeout\":3000}", callback);

        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        ShadowActivity cameraShadow = shadowOf(camera);
        assertTrue(camera.isFinishing());
        shadowOf(page).receiveResult(request.intent, cameraShadow.getResultCode(), cameraShadow.getResultIntent());

        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, answers.size());
        JsonObject answer = new JsonParser().parse(answers.get(0)).getAsJsonObject();
        assertEquals(0, answer.get("code").getAsInt());
        File saved = new File(answer.getAsJsonObject("data").get("fileName").getAsString());
        assertTrue(saved.isFile() && saved.length() > 0);

        // the timeout of the capture must not answer a second time after the picture came back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, answers.size());
    }
}
