package com.meituan.android.yoda.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResultCallback2;
import com.meituan.android.yoda.retrofit.Error;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The password step: the six digits go to the verification server and its answer ends the step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PwdFragmentTest {

    private final List<String> passed = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private PwdFragment fragment;

    @Before
    public void setUp() {
        BaseFragment.requestHandler = new BaseFragment.RequestHandler() {
            private final String password = "135790";

            @Override
            public void fetchInfo(String requestCode, Map<String, String> params, ResultCallback2<YodaResult> callback) {
            }

            @Override
            public void verify(String requestCode, Map<String, String> params, ResultCallback2<YodaResult> callback) {
                YodaResult result = new YodaResult();
                if (password.equals(params.get("payhash"))) {
                    result.status = 1;
                    result.data = Collections.singletonMap("response_code", (Object) ("ok-" + requestCode));
                } else {
                    result.status = 0;
                    result.error = new Error(121000, "wrong password");
                }
                callback.onSuccess(requestCode, result);
            }
        };
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();
        fragment = new PwdFragment();
        Bundle args = new Bundle();
        args.putString("request_code", "rc-7");
        fragment.setArguments(args);
        fragment.verifyListener = new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String responseCode) {
                passed.add(requestCode + ":" + responseCode);
            }

            @Override
            public void onCancel(String requestCode) {
            }

            @Override
            public void onError(String requestCode, Error error) {
                failed.add(requestCode + ":" + error.code);
            }
        };
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BaseFragment.requestHandler = null;
    }

    private void type(String digits) {
        fragment.passwordInput.onCreateInputConnection(new EditorInfo()).commitText(digits, 1);
    }

    @Test
    public void rightPasswordPassesTheStep() {
        type("135790");
        assertTrue(fragment.nextButton.isEnabled());
        fragment.nextButton.performClick();
        assertEquals(Collections.singletonList("rc-7:ok-rc-7"), passed);
    }

    @Test
    public void wrongPasswordKeepsTheStepOpen() {
        type("111111");
        fragment.nextButton.performClick();
        assertTrue(passed.isEmpty());
        assertTrue(failed.isEmpty());
        assertFalse(fragment.nextButton.isEnabled());
    }
}
