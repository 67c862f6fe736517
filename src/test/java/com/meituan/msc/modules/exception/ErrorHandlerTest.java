/*
 * Checks how a JS error reaches the screen. open() starts MSCActivity for APP_ID and returns its
 * engine; throwInJs builds an error object with a message, an id and one stack frame, and invokes
 * ErrorHandler.reportException with it through JsEngineStandIn; awaitDialog pumps the main looper
 * until a dialog appears or time runs out. DebugHelper.debugMode is a static field, so the
 * dev-mode test sets it and tearDown always sets it back to false, dismisses any red box, and
 * releases every engine.
 */
package com.meituan.msc.modules.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.dev.devtools.ui.RedBoxDialog;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * An error the mini-program's JS throws reaches the engine's error handler, which in dev mode shows
 * it on the error screen over the mini-program's page; outside dev mode nothing is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    static {
        Backend.get();
    }

    private static final String APP_ID = "cddf0bca179b4e8f";

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    @After
    public void tearDown() {
        // Resetting the static flag keeps a later test from running in dev mode.
        DebugHelper.debugMode = false;
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            // The red box is dismissed before the engine is released, so no dialog is left
            // showing.
            engine.getExceptionHandler().dismissRedbox();
            EngineHelper.releaseEngine(engine);
        }
    }

    private static MSCEngine open() {
        // appendQueryParameter encodes the app id into the URI. No targetPath is given.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("starfire://banma.meituan.com/msc").buildUpon()
                .appendQueryParameter("appId", APP_ID).build());
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MSCActivity.class, intent).setup().get().getContainer().getEngine();
    }

    private static void throwInJs(MSCEngine engine, String message) throws Exception {
        // The error has a message, a numeric id and a stack array of frames, each with methodName,
        // file, lineNumber and column.
        JSONObject error = new JSONObject().put("message", message).put("id", 3)
                .put("stack", new JSONArray().put(new JSONObject().put("methodName", "onLoad")
                        .put("file", "pages/index.js").put("lineNumber", 12).put("column", 4)));
        // The arguments are a JSON array whose single element is the error object.
        JsEngineStandIn.of(engine).invoke("ErrorHandler", "reportException", new JSONArray().put(error));
    }

    private static Dialog awaitDialog() throws InterruptedException {
        // Up to 100 rounds of idle, check and 20 ms sleep, about 2 seconds. It returns null when
        // no dialog shows by then, which the non-dev test relies on.
        for (int i = 0; i < 100; i++) {
            // Idling first lets a dialog show that was posted to the main looper.
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void jsErrorShowsOnErrorScreenInDevMode() throws Exception {
        // Dev mode is switched on before the engine is opened and the error is reported.
        DebugHelper.debugMode = true;
        MSCEngine engine = open();
        throwInJs(engine, "x is not defined");
        Dialog dialog = awaitDialog();
        assertTrue(dialog instanceof RedBoxDialog);
        assertTrue(dialog.isShowing());
        engine.getExceptionHandler().dismissRedbox();
        // The main looper is idled so any work posted by dismissRedbox runs before isShowing is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void jsErrorOutsideDevModeShowsNothing() throws Exception {
        MSCEngine engine = open();
        throwInJs(engine, "x is not defined");
        // Passes only after awaitDialog has waited its full time and found no dialog.
        assertNull(awaitDialog());
    }
}
