/*
 * Launches MSCActivity for a published mini-program through a view intent that carries a source
 * app id, then reads the lifecycle observer's output back from the Robolectric log. The test polls
 * the log while the launch finishes off the test thread, then pauses, stops and destroys the
 * activity. It expects will-enter, did-enter and will-leave in that order, each paired with the
 * parent id.
 */
package com.meituan.msc.modules.api.appLifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.modules.api.msi.navigation.MiniProgramApi;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The lifecycle observer the app registers for a mini-program (ServiceLoader, the dev observer of
 * "mscdemo2") hears a container of that mini-program enter, finish its launch and leave, with the
 * mini-program that opened it as parent.
 */
@RunWith(RobolectricTestRunner.class)
public class MSCAppLifecycleTest {

    static {
        Backend.get();
    }

    private static final String APP_ID = "mscdemo2";

    /**
     * Releases every engine left in EngineHelper so none carries into the next test.
     */
    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    private static List<String> observed() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.endsWith("TestMSCAppLifecycleObserver")) {
                // Takes the fourth and sixth space-separated words as event and parent, giving for
                // example MSC_DID_ENTER_APP_LIFECYCLE/parent0app; a message with fewer than six
                // words throws ArrayIndexOutOfBoundsException.
                events.add(item.msg.split(" ")[3] + "/" + item.msg.split(" ")[5]);
            }
        }
        return events;
    }

    @Test
    public void observerHearsTheContainerEnterAndLeave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.get().publishMscApp(APP_ID, "demo", "1.0.0", "pages/index/index",
                Collections.singletonMap("app-config.json", "{\"pages\":[\"pages/index/index\"]}"));
        StartDriver.confirmAgreement();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("starfire://banma.meituan.com/msc?appId=" + APP_ID
                + "&targetPath=%2Fpages%2Findex%2Findex"));
        // Pins the intent to this package so it resolves to the app's own activity.
        intent.setPackage(app.getPackageName());
        // The source app id is what each logged event reports as the parent.
        intent.putExtra(MiniProgramApi.KEY_SOURCE_APP_ID, "parent0app");
        ActivityController<MSCActivity> controller = Robolectric.buildActivity(MSCActivity.class, intent).setup();
        // Polls up to 200 times at 100 ms, 20 seconds at most, until two events are logged; the
        // leave event can only come after the destroy below.
        for (int i = 0; i < 200 && observed().size() < 2; i++) {
            Thread.sleep(100);
        }
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("MSC_WILL_ENTER_APP_LIFECYCLE/parent0app",
                "MSC_DID_ENTER_APP_LIFECYCLE/parent0app", "MSC_WILL_LEAVE_APP_LIFECYCLE/parent0app"), observed());
    }
}
