/*
 * Jumps to the im_groupMembers route id with a chatId parameter and checks the link the route
 * starts. The link must be a starfire /msc link with the expected appId and a targetPath query
 * value that carries the chatId. The package manager must resolve the link to MSCActivity.
 * Backend.get() runs at class initialization, and the agreement is confirmed before the jump.
 */
package com.meituan.banma.starfire.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.modules.container.MSCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;

/**
 * An IM route id of the app's scheme file, jumped to after the start: the MMP route handler turns
 * it into the app's mini-program link, which the mini-program container takes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MscRouteTest {

    static {
        Backend.get();
    }

    @Test
    public void groupMembersRouteOpensTheMiniProgramPageWithItsParams() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // Clearing the activities started so far makes the next one started the route's.
        shadowOf(app).clearNextStartedActivities();

        Map<String, String> params = new HashMap<>();
        params.put("chatId", "77");
        // The route is jumped to by its id alone, with string parameters and no calling page.
        BanmaRouter.jump("im_groupMembers", params);
        StartDriver.settle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the route opened nothing", started);
        Uri link = started.getData();
        assertEquals("starfire", link.getScheme());
        assertEquals("/msc", link.getPath());
        assertEquals("cddf0bca179b4e8f", link.getQueryParameter("appId"));
        // targetPath is itself a link, so it is parsed again to read its path and its chatId query
        // value.
        Uri target = Uri.parse(link.getQueryParameter("targetPath"));
        assertEquals("/packageGroupManage/pages/members/index", target.getPath());
        assertEquals("77", target.getQueryParameter("chatId"));
        // Resolving through the package manager checks that the manifest hands the link to the
        // mini-program container activity.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(started, 0);
        assertNotNull("no activity takes the link", resolved);
        assertEquals(MSCActivity.class.getName(), resolved.activityInfo.name);
    }
}
