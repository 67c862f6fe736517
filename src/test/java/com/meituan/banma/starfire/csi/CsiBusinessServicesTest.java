/*
 * Exercises the business CSI services through the shared call() helper, which sends a request and
 * idles the main looper until it answers. Each test arranges platform state with Robolectric
 * shadows, such as the clipboard, started activities, Bluetooth, the package manager and toasts,
 * then checks the answer or its effect. StartDriver.confirmAgreement is called before every test,
 * and Backend.get() once when the class loads.
 */
package com.meituan.banma.starfire.csi;

import static com.meituan.banma.starfire.csi.CsiBasicServicesTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The business CSI services after the app's start: share through the share library's channel,
 * contact and helmet state, the update check, media and voice over the app's files and audio.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CsiBusinessServicesTest {

    static {
        Backend.get();
    }

    /**
     * The Robolectric application, read again before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
    }

    @Test
    public void shareGoesToTheChannelOfItsTypeAndAnswersItsResult() throws Exception {
        // 0x800: the copy-link channel
        assertNull(call("IShare.share", "{\"type\":2048,\"title\":\"Order 42\",\"content\":\"ready\",\"url\":\"https://page.example/o/42\"}").error);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Order 42 ready", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With an empty title and empty content, the same channel fails with -1.
        assertEquals(-1, call("IShare.share", "{\"type\":2048,\"title\":\"\",\"content\":\"\"}").error.code);
        // Type 3 is refused with 400 as a bad parameter.
        assertEquals(400, call("IShare.share", "{\"type\":3,\"title\":\"Order 42\"}").error.code);
    }

    @Test
    public void contactAndHelmetAnswerTheCallAndTheBluetoothState() throws Exception {
        call("IContact.callPhone", "{\"phoneNumber\":\"13800001001\"}");
        // callPhone starts a dial screen rather than a call: ACTION_DIAL with the number as a tel:
        // URI.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001001", dial.getDataString());

        // BLE support is reported, so the answer depends on the adapter and the permissions: 1
        // when the adapter is off, 2 when it is on but location is denied, 0 when it is on and
        // location is granted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(1, call("IHelmet.getBluetoothState", "{}").data);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(2, call("IHelmet.getBluetoothState", "{}").data);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(0, call("IHelmet.getBluetoothState", "{}").data);
        // With no A2DP connection, neither type 2 nor type 1 is connected.
        assertEquals(false, call("IHelmet.isHelmetConnect", "{\"type\":2}").data);
        assertEquals(false, call("IHelmet.isHelmetConnect", "{\"type\":1}").data);
        // Once the A2DP profile reports connected, type 1 answers true.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        assertEquals(true, call("IHelmet.isHelmetConnect", "{\"type\":1}").data);
    }

    @Test
    public void mapKeepsTheRidersNavigationMapAndListsTheInstalledMapApps() throws Exception {
        // Before any map is chosen, the call reads -1.
        assertEquals(-1, call("IMap.getNavigationMap", "{}").data);
        call("IMap.setNavigationMap", "{\"type\":2}");
        assertEquals(2, call("IMap.getNavigationMap", "{}").data);

        ResolveInfo map = new ResolveInfo();
        map.activityInfo = new ActivityInfo();
        map.activityInfo.packageName = "com.baidu.BaiduMap";
        map.activityInfo.name = "com.baidu.BaiduMap.MapActivity";
        map.nonLocalizedLabel = "百度地图";
        Intent geo = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("geo").build()).addCategory(Intent.CATEGORY_DEFAULT);
        // A map app is made resolvable for a geo VIEW intent with the default category;
        // getInstalledMap lists it with its label, its package and type 2 for this package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(geo, map);
        // The answer is a list, so it is round-tripped into a JsonArray instead of going through
        // Answer.json().
        JsonArray maps = JsonUtil.fromJson(JsonUtil.toJson(call("IMap.getInstalledMap", "{}").data), JsonArray.class);
        assertEquals(1, maps.size());
        assertEquals(2, maps.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals("百度地图", maps.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("com.baidu.BaiduMap", maps.get(0).getAsJsonObject().get("packageName").getAsString());
    }

    @Test
    public void checkUpdateAsksTheBackendAndTellsTheRiderTheAppIsCurrent() throws Exception {
        call("ICommon.checkUpdate", "{}");
        // StartDriver.settle runs after the call so the backend's reply can lead to the toast
        // checked next.
        StartDriver.settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaAndVoiceAnswerFromTheFilesAndTheAudioStream() throws Exception {
        File picture = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 30 × 20 PNG is written so getImageInfo has dimensions to report.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject info = call("IMedia.getImageInfo", "{\"src\":\"" + picture + "\"}").json();
        assertEquals(30, info.get("width").getAsInt());
        assertEquals(20, info.get("height").getAsInt());

        // Compressing at quality 50 writes a .jpg file. Only its bounds are decoded, and the width
        // stays 30.
        String compressed = call("IMedia.compressImage", "{\"src\":\"" + picture + "\",\"quality\":50}").json()
                .get("tempFilePath").getAsString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed, options);
        assertTrue(compressed.endsWith(".jpg"));
        assertEquals(30, options.outWidth);

        // A volume of 5 is set and read back unchanged.
        call("IVoice.setVoicePlayVolume", "{\"volume\":5}");
        assertEquals(5, call("IVoice.getVoicePlayVolume", "{}").data);
    }
}
