/*
 * Calls UserLockManager.lockUser and subscribes two Action1s that store the emitted token or the
 * error in AtomicReferences. The dialogs are found by tag in the activity's support
 * FragmentManager: userlock for the lock dialog and userunlock for the unlock page. The paths
 * covered are the positive button followed by a redirect that carries status=0 and a token,
 * cancelling the lock dialog, and a plain Activity that cannot hold a DialogFragment.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.meituan.passport.dialogs.UserLockDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;

/**
 * Unlocking a locked account: lockUser shows the lock dialog; "unlock" opens the unlock page for the
 * user, and the token the page ends with reaches the caller. Cancelling ends with the lock's message;
 * an activity that cannot hold the dialog ends with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLockManagerTest {

    /**
     * JUnit makes a new instance for each test, so these results never leak between tests.
     */
    private final AtomicReference<String> token = new AtomicReference<>();
    private final AtomicReference<Throwable> error = new AtomicReference<>();

    /**
     * The message and user name given here come back in the tests: the user name in the unlock url
     * and the message in the cancel error. The looper is drained so the dialog is attached before
     * a test looks it up.
     */
    private void lockUser(Activity activity) {
        UserLockManager.getInstance().lockUser(101055, "Account locked", "rider01", activity).subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String value) {
                        token.set(value);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        error.set(throwable);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unlockPageTokenReachesTheCaller() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        lockUser(activity);
        DialogFragment lockDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("userlock");

        ((AlertDialog) lockDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment unlockPage = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("userunlock");
        // The unlock page is a DialogFragment that holds a WebView; its url must carry the user
        // name passed to lockUser.
        WebView webView = PassportWebViewActivityTest.findWebView(unlockPage.getView());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("params:{username:rider01}"));

        // The client is handed the url the page ends on. status=0 with a token is what delivers
        // the token to onNext.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://unlock.example/platform/unfreeze?status=0&token=unlocked-token");

        assertEquals("unlocked-token", token.get());
        assertNull(error.get());
    }

    @Test
    public void cancellingEndsWithTheLockMessage() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        lockUser(activity);
        DialogFragment lockDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("userlock");

        lockDialog.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(token.get());
        // The error is not the exception itself: its cause is the UnlockException carrying the
        // message passed to lockUser.
        assertTrue(error.get().getCause() instanceof UserLockDialogFragment.UnlockException);
        assertEquals("Account locked", error.get().getCause().getMessage());
    }

    @Test
    public void anActivityWithoutFragmentsGetsAnError() {
        // A plain Activity has no support FragmentManager, so the subscriber gets an error whose
        // cause is IllegalArgumentException, and no token.
        lockUser(Robolectric.setupActivity(Activity.class));

        assertNull(token.get());
        assertTrue(error.get().getCause() instanceof IllegalArgumentException);
    }
}
