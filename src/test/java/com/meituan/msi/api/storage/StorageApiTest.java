/*
 * Exercises the storage calls on engines obtained from EngineHelper by appId, each with an
 * MSIManagerModule registered and no activity shown. The call helper sends one JSON call through
 * js and reads the answer at once, so these calls must answer synchronously. Each test uses its
 * own appId, and tearDown releases every engine afterwards.
 */
package com.meituan.msi.api.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.utility.CookieUtils;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The storage calls as a mini-program's JS makes them: what one mini-program stores it reads back,
 * another mini-program does not see it, a removed key is gone, and signing out clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageApiTest {

    static {
        Backend.get();
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    private static JsEngineStandIn start(String appId) {
        MSCEngine engine = EngineHelper.obtainEngine(appId);
        // The MSI module is registered on each engine before js is built over it.
        engine.registerModule(new MSIManagerModule());
        return JsEngineStandIn.of(engine);
    }

    private static JsonObject call(JsEngineStandIn js, String name, String args) {
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":" + args + "}");
        // No looper is idled, so the answer must already be there when getAnswer is read.
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject();
    }

    @Test
    public void storedDataIsReadBackOnlyByItsMiniProgram() {
        StartDriver.confirmAgreement();
        JsEngineStandIn first = start("storage-app-a");
        JsEngineStandIn second = start("storage-app-b");

        // The stored object comes back nested under data.data in the getStorage reply.
        assertEquals(200, call(first, "setStorage", "{\"key\":\"cart\",\"data\":{\"items\":[1,2],\"note\":\"x\"}}").get("code").getAsInt());
        JsonObject read = call(first, "getStorage", "{\"key\":\"cart\"}");
        assertEquals(200, read.get("code").getAsInt());
        JsonObject data = read.getAsJsonObject("data").getAsJsonObject("data");
        assertEquals(2, data.getAsJsonArray("items").size());
        assertEquals("x", data.get("note").getAsString());

        // The second appId reads the same key and gets a non-200 code: stored data is kept per
        // mini-program.
        assertNotEquals(200, call(second, "getStorage", "{\"key\":\"cart\"}").get("code").getAsInt());

        call(first, "removeStorage", "{\"key\":\"cart\"}");
        // After removeStorage the same read is non-200.
        assertNotEquals(200, call(first, "getStorage", "{\"key\":\"cart\"}").get("code").getAsInt());
    }

    @Test
    public void storageCallWithoutKeyIsRefused() {
        StartDriver.confirmAgreement();
        JsEngineStandIn js = start("storage-app-c");
        // setStorage without a key answers with a non-200 code.
        assertNotEquals(200, call(js, "setStorage", "{\"data\":1}").get("code").getAsInt());
    }

    @Test
    public void signingOutClearsStoredData() {
        StartDriver.confirmAgreement();
        JsEngineStandIn js = start("storage-app-d");
        assertEquals(200, call(js, "setStorage", "{\"key\":\"token\",\"data\":\"rider1001\"}").get("code").getAsInt());

        // What a page's IUser.logout (the sign-out) calls.
        CookieUtils.clearAllCookies();

        // Read after sign-out: the reply's msg is data not found.
        JsonObject read = call(js, "getStorage", "{\"key\":\"token\"}");
        assertEquals("data not found", read.get("msg").getAsString());
    }
}
