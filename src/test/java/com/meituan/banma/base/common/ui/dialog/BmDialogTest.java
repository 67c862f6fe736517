/*
 * Drives BmDialog in a Robolectric sandbox through two paths. In the first, a dialog built with
 * DialogBuilder is shown over a plain FragmentActivity, its title and message are found in its
 * view, it stays open on back because it is not cancelable, and its button removes it. In the
 * second, a dialog is handed to DialogFragmentHostActivity, and the host finishes once the dialog
 * is dismissed. Each test confirms the agreement through StartDriver first and idles the main
 * looper after every show, key press or click, so posted work has run before the assertions.
 */
package com.meituan.banma.base.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.banma.base.common.ui.R;
import com.meituan.banma.base.common.ui.dialog.v2.BmDialog;
import com.meituan.banma.base.common.ui.dialog.v2.DialogFragmentHostActivity;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BmDialogTest {

    static {
        // Runs once when the class loads, so the Backend singleton exists before any test's start
        // code reaches it.
        Backend.get();
    }

    /**
     * Depth-first search over the view and its children in child order; returns the first TextView
     * whose whole text equals text, or null when nothing in the tree matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void builtDialogShowsItsContentAndItsButtonDismissesItBeforeTheListenerRuns() {
        StartDriver.confirmAgreement();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Single-element arrays let the anonymous listener write a result, and read the dialog,
        // through references that must be effectively final.
        final boolean[] dismissedFirst = {false};
        final BmDialog[] holder = new BmDialog[1];
        holder[0] = new BmDialog.DialogBuilder(activity)
                .addTitle("版本更新")
                .addMessage("发现新版本", 12)
                .addButton("立即更新", R.color.base_black_primary, true, R.drawable.base_button_yellow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // True only if the dialog was already hidden when the listener ran, which
                        // proves the dismissal comes before the listener.
                        dismissedFirst[0] = !holder[0].getDialog().isShowing();
                    }
                })
                .setCancelable(false)
                .build();
        holder[0].showDialog();
        // Showing goes through a fragment transaction posted to the main looper; idling runs it so
        // the dialog is really up.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(holder[0].getDialog().isShowing());
        View root = holder[0].getView();
        assertNotNull(findText(root, "版本更新"));
        assertNotNull(findText(root, "发现新版本"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Because setCancelable(false) was set, the back key must leave the dialog showing.
        holder[0].getDialog().dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder[0].getDialog().isShowing());

        findText(root, "立即更新").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissedFirst[0]);
        // After the button, the dialog's fragment has been removed, so the activity's fragment
        // manager holds zero fragments.
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
        assertFalse(holder[0].isAdded());
    }

    @Test
    public void hostActivityShowsTheDialogItWasGivenAndFinishesOnDismiss() {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        BmDialog dialog = new BmDialog.DialogBuilder(app).addTitle("取餐提醒").build();
        // show starts an activity from the Application; Robolectric only records the intent, so
        // the host is built from that intent by hand.
        DialogFragmentHostActivity.show(app, dialog);
        Intent started = shadowOf(app).getNextStartedActivity();
        DialogFragmentHostActivity host = Robolectric.buildActivity(DialogFragmentHostActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The host must stay alive while its dialog is showing.
        assertFalse(host.isFinishing());
        assertTrue(dialog.getDialog().isShowing());
        assertNotNull(findText(dialog.getView(), "取餐提醒"));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog is what finishes the host activity.
        assertTrue(host.isFinishing());
    }
}
