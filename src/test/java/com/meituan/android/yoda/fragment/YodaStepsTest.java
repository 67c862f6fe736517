/*
 * Runs each verification step through YodaConfirm against SsoStandInServer. setUp registers one
 * account and publishes the server's address through a system property. open sets the types the
 * server offers, issues a request code, starts the confirm from a throwaway host activity, builds
 * the router from the intent it started and polls until the wanted step fragment has a view. The
 * tests then type, tap or slide on that fragment as a user would, and the listener's callbacks
 * land in passed and failed, which assertPassed checks against the current requestCode. Every wait
 * goes through waitFor, which keeps idling the main looper while it polls, and tearDown backs out
 * an open router, then stops the server and clears the property.
 */
package com.meituan.android.yoda.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.view.inputmethod.EditorInfo;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.activity.YodaRouterTransparentActivity;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.view.PickTouchView;
import com.meituan.android.yoda.widget.view.TouchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.camera.FaceCameraManager;
import standin.sso.SsoStandInServer;

/**
 * The verification steps as YodaConfirm opens them, against the verification server stand-in:
 * what the person enters goes to the server, and its answer ends the step.
 */
@RunWith(RobolectricTestRunner.class)
public class YodaStepsTest {
    /**
     * Phone of the registered account; the SMS step shows it masked, keeping the first three and
     * last four digits, and sent codes are looked up by it.
     */
    private static final String MOBILE = "13800000001";

    /**
     * One entry per success, as request code, colon, response code; the main listener's onCancel
     * adds nothing, so a cancel shows in neither list.
     */
    private final List<String> passed = new ArrayList<>();
    /**
     * One entry per error, as request code, colon, error code.
     */
    private final List<String> failed = new ArrayList<>();
    private SsoStandInServer server;
    /**
     * The request code the current step answers to; handOverTo replaces it with the follow-up
     * code, so later checks look at the follow-up.
     */
    private String requestCode;
    /**
     * Kept so a test can recreate the router as on a configuration change.
     */
    private ActivityController<YodaRouterTransparentActivity> routerController;
    private YodaRouterTransparentActivity router;
    /**
     * Held in a field, so the listener lives as long as the test.
     */
    private YodaResponseListener listener;

    /**
     * Checks the condition first and returns at once if it holds; otherwise it idles the main
     * looper, sleeps 10 ms of real time and checks again, throwing an AssertionError after 30 s of
     * wall-clock time. The sleep gives the server thread time to answer, and the idle runs
     * whatever the answer posted to the main thread.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() throws Exception {
        // One account with a phone and a pay password; the password tests type 135790 to pass and
        // 111111 to fail.
        server = new SsoStandInServer()
                .addAccount(1001, "zhangsan", "pass-1", MOBILE, "张三")
                .setPayPassword("zhangsan", "135790");
        server.start();
        // The router reads the server address from this property; tearDown clears it, so it does
        // not outlive the test.
        System.setProperty(YodaRouterTransparentActivity.SERVER_SETTING, server.address());
    }

    @After
    public void tearDown() {
        // A router still open is backed out and its posted work run before the server goes away; a
        // finished or never-opened router is left alone.
        if (router != null && !router.isFinishing()) {
            router.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        System.clearProperty(YodaRouterTransparentActivity.SERVER_SETTING);
    }

    /**
     * The offered types are set on the server before the request code is issued, and the code is
     * kept in requestCode for assertPassed and the server lookups.
     */
    private <T extends Fragment> T open(Class<T> stepType, Integer... types) throws Exception {
        server.setVerifyTypes("zhangsan", types);
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        requestCode = server.issueVerification("zhangsan");
        // the verification keeps its listeners weakly: the caller holds its own
        listener = new YodaResponseListener() {
            @Override
            public void onYodaResponse(String code, String responseCode) {
                passed.add(code + ":" + responseCode);
            }

            @Override
            public void onCancel(String code) {
            }

            @Override
            public void onError(String code, Error error) {
                failed.add(code + ":" + error.code);
            }
        };
        YodaConfirm.getInstance(host, listener).startConfirm(requestCode);
        // startConfirm starts the router through the application, so the intent is taken from the
        // application's shadow, not from the host.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        routerController = Robolectric.buildActivity(YodaRouterTransparentActivity.class, intent).setup();
        router = routerController.get();
        // The step can appear after start-up and gets its view later, so both the type and the
        // view are polled before the cast.
        waitFor(() -> stepType.isInstance(router.getStep()) && router.getStep().getView() != null);
        return stepType.cast(router.getStep());
    }

