package com.meituan.banma.starfire.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.starfire.init.tasks.ImTask;
import com.meituan.msi.MsiEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImTaskTest {

    private static JsonObject switchEvent(int requestSucc, int imSwitch) {
        JsonObject body = new JsonObject();
        body.addProperty("requestSucc", requestSucc);
        body.addProperty("imSwitch", imSwitch);
        return body;
    }

    @Test
    public void imSwitchEventAfterImTaskTakesEffectOnlyWhenTheRequestSucceeded() {
        Application app = RuntimeEnvironment.getApplication();
        new ImTask().run(app);

        MsiEvents.publish("im_switchNotification", "banma", switchEvent(0, 1));
        assertNull(ImUtils.getEventData("BMPIMSwitchKey", String.class));

        MsiEvents.publish("im_switchNotification", "banma", switchEvent(1, 1));
        assertEquals("1", ImUtils.getEventData("BMPIMSwitchKey", String.class));

        MsiEvents.publish("im_switchNotification", "banma", switchEvent(1, 0));
        assertEquals("0", ImUtils.getEventData("BMPIMSwitchKey", String.class));
    }
}
