/*
 * Drives showModal through an ApiPortal whose ActivityProvider returns a Robolectric
 * FragmentActivity, then checks what the callbacks record. The showModal helper builds the portal,
 * sends the JSON call and drains the main looper, so any dialog is already shown when the test
 * looks for it. The callbacks write into the success and failure fields, which start null in each
 * test instance. One test taps the dialog's right button and reads the success JSON; the other
 * pauses the activity first and expects a failure and no dialog.
 */
package com.meituan.msi.api.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.R;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;
import com.meituan.msi.provider.ActivityProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * showModal as a mini-program calls it: the portal shows the dialog over the page's activity and
 * answers when a button is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ModalApiTest {

    static {
        // Calls Backend.get() once, when the class loads and before any test runs; the result is
        // discarded.
        Backend.get();
    }

    /**
     * Set only by onSuccess and null until the portal answers, which the first test asserts before
     * the tap.
     */
    private String success;
    private String failure;

    private void showModal(final Activity activity, String callbackId) {
        // The agreement is confirmed each time, before the portal is built and invoked.
        StartDriver.confirmAgreement();
        ApiPortal portal = new ApiPortal.Builder().activityProvider(new ActivityProvider() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity;
            }
        }).build();
        // The callbackId is spliced in unescaped, so it must not contain quotes; confirmText
        // "Leave" is the text the test later reads off the right button.
        String message = "{\"scope\":\"default\",\"name\":\"showModal\",\"callbackId\":\"" + callbackId
                + "\",\"args\":{\"title\":\"Leave?\",\"content\":\"Unsaved changes\",\"confirmText\":\"Leave\"}}";
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey(message).build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                success = response;
            }

            @Override
            public void onFail(String response) {
                failure = response;
            }
        });
        // Drains queued main-thread work so the dialog is shown, or the failure delivered, before
        // the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedButtonAnswersTheCall() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        showModal(activity, "21");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The right button carries the confirmText, so here its text is "Leave".
        TextView confirm = dialog.findViewById(R.id.dlg_right_btn);
        assertEquals("Leave", confirm.getText().toString());
        // No answer yet: the call stays open until a button is tapped.
        assertNull(success);

        confirm.performClick();
        // The tap's reply goes through the main looper, so the looper is idled before success is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject reply = new JsonParser().parse(success).getAsJsonObject();
        assertEquals(200, reply.get("code").getAsInt());
        assertEquals("21", reply.get("callbackId").getAsString());
        assertTrue(reply.getAsJsonObject("data").get("confirm").getAsBoolean());
        assertFalse(reply.getAsJsonObject("data").get("cancel").getAsBoolean());
        // Answering also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pausedPageGetsNoDialog() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Pausing before the call makes it fail: failure gets callbackId 22 and errno 58999 under
        // innerData, and no dialog is created.
        controller.pause();
        showModal(controller.get(), "22");
        assertNull(success);
        JsonObject reply = new JsonParser().parse(failure).getAsJsonObject();
        assertEquals("22", reply.get("callbackId").getAsString());
        assertEquals(58999, reply.getAsJsonObject("innerData").get("errno").getAsInt());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