    private void assertPassed() throws Exception {
        waitFor(() -> !passed.isEmpty());
        // Only the first success is checked: it must belong to the current requestCode with a
        // response code starting RESP-, and the entry itself is the failure message.
        assertTrue(passed.get(0), passed.get(0).startsWith(requestCode + ":RESP-"));
        assertTrue(failed.isEmpty());
    }

    @Test
    public void rightPasswordPassesTheStep() throws Exception {
        PwdFragment fragment = open(PwdFragment.class, 18, 87);
        // Text goes in through the view's input connection as a keyboard would send it; after six
        // digits next must be enabled.
        fragment.passwordInput.onCreateInputConnection(new EditorInfo()).commitText("135790", 1);
        assertTrue(fragment.nextButton.isEnabled());
        fragment.nextButton.performClick();
        assertPassed();
    }

    @Test
    public void aVerificationStartedBeforeTheFirstEndsGetsItsOwnResult() throws Exception {
        PwdFragment fragment = open(PwdFragment.class, 18, 87);
        List<String> second = new ArrayList<>();
        YodaResponseListener secondListener = new YodaResponseListener() {
            @Override
            public void onYodaResponse(String code, String responseCode) {
                second.add(code + ":" + responseCode);
            }

            @Override
            public void onCancel(String code) {
                second.add(code + ":cancel");
            }

            @Override
            public void onError(String code, Error error) {
                second.add(code + ":" + error.code);
            }
        };
        // A second request is issued and opened while the first step is still waiting, with its
        // own listener that, unlike the main one, records cancels.
        String secondCode = server.issueVerification("zhangsan");
        YodaConfirm.getInstance(Robolectric.buildActivity(Activity.class).setup().get(), secondListener).startConfirm(secondCode);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        YodaRouterTransparentActivity secondRouter = Robolectric.buildActivity(YodaRouterTransparentActivity.class, intent).setup().get();
        waitFor(() -> secondRouter.getStep() instanceof PwdFragment && secondRouter.getStep().getView() != null);

        fragment.passwordInput.onCreateInputConnection(new EditorInfo()).commitText("135790", 1);
        fragment.nextButton.performClick();
        assertPassed();
        // Passing the first request must not reach the second listener; backing out of the second
        // router then gives that listener a cancel under its own code.
        assertTrue(second.isEmpty());
        secondRouter.onBackPressed();
        waitFor(() -> !second.isEmpty());
        assertEquals(secondCode + ":cancel", second.get(0));
    }

    @Test
    public void wrongPasswordKeepsTheStepOpen() throws Exception {
        PwdFragment fragment = open(PwdFragment.class, 18, 87);
        fragment.passwordInput.onCreateInputConnection(new EditorInfo()).commitText("111111", 1);
        fragment.nextButton.performClick();
        // A wrong answer clears the field; waiting for that shows the refusal has been handled
        // before the checks that nothing was reported and the step is still open.
        waitFor(() -> !fragment.passwordInput.isComplete());
        assertTrue(passed.isEmpty());
        assertTrue(failed.isEmpty());
        assertFalse(fragment.nextButton.isEnabled());
        assertFalse(router.isFinishing());
    }

    @Test
    public void otherTypeEntrySwitchesToTheNextOfferedTypeWhichARecreatedRouterShowsAgain() throws Exception {
        PwdFragment fragment = open(PwdFragment.class, 18, 87);
        // The link to choose another type moves to the next offered step without any callback.
        fragment.getView().findViewById(com.meituan.android.yoda.R.id.yoda_pwd_choose_other_type).performClick();
        waitFor(() -> router.getStep() instanceof CompletePhoneFragment && router.getStep().getView() != null);
        assertEquals(0, passed.size() + failed.size());
        // Recreating the router, as on a configuration change, must bring back the step it had
        // switched to; router is reassigned, so tearDown backs out the new instance.
        router = routerController.recreate().get();
        waitFor(() -> router.getStep() instanceof CompletePhoneFragment && router.getStep().getView() != null);
        assertEquals(0, passed.size() + failed.size());
    }

    @Test
    public void smsCodeSentToThePhonePassesTheStep() throws Exception {
        SmsFragment fragment = open(SmsFragment.class, 4, 87);
        // The masked form of MOBILE: 13800000001 shows as 138****0001.
        assertEquals("138****0001", fragment.phoneEditText.getText().toString());
        fragment.sendCodeButton.performClick();
        // The server records the code it sends per phone, so a code appearing shows the send
        // request reached it.
        waitFor(() -> server.lastSmsCode(MOBILE) != null);
        fragment.codeEditText.setText(server.lastSmsCode(MOBILE));
        assertTrue(fragment.verifyButton.isEnabled());
        fragment.verifyButton.performClick();
        assertPassed();
    }

