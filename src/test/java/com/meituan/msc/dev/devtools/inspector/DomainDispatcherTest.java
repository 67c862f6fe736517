/*
 * Checks how DomainDispatcher routes a "Domain.method" name to the matching method of a registered
 * ChromeDevtoolsDomain and turns what that method returns into a JSONObject. The nested Storage
 * domain records the calls it receives in a list, which the tests read afterwards; StorageItems is
 * the result type of its getItems. The tests cover a normal answer and an empty answer for a void
 * method. They cover METHOD_NOT_FOUND for a method that lacks the annotation and for a domain that
 * is not registered, and INTERNAL_ERROR for a method that throws DevToolsException. They also
 * check which fields JsonConverter requires when it reads a JsonRpcRequest.
 */
package com.meituan.msc.dev.devtools.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsException;
import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsResult;
import com.meituan.msc.dev.devtools.inspector.rpc.JsonRpcError;
import com.meituan.msc.dev.devtools.inspector.rpc.JsonRpcException;
import com.meituan.msc.dev.devtools.inspector.rpc.message.JsonRpcRequest;
import com.meituan.msc.dev.devtools.json.JsonConverter;
import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DomainDispatcherTest {

    /**
     * Only fields that were set appear in the JSON answer: absent stays null, and the first test
     * checks that no "absent" key is written.
     */
    public static class StorageItems implements DevToolsResult {
        @JsonProperty
        public List<String> entries;
        @JsonProperty
        public Integer count;
        @JsonProperty
        public String absent;
    }

    /** A DevTools domain named "Storage" as the client addresses it. */
    public static class Storage implements ChromeDevtoolsDomain {
        /**
         * Gets one "method#id@sessionId" entry for each call to enable or notExposed. The error
         * test expects it empty afterwards, which shows that notExposed never ran.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * A void method is answered with an empty JSON object.
         */
        @ChromeDevtoolsMethod
        public void enable(DebuggerBridge bridge, long id, String method, JSONObject params, String sessionId) {
            calls.add(method + "#" + id + "@" + sessionId);
        }

        @ChromeDevtoolsMethod
        public StorageItems getItems(DebuggerBridge bridge, long id, String method, JSONObject params, String sessionId) {
            StorageItems items = new StorageItems();
            // Echoes the request's "key" parameter as the first entry, so params {"key":"a"} give
            // ["a","b"]. optString gives "" when the key is missing.
            items.entries = Arrays.asList(params.optString("key"), "b");
            items.count = 2;
            return items;
        }

        @ChromeDevtoolsMethod
        public void removeItem(DebuggerBridge bridge, long id, String method, JSONObject params, String sessionId) throws DevToolsException {
            // Always throws. The dispatcher turns this into a JsonRpcException with INTERNAL_ERROR
            // that carries this text as its message.
            throw new DevToolsException("no such key: " + params.optString("key"));
        }

        public void notExposed(DebuggerBridge bridge, long id, String method, JSONObject params, String sessionId) {
            calls.add("notExposed");
        }
    }

    private final JsonConverter converter = new JsonConverter();

    @Test
    public void aDevToolsMessageIsAnsweredByItsDomainMethod() throws Exception {
        Storage storage = new Storage();
        DomainDispatcher dispatcher = new DomainDispatcher(converter, Collections.<ChromeDevtoolsDomain>singletonList(storage));

        // Reads the request as a client would send it: id 7 becomes a Long, params stays a
        // JSONObject and sessionId "s1" is kept.
        JsonRpcRequest request = converter.fromJson(
                new JSONObject("{\"id\":7,\"method\":\"Storage.getItems\",\"params\":{\"key\":\"a\"},\"sessionId\":\"s1\"}"),
                JsonRpcRequest.class);
        assertEquals(Long.valueOf(7), request.id);
        JSONObject result = dispatcher.dispatch(null, request.id, request.method, request.params, request.sessionId);
        assertEquals(new JSONArray("[\"a\",\"b\"]").toString(), result.getJSONArray("entries").toString());
        assertEquals(2, result.getInt("count"));
        assertTrue(!result.has("absent"));

        // params may be null for a method that does not read them, and the session id "s2" reaches
        // the method unchanged.
        JSONObject empty = dispatcher.dispatch(null, 8L, "Storage.enable", null, "s2");
        assertEquals(0, empty.length());
        assertEquals(Collections.singletonList("Storage.enable#8@s2"), storage.calls);
    }

    @Test
    public void unknownMethodsAndDomainFailuresAnswerWithErrors() throws Exception {
        Storage storage = new Storage();
        DomainDispatcher dispatcher = new DomainDispatcher(converter, Collections.<ChromeDevtoolsDomain>singletonList(storage));
        try {
            dispatcher.dispatch(null, 1L, "Storage.notExposed", new JSONObject(), "");
            fail();
        } catch (JsonRpcException e) {
            assertEquals(JsonRpcError.METHOD_NOT_FOUND, e.getError().code);
        }
        try {
            // No domain named "Network" is registered, which gives the same METHOD_NOT_FOUND code
            // as an unexposed method.
            dispatcher.dispatch(null, 2L, "Network.enable", new JSONObject(), "");
            fail();
        } catch (JsonRpcException e) {
            assertEquals(JsonRpcError.METHOD_NOT_FOUND, e.getError().code);
        }
        try {
            dispatcher.dispatch(null, 3L, "Storage.removeItem", new JSONObject("{\"key\":\"k\"}"), "");
            fail();
        } catch (JsonRpcException e) {
            assertEquals(JsonRpcError.INTERNAL_ERROR, e.getError().code);
            // The error object converts to JSON with the exception's text under "message".
            JSONObject error = converter.convertValue(e.getErrorObject(), JSONObject.class);
            assertEquals("no such key: k", error.getString("message"));
        }
        assertTrue(storage.calls.isEmpty());
    }

    @Test
    public void requiredFieldsMustBePresentWhenAMessageIsRead() throws Exception {
        try {
            // A message with an id but no "method" is rejected with IllegalArgumentException, so
            // "method" is required.
            converter.fromJson(new JSONObject("{\"id\":1}"), JsonRpcRequest.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // "id" may be left out, as in an event; it then stays null instead of becoming 0.
        JsonRpcRequest event = converter.fromJson(new JSONObject("{\"method\":\"Page.reload\"}"), JsonRpcRequest.class);
        assertNull(event.id);
        assertEquals("Page.reload", event.method);
        // Converting null gives null back, not an empty JSONObject.
        assertSame(null, converter.convertValue(null, JSONObject.class));
    }
}
