/*
 * Opens a KNB page after the start and calls the MRN.* bridge methods through it. Each answer is
 * checked against state the test sets up first: storage values for the strategy, bundle files
 * written into the bundle directory, MRN activities launched directly, pending analytics events,
 * the Horn configs and a shifted backend clock. The static block starts a Horn server holding two
 * configs and publishes its address as horn.base.url before any test runs, so handlers that read
 * Horn get those configs. Each test confirms the agreement itself before opening its page. With
 * the looper paused, asynchronous results are waited for in bounded settle loops.
 */
package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNEngine;
import com.meituan.android.mrn.engine.MRNInstanceRegistry;
import com.meituan.android.mrn.utils.ABStrategyResolver;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import standin.horn.HornStandInServer;

/**
 * The MRN container's KNB handlers, as the ServiceLoader registry hands them to a web page after
 * the start: MRN.toast shows the page's message, MRN.closePage closes the page, MRN.getABStrategy
 * answers the experiment's strategy, MRN.preLoadByPageURL starts the page's bundle, MRN.openPage
 * answers with the opened page's result, MRN.getBundleInfo and MRN.listContainers answer from the
 * installed bundles and open pages, MRN.lxTrack writes the page's analytics event, MRN.registerHorn
 * answers with the Horn config, MRN.switchPage with the page-switch rule's React page,
 * MRN.currentSNTPTimeInterval with the synchronized clock.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MrnKnbHandlersTest {

    static {
        // Backend is created before the Horn server starts and before any test runs.
        Backend.get();
        // the Horn configs of the page bridges, served from the start of the class's JVM
        HornStandInServer horn = new HornStandInServer().put("mrn_knb_switch", "{\"open\":1}")
                .put("mrn_downgrade_config_android_common",
                        "[{\"activity\":{\"src\":\"starfire://banma.meituan.com/web?url=https://example.test/app/orders\","
                        + "\"target\":\"starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=orders&mrn_component=main\"}}]");
        // A static initializer cannot throw checked exceptions, so a start failure is rethrown
        // unchecked and the class fails to load.
        try {
            horn.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The property is set only after start, so it carries the address of the running server.
        System.setProperty("horn.base.url", horn.address());
    }

    @Test
    public void toastAndClosePageActOnTheCallingPage() throws Exception {
        StartDriver.confirmAgreement();
        KnbPage page = KnbPage.open(RuntimeEnvironment.getApplication());

        // The toast text comes from params.data.message, and the toast is read back from
        // Robolectric's latest toast.
        JSONObject answer = page.call("MRN.toast", "t1", "{\"params\":{\"showType\":3,\"data\":{\"message\":\"已保存\"}}}");
        assertEquals("success", answer.getString("status"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // closePage is sent without reading an answer; settle runs once before the page activity
        // is checked for finishing.
        page.send("MRN.closePage", "c1", "{\"params\":{}}");
        StartDriver.settle();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void strategyAndPreloadAnswerFromTheContainer() throws Exception {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        // Writes the experiment config into the status storage under the dev config key with the
        // switcher turned on. The loop then polls the resolver every 20 ms for up to 10 seconds
        // until rider_home resolves, so the handler later reads B.
        CIPStorageCenter status = CIPStorageCenter.instance(app, "mtplatform_status", 2);
        status.setString("abtestv2_dev_config_pref", "{\"rider_home\":\"B\"}");
        status.setInteger("abtestv2_setting_switcher_pref", 1);
        long end = System.currentTimeMillis() + 10_000;
        while (ABStrategyResolver.resolve(app, "rider_home") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The engine is initialized before the bundle directory is asked for. Bundle
        // rn_banma_knbpre 0.1.0 gets a one-line index.android.bundle so there is something to
        // preload.
        MRNEngine.init(app);
        File dir = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_knbpre", "0.1.0");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        KnbPage page = KnbPage.open(app);

        JSONObject strategy = page.call("MRN.getABStrategy", "a1", "{\"params\":{\"exptCode\":\"rider_home\"}}");
        assertEquals("B", strategy.getString("data"));

        // The MRN URL with biz banma and entry knbpre is expected to preload bundle
        // rn_banma_knbpre, which the registry then holds. A plain https URL is not an MRN page and
        // answers fail.
        JSONObject preload = page.call("MRN.preLoadByPageURL", "p1",
                "{\"params\":{\"url\":\"starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=knbpre&mrn_component=main\"}}");
        assertEquals("success", preload.getString("status"));
        assertNotNull(MRNInstanceRegistry.getInstance().findInstance("rn_banma_knbpre"));
        assertEquals("fail", page.call("MRN.preLoadByPageURL", "p2", "{\"params\":{\"url\":\"https://page.example/\"}}").getString("status"));
    }

    @Test
    public void openPageAnswersWithThePageResult() throws Exception {
        StartDriver.confirmAgreement();
        KnbPage page = KnbPage.open(RuntimeEnvironment.getApplication());

        // The outer params carry url plus an inner params object; orderId 7 must reach the started
        // intent's data as the query parameter "7".
        page.send("MRN.openPage", "o1", "{\"params\":{\"url\":\"starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=order&mrn_component=main\",\"params\":{\"orderId\":7}}}");
        ShadowActivity.IntentForResult opened = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("7", opened.intent.getData().getQueryParameter("orderId"));
        // The result goes back to the page activity through the shadow, using the intent that was
        // opened.
        shadowOf(page.activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("resultData", "{\"paid\":true}"));

        // send returned no answer, so the answer for o1 is read afterwards. It carries resultData,
        // resultCode and the requestCode of the opened page.
        JSONObject answer = page.answer("o1");
        assertEquals("{\"paid\":true}", answer.getString("resultData"));
        assertEquals(Activity.RESULT_OK, answer.getInt("resultCode"));
        assertEquals(opened.requestCode, answer.getInt("requestCode"));
    }
    @Test
    public void bundleInfoAndContainerListAnswerFromTheOpenPages() throws Exception {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        MRNEngine.init(app);
        File dir = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_knbinfo", "0.3.0");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        // Launches an MRN container for entry knbinfo and component detail, so that listContainers
        // has an open page to report.
        MRNBaseActivity mrnPage = Robolectric.buildActivity(MRNBaseActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=knbinfo&mrn_component=detail"))).setup().get();
        KnbPage page = KnbPage.open(app);

        // The version comes from the directory written above for rn_banma_knbinfo 0.3.0; a bundle
        // name with nothing installed answers fail.
        JSONObject info = page.call("MRN.getBundleInfo", "i1", "{\"params\":{\"bundleName\":\"rn_banma_knbinfo\"}}");
        assertEquals("0.3.0", info.getJSONObject("data").getString("version"));
        assertEquals("fail", page.call("MRN.getBundleInfo", "i2", "{\"params\":{\"bundleName\":\"rn_banma_none\"}}").getString("status"));

        JSONArray containers = page.call("MRN.listContainers", "l1", "{\"params\":{}}").getJSONArray("data");
        // The last entry is taken as the container launched above; it must name its bundle and
        // component and carry the root view tag of its React root view.
        JSONObject last = containers.getJSONObject(containers.length() - 1);
        assertEquals("rn_banma_knbinfo", last.getString("bundleName"));
        assertEquals("detail", last.getString("componentName"));
        assertEquals(mrnPage.getContainer().getReactRootView().getRootViewTag(), last.getInt("rootTag"));
    }

    @Test
    public void lxTrackWritesThePagesClick() throws Exception {
        StartDriver.confirmAgreement();
        KnbPage page = KnbPage.open(RuntimeEnvironment.getApplication());

        // Type mc is expected to become event nm MC, and valLab to become val_lab with orderId
        // kept as the integer 7.
        JSONObject answer = page.call("MRN.lxTrack", "x1",
                "{\"params\":{\"type\":\"mc\",\"bid\":\"b_order_click\",\"cid\":\"c_order\",\"valLab\":{\"orderId\":7}}}");
        assertEquals("success", answer.getString("status"));
        // The click is read as the last of the channel's pending events, so it must be the newest
        // one written.
        List<Map<String, Object>> events = Statistics.getChannel().pendingEvents();
        Map<String, Object> click = events.get(events.size() - 1);
        assertEquals("MC", click.get("nm"));
        assertEquals("b_order_click", click.get("bid"));
        assertEquals(7, ((Map<?, ?>) click.get("val_lab")).get("orderId"));
    }

    @Test
    public void registerHornAnswersWithTheConfig() throws Exception {
        StartDriver.confirmAgreement();
        KnbPage page = KnbPage.open(RuntimeEnvironment.getApplication());

        // The data is the config string exactly as the static block put it into the Horn server,
        // returned as a string and not parsed.
        JSONObject answer = page.call("MRN.registerHorn", "h1", "{\"params\":{\"type\":\"mrn_knb_switch\"}}");
        assertEquals("{\"open\":1}", answer.getString("data"));
    }

    @Test
    public void switchPageAnswersWithTheReactPageOfTheRule() throws Exception {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        MRNEngine.init(app);
        File dir = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_knbswitch", "0.1.0");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        Robolectric.buildActivity(MRNBaseActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=knbswitch&mrn_component=main"))).setup();
        KnbPage page = KnbPage.open(app);
        // srcPath plus srcBundleMap.url together match the src of the rule in
        // mrn_downgrade_config_android_common, so the rule's target is expected.
        String orders = "{\"params\":{\"srcPath\":\"starfire://banma.meituan.com/web\","
                + "\"srcBundleMap\":{\"url\":\"https://example.test/app/orders\"}}}";

        // The rule arrives from Horn asynchronously, so the call is repeated at most 39 more
        // times, each after a settle and with a fresh callback id, until data is non-empty. data
        // then holds the target path, followed by an object of its query parameters.
        JSONArray target = page.call("MRN.switchPage", "s0", orders).getJSONArray("data");
        for (int i = 1; i < 40 && target.length() == 0; i++) {
            StartDriver.settle();
            target = page.call("MRN.switchPage", "s" + i, orders).getJSONArray("data");
        }
        assertEquals("starfire://banma.meituan.com/mrn", target.getString(0));
        assertEquals("orders", target.getJSONObject(1).getString("mrn_entry"));
        // orders occurs only in the url, so the replaced request asks about .../app/settings,
        // which no rule matches, and data is empty.
        assertEquals(0, page.call("MRN.switchPage", "n1", orders.replace("orders", "settings")).getJSONArray("data").length());
    }

    @Test
    public void sntpTimeAnswersTheSynchronizedClock() throws Exception {
        // Sets the backend clock one hour (3,600,000 ms) ahead; finally resets it to 0 so other
        // tests see no offset.
        long ahead = 3600_000L;
        Backend.get().setClockOffset(ahead);
        try {
            StartDriver.confirmAgreement();
            // Creates a syncer of the configured type and calls settle at most 60 times, until the
            // synced time leads the device clock by at least half the offset, 1,800,000 ms.
            TimeSyncManager.createSyncer(BanmaNetManager.getConfig().getTimeSyncType());
            for (int i = 0; i < 60 && TimeSyncManager.currentTime() - System.currentTimeMillis() < ahead / 2; i++) {
                StartDriver.settle();
            }
            KnbPage page = KnbPage.open(RuntimeEnvironment.getApplication());

            long time = page.call("MRN.currentSNTPTimeInterval", "t1", "{\"params\":{}}").getLong("data");
            // The answer must be within 60,000 ms of device time plus the offset; e.g. device time
            // 1,000,000 and an answer of 4,610,000 differ by 10,000 and pass.
            assertTrue(String.valueOf(time), Math.abs(time - System.currentTimeMillis() - ahead) < 60_000);
        } finally {
            Backend.get().setClockOffset(0);
        }
    }
}
