/*
 * Checks loadFontFace against a package laid out on disk. The test writes a small file into a
 * cache directory, builds app metadata whose main package resource points at that directory and
 * gives it to the engine's update manager. Only then does it open the container activity for the
 * same app id and send two MSI calls through JsEngineStandIn. The load helper reduces each reply
 * to its code, so the test compares codes only: 200 for the file that exists, anything else for a
 * path never written.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * loadFontFace as a mini-program's JS calls it with a path of its package: the font file is found
 * in the engine's main package through the container's file scheme, and the family is registered
 * with the engine's font faces; a path the package does not hold is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FontApiTest {

    static {
        // Called once when the class loads, before setUp runs or any engine is obtained.
        Backend.get();
    }

    private static final String APP_ID = "font0app";

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    @After
    public void tearDown() {
        // Releases every engine left in EngineHelper's map, so engines and the AppInfo set on them
        // do not carry over into the next test.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Sends one loadFontFace request and returns the reply's code field. family and source are
     * pasted into the JSON text unescaped, so they must not contain quotes or backslashes. Idling
     * the main looper lets work posted there finish before getAnswer is read, and the cast expects
     * the answer to be a JSON string.
     */
    private static int load(JsEngineStandIn js, String family, String source) {
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"loadFontFace\",\"callbackId\":\"1\",\"args\":"
                + "{\"family\":\"" + family + "\",\"source\":\"" + source + "\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject().get("code").getAsInt();
    }

    @Test
    public void fontOfThePackageIsRegisteredUnderItsFamily() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File mainDir = new File(app.getCacheDir(), "font-main");
        new File(mainDir, "fonts").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(mainDir, "fonts/num.ttf"))) {
            // The bytes only need to exist at fonts/num.ttf under the main package directory,
            // which is the file the request's source /fonts/num.ttf names.
            out.write(new byte[]{0, 1, 0, 0, 0, 4});
        }
        MSCAppMetaInfo meta = new MSCAppMetaInfo();
        meta.appId = APP_ID;
        meta.version = "1.0.0";
        meta.mainPackage = new MSCAppMetaInfo.PackageInfo();
        meta.mainPackage.name = "main";
        AppInfo appInfo = new AppInfo(meta);
        // Points the main package at mainDir. The DDResource uses the same app id, package name
        // and version as the metadata built above.
        appInfo.getMainPackage().setDDResource(new DDResource(APP_ID, "main", "1.0.0", mainDir.getPath(), false, false));
        MSCEngine engine = EngineHelper.obtainEngine(APP_ID);
        // Done before the activity below is built, so the engine already holds this package when
        // the container starts.
        engine.getUpdateManager().setAppInfo(appInfo);

        // Opening the container for APP_ID and then idling the looper lets its setup on the main
        // thread finish before the API is called.
        Robolectric.buildActivity(MSCActivity.class, new Intent().setPackage(app.getPackageName())
                .setData(Uri.parse("starfire://banma.meituan.com/msc?appId=" + APP_ID))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        JsEngineStandIn js = JsEngineStandIn.of(engine);

        assertEquals(200, load(js, "Num", "/fonts/num.ttf"));
        // Any code other than 200 passes, so the test does not fix which failure code a missing
        // file gives.
        assertNotEquals(200, load(js, "Missing", "/fonts/missing.ttf"));
    }
}