    @Test
    public void lastDigitsOfTheShownOrderPassTheStep() throws Exception {
        server.addPayment("zhangsan", "wechat", "2026-12-01 12:30", "4200001234567890");
        MerchantTradeNumber fragment = open(MerchantTradeNumber.class, 97, 87);
        waitFor(() -> fragment.getView().findViewById(com.meituan.android.yoda.R.id.yoda_merchantTradeNumber_content_viewGroup).isShown());
        // The last four digits of the trade number given to addPayment complete the entry and
        // submit it by themselves; no button is pressed.
        fragment.inputView.onCreateInputConnection(new EditorInfo()).commitText("7890", 1);
        assertPassed();
    }

    @Test
    public void aWrongOrderNumberIsHandledOnce() throws Exception {
        server.addPayment("zhangsan", "wechat", "2026-12-01 12:30", "4200001234567890");
        MerchantTradeNumber fragment = open(MerchantTradeNumber.class, 97, 87);
        waitFor(() -> fragment.getView().findViewById(com.meituan.android.yoda.R.id.yoda_merchantTradeNumber_content_viewGroup).isShown());
        // Toasts are counted before the wrong entry, so the check is relative to whatever earlier
        // steps showed.
        int toasts = ShadowToast.shownToastCount();
        fragment.inputView.onCreateInputConnection(new EditorInfo()).commitText("1111", 1);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // After the first toast, 200 ms of real time and one more idle give any second handling of
        // the same answer the chance to show a second toast, which the next line rules out.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("验证未通过，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(passed.isEmpty() && failed.isEmpty());
    }

