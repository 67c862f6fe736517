/*
 * Checks how an im_switchNotification MSI event is handled after the agreement is confirmed with a
 * stored user id and token. A failed request leaves the stored switch unset. A successful one
 * stores the switch as a string and puts the presenter into dialog mode with the stored login, and
 * a later switch of 0 turns dialog mode off.
 */
package com.meituan.banma.starfire.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.common.ImLoginInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NCUserImpl;
import com.meituan.banma.nativecore.NativePrefs;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.MsiEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImTaskTest {

    static {
        // Runs once when the class loads, before the test.
        Backend.get();
    }

    /**
     * Builds the event body; the tests pass 0 or 1 for each field.
     */
    private static JsonObject switchEvent(int requestSucc, int imSwitch) {
        JsonObject body = new JsonObject();
        body.addProperty("requestSucc", requestSucc);
        body.addProperty("imSwitch", imSwitch);
        return body;
    }

    @Test
    public void imSwitchEventAfterImTaskTakesEffectOnlyWhenTheRequestSucceeded() {
        // Stored before the agreement; the login info read after the switch must carry this id and
        // token.
        NativePrefs.put(NCUserImpl.KEY_USER_ID, "1001");
        NativePrefs.put(NCUserImpl.KEY_USER_TOKEN, "token-1001");
        StartDriver.confirmAgreement();

        MsiEvents.publish("im_switchNotification", "banma", switchEvent(0, 1));
        // With requestSucc 0 the switch key stays null even though imSwitch is 1.
        assertNull(ImUtils.getEventData("BMPIMSwitchKey", String.class));

        MsiEvents.publish("im_switchNotification", "banma", switchEvent(1, 1));
        assertEquals("1", ImUtils.getEventData("BMPIMSwitchKey", String.class));
        // Dialog mode is on only after a successful request with imSwitch 1.
        assertTrue(ImBzPresenter.getInstance().isDialogMode());
        ImLoginInfo loginInfo = ImBzPresenter.getInstance().getLoginInfo();
        assertEquals("1001", loginInfo.userId);
        assertEquals("token-1001", loginInfo.userToken);

        // A successful switch of 0 overwrites the stored "1" and turns dialog mode off.
        MsiEvents.publish("im_switchNotification", "banma", switchEvent(1, 0));
        assertEquals("0", ImUtils.getEventData("BMPIMSwitchKey", String.class));
        assertFalse(ImBzPresenter.getInstance().isDialogMode());
    }
}
