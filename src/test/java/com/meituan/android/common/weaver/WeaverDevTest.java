package com.meituan.android.common.weaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.weaver.dev.FFPDebugConfig;
import com.meituan.android.common.weaver.dev.R;
import com.meituan.android.common.weaver.dev.WeaverDev;
import com.meituan.android.common.weaver.dev.activity.FFPDebugActivity;
import com.meituan.android.common.weaver.dev.mapping.MappingHelper;
import com.meituan.android.common.weaver.dev.mapping.MappingReader;
import com.meituan.android.common.weaver.dev.tracer.SysTrace;
import com.meituan.android.common.weaver.dev.tracer.Trace2FileImpl;
import com.meituan.android.common.weaver.impl.natives.GridsChecker;
import com.meituan.android.common.weaver.impl.natives.matchers.ImageViewMatcher;
import com.meituan.android.common.weaver.impl.natives.matchers.TextViewMatcher;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.horn.HornStandInServer;

/**
 * The first-screen developer tool: its settings screen switches and keeps the tracer, the file
 * tracer writes the app's and a web page's trace points (KNB ffp.webview_trace), the grid check
 * reads a screen, and a mapping file renames the hook config
 * that comes from Horn.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WeaverDevTest {

    static {
        Backend.get();
    }

    /**
     * Horn takes its configuration once a process, so one server serves the whole class.
     */
    private static HornStandInServer server;
    /**
     * Set anew before every test from Robolectric's application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is created and filled only on the first test. Its "ffp-dev" hook config lists
        // onCreate and render for com.example.Home.
        if (server == null) {
            server = new HornStandInServer();
            server.put("ffp-dev", "{\"com.example.Home\":[\"onCreate\",\"render\"]}");
            server.start();
        }
        // Set before each test, since the property must point at the running server before the
        // agreement is confirmed.
        System.setProperty("horn.base.url", server.address());
        StartDriver.confirmAgreement();
        app = RuntimeEnvironment.getApplication();
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the field after stopping keeps a second stop from happening and lets the next
        // test class start a new server.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @After
    public void tearDown() {
        if (WeaverDev.sWeaverDev != null) {
            // The tracer is detached before the singleton is dropped; a file tracer left attached
            // would keep receiving sections in the next test.
            WeaverDev.sWeaverDev.changeTracer(null);
        }
        WeaverDev.sWeaverDev = null;
        FFPDebugConfig.sConfig = new FFPDebugConfig();
    }

    @Test
    public void chosenTracerIsKeptAndRestoredAtNextInit() {
        ActivityController<FFPDebugActivity> controller = Robolectric.buildActivity(FFPDebugActivity.class).setup();
        RadioGroup trackers = controller.get().findViewById(R.id.rg_ffp_trackers);

        // Checking the radio button alone must switch the tracer and turn logging on, without any
        // save action.
        trackers.check(R.id.rb_ffp_sys);

        assertTrue(Weaver.sTracer instanceof SysTrace);
        assertTrue(WeaverDev.sWeaverDev.isWithLog());
        controller.pause().stop().destroy();

        // Simulates a new process: the tracer, the singleton and the in-memory config are dropped,
        // so init can only find "sys" in whatever the screen kept.
        WeaverDev.sWeaverDev.changeTracer(null);
        WeaverDev.sWeaverDev = null;
        FFPDebugConfig.sConfig = new FFPDebugConfig();
        WeaverDev.init(app);

        assertEquals("sys", FFPDebugConfig.sConfig.tracker);
        assertTrue(Weaver.sTracer instanceof SysTrace);
        assertTrue(FFPDebugConfig.sConfig.logVerbose);
    }

    @Test
    public void fileTracerRecordsNativeAndWebPagePoints() throws Exception {
        WeaverDev.init(app);
        File out = new File(app.getCacheDir(), "ffptrace.txt");
        Trace2FileImpl tracer = new Trace2FileImpl(app, out.getPath());
        WeaverDev.sWeaverDev.changeTracer(tracer);
        // Waits up to 10 s of real time for the file tracer to start recording before any point is
        // written.
        long deadline = System.currentTimeMillis() + 10000;
        while (!tracer.isRecording() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        ITracer current = Weaver.getTracer();
        current.beginSection("ffp.page");
        final List<String> answers = new ArrayList<>();
        // A message with type "instant" becomes the "ffp.web.firstPaint" entry with phase "I" and
        // a success answer. The second message has no type, gets a fail answer and writes nothing.
        webTrace("{\"type\":\"instant\",\"name\":\"firstPaint\"}", answers);
        webTrace("{\"name\":\"firstPaint\"}", answers);
        current.endSection();
        // Stopping recording finishes the file so it reads back as one JSON array.
        tracer.setRecording(false);

        JSONArray events = new JSONArray(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(4, events.length());
        assertEquals("ffp.page", events.getJSONObject(1).getString("name"));
        assertEquals("B", events.getJSONObject(1).getString("ph"));
        assertEquals("ffp.web.firstPaint", events.getJSONObject(2).getString("name"));
        assertEquals("I", events.getJSONObject(2).getString("ph"));
        assertEquals("E", events.getJSONObject(3).getString("ph"));
        assertEquals("success", new JSONObject(answers.get(0)).getString("status"));
        assertEquals("fail", new JSONObject(answers.get(1)).getString("status"));
    }

    /**
     * Uses the first handler registered under "ffp.webview_trace", gives it the message as its
     * arguments, and collects its answer whether it arrives as a string or as JSON.
     */
    private static void webTrace(String args, final List<String> answers) {
        BaseJsHandler handler = ServiceLoader.getServices(BaseJsHandler.class, "ffp.webview_trace").get(0);
        handler.init(null, new JsBean("ffp.webview_trace", "1", args));
        handler.setJsCallback(new JsCallback<String>() {
            @Override
            public void handleJsArgs(String result) {
                answers.add(result);
            }

            @Override
            public void handleJsonArgs(JSONObject result) {
                answers.add(result.toString());
            }
        });
        handler.doExec();
    }

    @Test
    public void gridCheckMarksTheGridsTextCovers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText("今日订单");
        content.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
        TextView empty = new TextView(activity);
        empty.setText(" ");
        content.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
        activity.setContentView(content);
        // Lays the content out at 300 × 600 px, so the two 40 px rows fill only y = 0 to 80.
        content.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 300, 600);

        // The expected view type has 18 marks; the real text makes the first three grids valid,
        // and the whitespace-only view adds none.
        GridsChecker checker = new GridsChecker(3);
        checker.onePiece(activity, content, Arrays.asList(new TextViewMatcher(), new ImageViewMatcher(activity, checker)), true);

        assertEquals(3, checker.mGridValidCount);
        assertTrue(checker.isMatchRule());
        assertEquals("TTTXXXXXXXXXXXXXXX", checker.getViewType());
        // The layout's views end at 80 px of 600, and the check must not report reaching the
        // bottom.
        assertFalse(checker.getReachBottom());
    }

    @Test
    public void mappingRenamesTheHornHookConfig() throws Exception {
        WeaverDev.init(app);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for Horn to cache the "ffp-dev" config, since the mapping only renames
        // hooks that config names.
        while (TextUtils.isEmpty(Horn.accessCache("ffp-dev")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        MappingHelper helper = new MappingHelper(app, "apk1");
        // Maps com.example.Home to a.b, with onCreate to c and render to d; the field line and
        // com.example.Other (not in the hook config) must not show up among the results.
        String mapping = "com.example.Home -> a.b:\n"
                + "    int count -> a\n"
                + "    12:14:void onCreate(android.os.Bundle):30:32 -> c\n"
                + "    void render() -> d\n"
                + "com.example.Other -> a.c:\n"
                + "    void render() -> e\n";

        helper.onFetchReader(new MappingReader(new ByteArrayInputStream(mapping.getBytes(StandardCharsets.UTF_8))));

        // A second helper with the same "apk1" key reads back what the first one stored, so the
        // result did not stay inside a single instance.
        Map<String, Set<String>> methods = new MappingHelper(app, "apk1").getClass2MethodName();
        assertNotNull(methods);
        assertEquals(2, methods.get("a.b").size());
        assertTrue(methods.get("a.b").containsAll(Arrays.asList("c", "d")));
        // com.example.Other also has a render method, but it is absent from the hook config, so
        // a.c gets no entry.
        assertFalse(methods.containsKey("a.c"));
    }
}