    /** Slides a finger over the centres of the given cells of the 3x3 grid, ten points a stretch. */
    private static void slideOver(TouchView view, int... cells) {
        long down = SystemClock.uptimeMillis();
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        // Cells are numbered row by row from 0, with column cell % 3 and row cell / 3, and the
        // point is the cell's centre; on a 300 by 300 view, cell 5 lands at x 250, y 150. Cell
        // numbers 9 to 11 give row 3, below the grid.
        float x = (cells[0] % 3 + 0.5f) * cellWidth;
        float y = (cells[0] / 3 + 0.5f) * cellHeight;
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i < cells.length; i++) {
            float toX = (cells[i] % 3 + 0.5f) * cellWidth;
            float toY = (cells[i] / 3 + 0.5f) * cellHeight;
            for (int step = 1; step <= 10; step++) {
                // Event times rise as down plus 100 per stretch plus the step, so they stay below
                // the up event at down plus 1000 for up to ten cells.
                view.onTouchEvent(MotionEvent.obtain(down, down + i * 100 + step, MotionEvent.ACTION_MOVE,
                        x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
            }
            x = toX;
            y = toY;
        }
        view.onTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Waits for the grid image, a laid-out width for slideOver's geometry, and the pattern the
     * server recorded for this request.
     */
    private TouchView openNineDiagram() throws Exception {
        NineDiagramDialogFragment dialog = open(NineDiagramDialogFragment.class, 103);
        waitFor(() -> dialog.touchView.getDrawable() != null && dialog.touchView.getWidth() > 0
                && server.lastPattern(requestCode) != null);
        return dialog.touchView;
    }

    @Test
    public void slidingOverTheShownCellsPassesTheNineDiagram() throws Exception {
        TouchView touchView = openNineDiagram();
        slideOver(touchView, server.lastPattern(requestCode));
        assertPassed();
    }

    @Test
    public void slidingTheCellsInAnotherOrderFailsTheNineDiagram() throws Exception {
        TouchView touchView = openNineDiagram();
        int[] pattern = server.lastPattern(requestCode);
        // The first three cells in reverse order: the same cells, in the wrong order.
        slideOver(touchView, pattern[2], pattern[1], pattern[0]);
        waitFor(() -> "验证未通过，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(passed.isEmpty());
        assertTrue(failed.isEmpty());
        assertFalse(router.isFinishing());
    }

    @Test
    public void aSlideThatRunsOffTheGridIsNotSentAndTheNextSlideIs() throws Exception {
        TouchView touchView = openNineDiagram();
        int[] pattern = server.lastPattern(requestCode);
        // the finger runs on below the grid before it lifts
        slideOver(touchView, pattern[0], pattern[1], pattern[2], 9 + pattern[2] % 3);
        // A second slide, reversed and inside the grid; the test waits for the failure toast after
        // it and expects no pass.
        slideOver(touchView, pattern[2], pattern[1], pattern[0]);
        waitFor(() -> "验证未通过，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(passed.isEmpty());
    }

    /** A wrong nine-diagram answer: the server names a follow-up request, whose step the new router shows. */
    private <T extends Fragment> T handOverTo(Class<T> stepType, int type) throws Exception {
        // Set before the wrong answer is sent, so the reply to it names a request of this type.
        server.setFollowUpTypes("zhangsan", type);
        TouchView touchView = openNineDiagram();
        int[] pattern = server.lastPattern(requestCode);
        slideOver(touchView, pattern[2], pattern[1], pattern[0]);

        Application app = RuntimeEnvironment.getApplication();
        // A one-element array carries the intent out of the lambda, which cannot assign a local.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Advances the main looper clock 100 ms per poll, so delayed main-thread work also
            // runs while polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        // The follow-up's request code travels as the requestCode query parameter of the new
        // intent's data; it must differ from the first and becomes requestCode, so assertPassed
        // and the server lookups follow it.
        String followUpCode = next[0].getData().getQueryParameter("requestCode");
        assertNotEquals(requestCode, followUpCode);
        requestCode = followUpCode;
        YodaRouterTransparentActivity followUp = Robolectric.buildActivity(YodaRouterTransparentActivity.class, next[0]).setup().get();
        waitFor(() -> stepType.isInstance(followUp.getStep()) && followUp.getStep().getView() != null);
        return stepType.cast(followUp.getStep());
    }

    @Test
    public void wrongNineDiagramHandsOverToTheFollowUpVerificationTheServerNames() throws Exception {
        handOverTo(PwdFragment.class, 18);
        assertTrue(passed.isEmpty());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void aPassedFollowUpCaptchaIsOneResult() throws Exception {
        CaptchaDialogFragment dialog = handOverTo(CaptchaDialogFragment.class, 1);
        waitFor(() -> server.lastCaptcha(requestCode) != null && dialog.captchaImage.getDrawable() != null);
        dialog.captchaInput.setText(server.lastCaptcha(requestCode));
        dialog.rightButton.performClick();
        assertPassed();
        // One second of looper time lets any delayed finish or late callback run before the
        // counts: one success, the first router finishing, and one broadcast in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(router.isFinishing());
        assertEquals(1, passed.size());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void tappingTheShownCellsInOrderPassesTheStep() throws Exception {
        NewImgSelectionVerifyFragment dialog = open(NewImgSelectionVerifyFragment.class, 130);
        PickTouchView pickView = dialog.getView().findViewById(com.meituan.android.yoda.R.id.img_pick_touchable_view);
        waitFor(() -> pickView.getDrawable() != null && pickView.getWidth() > 0 && server.lastPattern(requestCode) != null);
        long down = SystemClock.uptimeMillis();
        for (int cell : server.lastPattern(requestCode)) {
            // Each tap lands on the centre of its cell, numbered row by row as in slideOver, with
            // down and up 80 ms apart and the next tap 300 ms later.
            float x = (cell % 3 + 0.5f) * pickView.getWidth() / 3;
            float y = (cell / 3 + 0.5f) * pickView.getHeight() / 3;
            pickView.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            pickView.onTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
            down += 300;
        }
        assertPassed();
    }

    @Test
    public void captchaReadOffTheImagePassesTheStep() throws Exception {
        CaptchaDialogFragment dialog = open(CaptchaDialogFragment.class, 1);
        waitFor(() -> server.lastCaptcha(requestCode) != null && dialog.captchaImage.getDrawable() != null);
        dialog.captchaInput.setText(server.lastCaptcha(requestCode));
        dialog.rightButton.performClick();
        assertPassed();
        assertTrue(router.isFinishing());
    }

    /**
     * Fixed bytes handed to the camera as every frame.
     */
    private static final byte[] PHOTO = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};

    /**
     * Idles 50 ms of looper time per poll until some camera is previewing, and returns that
     * camera.
     */
    private static FaceCameraManager waitForPreview() throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return FaceCameraManager.previewing() != null;
        });
        return FaceCameraManager.previewing();
    }

    @Test
    public void performingTheAskedActionsPassesTheFaceStep() throws Exception {
        open(FaceDetectionFragment2.class, 109, 87);
        waitForPreview();
        // Each poll feeds one frame with the camera's own getWhich value, reading the camera
        // afresh since the previewing one can change or stop, until a success arrives.
        waitFor(() -> {
            FaceCameraManager camera = FaceCameraManager.previewing();
            if (camera != null) {
                camera.deliverFrame(PHOTO, camera.getWhich());
            }
            return !passed.isEmpty();
        });
        assertPassed();
    }

    @Test
    public void faceDetectionPastTheTimeLimitOffersARetry() throws Exception {
        open(FaceDetectionFragment2.class, 109, 87);
        FaceCameraManager camera = waitForPreview();
        // getWhich() % 4 + 1 never equals getWhich(): 2 gives 3 and 4 gives 1. This frame is fed
        // once, then 20 s of looper time pass.
        camera.deliverFrame(PHOTO, camera.getWhich() % 4 + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(FaceCameraManager.previewing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> retry = new ArrayList<>();
        // findViewsWithText also returns views that are not buttons, so only Button views with the
        // retry text are kept before the first is clicked.
        dialog.getWindow().getDecorView().findViewsWithText(retry, "重试", View.FIND_VIEWS_WITH_TEXT);
        retry.removeIf(view -> !(view instanceof Button));
        retry.get(0).performClick();
        waitForPreview();
        // Retry brings the preview back and closes the dialog without reporting anything.
        assertFalse(dialog.isShowing());
        assertEquals(0, passed.size() + failed.size());
    }

    @Test
    public void theMissingPartOfTheNamePassesTheNameStepAndAWrongOneIsRefused() throws Exception {
        CompleteNameFragment fragment = open(CompleteNameFragment.class, 100, 87);
        // Polls until the name view's full string ends with the last character of the registered
        // name, so typing goes into a loaded view.
        waitFor(() -> fragment.nameInputView.getFullStr().endsWith("三"));
        fragment.nameInputView.onCreateInputConnection(new EditorInfo()).commitText("李", 1);
        fragment.nextButton.performClick();
        // After a wrong character, the refusal shows as the field emptied and next enabled again;
        // the right character then enables next and passes.
        waitFor(() -> fragment.nextButton.isEnabled() && !fragment.nameInputView.isComplete());
        assertTrue(passed.isEmpty());
        fragment.nameInputView.onCreateInputConnection(new EditorInfo()).commitText("张", 1);
        assertTrue(fragment.nextButton.isEnabled());
        fragment.nextButton.performClick();
        assertPassed();
    }

    /** Whether the page shows a view with the text. */
    private static boolean shows(Fragment step, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view under the page whose text contains the string, so part of a longer
        // shown text also counts.
        step.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void lastSixOfTheIdNumberPassTheIdCardStep() throws Exception {
        server.setIdentity("zhangsan", "19900501", "110105199005011234", "招商银行", "6225880112345678");
        CompleteIDCardFragment fragment = open(CompleteIDCardFragment.class, 110, 87);
        waitFor(() -> shows(fragment, "*三"));
        // The last six characters of the id number given to setIdentity complete the entry and
        // submit it without a button.
        fragment.idInputView.onCreateInputConnection(new EditorInfo()).commitText("011234", 1);
        assertPassed();
    }

    @Test
    public void lastSixOfTheShownBankCardPassTheBankCardStep() throws Exception {
        server.setIdentity("zhangsan", "19900501", "110105199005011234", "招商银行", "6225880112345678");
        CompleteBankCardFragment fragment = open(CompleteBankCardFragment.class, 111, 87);
        // Waits until the bank name given to setIdentity is shown before typing the card's last
        // six digits.
        waitFor(() -> shows(fragment, "招商银行"));
        fragment.inputView.onCreateInputConnection(new EditorInfo()).commitText("345678", 1);
        assertPassed();
    }

    @Test
    public void theBirthdayPassesTheBirthdayStep() throws Exception {
        server.setIdentity("zhangsan", "19900501", "110105199005011234", "招商银行", "6225880112345678");
        CompleteBirthdayFragment fragment = open(CompleteBirthdayFragment.class, 89, 87);
        // The same birthday string given to setIdentity; entering it must enable next.
        fragment.birthdayInput.setText("19900501");
        View next = fragment.getView().findViewById(com.meituan.android.yoda.R.id.yoda_completebirthday_verify_next);
        assertTrue(next.isEnabled());
        next.performClick();
        assertPassed();
    }
}
