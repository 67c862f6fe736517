/*
 * Jumps by a JSON protocol whose target is the dialog route with pageType 3. Its data holds a
 * title, content, two button labels, and an rAction that is itself a protocol for an h5 page with
 * a url. The jump callback records any error code, and the dialog is fetched as Robolectric's
 * latest dialog and read through its title and content views. A click on the positive button must
 * close the dialog and start KNBWebViewActivity with the action's url.
 */
package com.meituan.banma.starfire.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A route protocol of the dialog page type, jumped to on a page after the start: the router shows
 * the dialog, and its button closes it and runs the button's action (one test: the router and the
 * page tracking keep the first start's context).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DialogRouteTest {

    static {
        Backend.get();
    }

    @Test
    public void dialogProtocolShowsItsDialogAndAButtonRunsItsAction() {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-element array lets the anonymous callback record a code; it stays 0 unless
        // onError is called with a nonzero code.
        final int[] error = {0};
        BanmaRouter.jumpByProtocol(page, "{\"target\":\"ipeisong://peisong.meituan.com/dialog\",\"pageType\":3,"
                + "\"data\":{\"title\":\"开工提醒\",\"content\":\"今日需完成安全培训\",\"lButton\":\"稍后\","
                + "\"rButton\":\"去培训\",\"rAction\":{\"target\":\"ipeisong://peisong.meituan.com/h5\",\"pageType\":2,"
                + "\"data\":{\"url\":\"https://page.example/training.html\"}}}}", new JumpCallback() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(String msg, int code) {
                error[0] = code;
            }
        });
        // settle() runs after the jump so the dialog is showing before it is looked up.
        StartDriver.settle();

        assertEquals(0, error[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the route showed no dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("开工提醒", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("今日需完成安全培训", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Clearing the activities started so far makes the next one started the button's action.
        shadowOf(app).clearNextStartedActivities();

        // The positive button runs the rAction protocol, here the h5 page with its url.
        dialog.findViewById(R.id.base_sdl__positive_button).performClick();
        StartDriver.settle();

        assertFalse("the button left the dialog open", dialog.isShowing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the button ran no action", started);
        assertEquals(KNBWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://page.example/training.html", started.getStringExtra("url"));
    }
}
