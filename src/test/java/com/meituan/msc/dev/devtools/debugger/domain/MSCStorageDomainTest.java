/*
 * Checks that storage written through the MSI storage APIs and storage edited through the DevTools
 * MSCStorage domain are one store, each side seeing the other's changes. The test stores a key
 * with setStorage and lists it with MSCStorage.getItems through a DomainDispatcher. It then adds a
 * key with MSCStorage.setItem and reads it with getStorage. Last it clears through the domain and
 * checks that neither side finds anything. After each test, every engine that EngineHelper lists
 * is released.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.dev.devtools.inspector.DomainDispatcher;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.json.JsonConverter;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The DevTools storage domain shows, edits and clears the storage a mini-program writes through
 * its storage APIs.
 */
@RunWith(RobolectricTestRunner.class)
public class MSCStorageDomainTest {

    static {
        // Runs once when the class is loaded, before any test or tearDown in it.
        Backend.get();
    }

    @After
    public void tearDown() {
        // Releases each engine EngineHelper still lists, including the one obtained by name in the
        // test.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * The args text is spliced in raw, so it must already be valid JSON. callbackId is always "1",
     * and the answer for the returned id is parsed as a JSON object whose "code" the test compares
     * to 200.
     */
    private static JsonObject call(JsEngineStandIn js, String name, String args) {
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":" + args + "}");
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject();
    }

    @Test
    public void devToolsListsEditsAndClearsWhatTheMiniProgramStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        MSCEngine engine = EngineHelper.obtainEngine("devtools-storage-app");
        // The MSI module is registered before JsEngineStandIn wraps the engine, so the calls made
        // through js below go to it.
        engine.registerModule(new MSIManagerModule());
        JsEngineStandIn js = JsEngineStandIn.of(engine);
        // The stored data is the object {"n":2}. getItems below gives it back as JSON text in the
        // second slot of the key's entry.
        assertEquals(200, call(js, "setStorage", "{\"key\":\"cart\",\"data\":{\"n\":2}}").get("code").getAsInt());

        DomainDispatcher dispatcher = new DomainDispatcher(new JsonConverter(),
                Collections.<ChromeDevtoolsDomain>singletonList(new MSCStorage(engine)));
        // getItems answers with "entries", an array of [key, value] pairs. Only "cart" was stored,
        // so there is exactly one pair. The bridge is null and the session id is empty.
        JSONArray entries = dispatcher.dispatch(null, 1L, "MSCStorage.getItems", new JSONObject(), "")
                .getJSONArray("entries");
        assertEquals(1, entries.length());
        assertEquals("cart", entries.getJSONArray(0).getString(0));
        assertEquals(2, new JSONObject(entries.getJSONArray(0).getString(1)).getInt("n"));

        // setItem takes a key and a value. The value "abc" must come back from getStorage under
        // data.data.
        dispatcher.dispatch(null, 2L, "MSCStorage.setItem", new JSONObject("{\"key\":\"token\",\"value\":\"abc\"}"), "");
        JsonObject token = call(js, "getStorage", "{\"key\":\"token\"}");
        assertEquals(200, token.get("code").getAsInt());
        assertEquals("abc", token.getAsJsonObject("data").get("data").getAsString());

        // After clear, getStorage for "cart" answers with a code other than 200, and a fresh
        // getItems lists zero entries.
        dispatcher.dispatch(null, 3L, "MSCStorage.clear", new JSONObject(), "");
        assertNotEquals(200, call(js, "getStorage", "{\"key\":\"cart\"}").get("code").getAsInt());
        assertEquals(0, dispatcher.dispatch(null, 4L, "MSCStorage.getItems", new JSONObject(), "")
                .getJSONArray("entries").length());
    }
}
