/*
 * Keeps a static registry of weakly held result listeners per request code, which a handover can
 * move to a follow-up code. The activity asks YodaNetwork for the request's info, turns the
 * offered types into pages through createStep and showStep, and routes every outcome from a page
 * through flowListener to sendResult, which broadcasts once and finishes. pageListener and
 * resultHandler let a page switch to another type or open a web page, and web results reaching the
 * activity are fanned out to the registered WebCallbacks.
 */
package com.meituan.android.yoda.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.WebCallbackHost;
import com.meituan.android.yoda.fragment.BaseDialogFragment;
import com.meituan.android.yoda.fragment.BaseFragment;
import com.meituan.android.yoda.fragment.CaptchaDialogFragment;
import com.meituan.android.yoda.fragment.CompleteBankCardFragment;
import com.meituan.android.yoda.fragment.CompleteBirthdayFragment;
import com.meituan.android.yoda.fragment.CompleteIDCardFragment;
import com.meituan.android.yoda.fragment.CompleteNameFragment;
import com.meituan.android.yoda.fragment.CompletePhoneFragment;
import com.meituan.android.yoda.fragment.FaceDetectionFragment2;
import com.meituan.android.yoda.fragment.MerchantTradeNumber;
import com.meituan.android.yoda.fragment.NewImgSelectionVerifyFragment;
import com.meituan.android.yoda.fragment.NineDiagramDialogFragment;
import com.meituan.android.yoda.fragment.PwdFragment;
import com.meituan.android.yoda.fragment.SmsFragment;
import com.meituan.android.yoda.fragment.VoiceFragment;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.WebCallback;
import com.meituan.android.yoda.monitor.Monitor;
import com.meituan.android.yoda.network.YodaNetwork;
import com.meituan.android.yoda.report.log.YodaLogger;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.SchemeUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one verification opened by yoda://www.meituan.com/v2/verify?requestCode=...: asks the
 * verification server which types the request offers, shows the page of the first type it has
 * (the person may switch to another offered type from the page; a recreated activity asks again and
 * shows the type it showed before), and broadcasts
 * "com.meituan.android.yoda.result" with its requestCode (errorCode 1 with the responseCode, 0
 * cancelled, -1 failed with e_code/e_msg) to the listeners SchemeUtil registered under that code.
 * The pages talk to the server through YodaNetwork.
 */
public class YodaRouterTransparentActivity extends FragmentActivity implements WebCallbackHost {
    public static final String SERVER_SETTING = YodaNetwork.SERVER_SETTING;
    public static final String ACTION_RESULT = "com.meituan.android.yoda.result";
    private static final String STEP_TAG = "yoda_step";
    private static final String SHOWN_TYPE = "yoda_shown_type";

    /**
     * Shared by all router instances; every access goes through the synchronized static methods.
     * The references are weak, so a listener that nothing else holds may be gone by the time its
     * result comes.
     */
    private static final Map<String, List<WeakReference<YodaResponseListener>>> listeners = new HashMap<>();

    /**
     * Offered types in the server's order; filled once the info call succeeds, and empty before
     * that.
     */
    private final List<Integer> offeredTypes = new ArrayList<>();
    private final List<WebCallback> webCallbacks = new CopyOnWriteArrayList<>();
    private YodaResult info;
    private String requestCode;
    private int containerId;
    private int currentType = -1;
    /**
     * Set by the first outcome; from then on sendResult and showStep do nothing.
     */
    private boolean resultSent;

    public static synchronized void addListener(String requestCode, YodaResponseListener listener) {
        if (listener != null) {
            getListeners(requestCode).add(new WeakReference<>(listener));
        }
    }

    /** The listeners of the verification of requestCode. */
    public static synchronized List<WeakReference<YodaResponseListener>> getListeners(String requestCode) {
        // Creates an empty list on first use, so callers never get null; as a side effect,
        // hasListeners turns true even for a code that never got a listener.
        if (!listeners.containsKey(requestCode)) {
            listeners.put(requestCode, new CopyOnWriteArrayList<WeakReference<YodaResponseListener>>());
        }
        return listeners.get(requestCode);
    }

    public static synchronized boolean hasListeners() {
        return !listeners.isEmpty();
    }

    public static synchronized void clearListeners(String requestCode) {
        listeners.remove(requestCode);
    }

    /** A handover: the listeners of requestCode wait for the outcome of nextRequestCode instead. */
    public static synchronized void moveListeners(String requestCode, String nextRequestCode) {
        // Removes the entry first, so the old code keeps none. Listeners already waiting on
        // nextRequestCode stay, and the moved ones join them. Nothing happens when requestCode has
        // no entry.
        List<WeakReference<YodaResponseListener>> moved = listeners.remove(requestCode);
        if (moved != null) {
            getListeners(nextRequestCode).addAll(moved);
        }
    }

    /** The page of a verification type, or null where this app has none. */
    static Fragment createStep(int type) {
        // Any type not listed here returns null, which showStep takes as a type this activity
        // can't show.
        switch (type) {
            case 1:
                return new CaptchaDialogFragment();
            case 4:
                return new SmsFragment();
            case 18:
                return new PwdFragment();
            case 40:
                return new VoiceFragment();
            case 87:
                return new CompletePhoneFragment();
            case 89:
                return new CompleteBirthdayFragment();
            case 97:
                return new MerchantTradeNumber();
            case 100:
                return new CompleteNameFragment();
            case 103:
                return new NineDiagramDialogFragment();
            case 109:
                return new FaceDetectionFragment2();
            case 110:
                return new CompleteIDCardFragment();
            case 111:
                return new CompleteBankCardFragment();
            case 130:
                return new NewImgSelectionVerifyFragment();
            default:
                return null;
        }
    }

    /**
     * Turns a page's outcome into a broadcast. A pass gives errorCode 1 with the response code, a
     * cancel gives 0, and a failure gives -1 with the error's code and message, or e_code -1 and
     * no message when the error is null.
     */
    private final YodaResponseListener flowListener = new YodaResponseListener() {
        @Override
        public void onYodaResponse(String code, String responseCode) {
            if (!closedByOther(code)) {
                sendResult(1, responseCode, 0, null);
            }
        }

        @Override
        public void onCancel(String code) {
            if (!closedByOther(code)) {
                sendResult(0, null, 0, null);
            }
        }

        @Override
        public void onError(String code, Error error) {
            if (!closedByOther(code)) {
                sendResult(-1, null, error == null ? -1 : error.code, error == null ? null : error.message);
            }
        }
    };

    /**
     * An outcome under another request code is that of the verification a step handed over to:
     * this one's listeners went over to it, and its own router has told them, so this one only closes.
     */
    private boolean closedByOther(String code) {
        // A null code counts as this verification's own.
        if (code == null || code.equals(requestCode)) {
            return false;
        }
        // Marks the result as sent, so no later outcome or step of this activity broadcasts over
        // the follow-up's result.
        resultSent = true;
        finish();
        return true;
    }

    private final BaseFragment.PageListener pageListener = new BaseFragment.PageListener() {
        @Override
        public void onNext(String code, int type, Bundle data) {
            // Tries the other offered types in turn, starting after the current one and wrapping
            // round, and stops at the first one with a page. With [4, 18, 40] and current type 18,
            // it tries 40, then 4. When none works, the current page stays.
            int index = offeredTypes.indexOf(type);
            for (int i = 1; i < offeredTypes.size(); i++) {
                int next = offeredTypes.get((index + i) % offeredTypes.size());
                if (showStep(next)) {
                    return;
                }
            }
        }
    };

    private final BaseFragment.ResultHandler resultHandler = new BaseFragment.ResultHandler() {
        @Override
        public void changeVerifyType(String code, int type, Bundle data) {
            // Shows the requested type directly, without checking that the server offered it; a
            // type without a page leaves the current one in place.
            showStep(type);
        }

        @Override
        public void jumpToPage(String code, int page, Bundle data) {
            if (data != null) {
                // The URL comes from the page's extras under the key wenview_url; the page number
                // is not used.
                SchemeUtil.startKNBPage(YodaRouterTransparentActivity.this, data.getString("wenview_url"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the theme before super.onCreate because setTheme has to come before the views are
        // made. A missing or non-numeric themeResId throws from parseInt and falls back to -1, and
        // any value up to 0 picks the AppCompat light theme with no action bar.
        int theme = -1;
        Uri data = getIntent().getData();
        if (data != null) {
            requestCode = data.getQueryParameter("requestCode");
            try {
                theme = Integer.parseInt(data.getQueryParameter("themeResId"));
            } catch (RuntimeException e) {
                theme = -1;
            }
        }
        setTheme(theme > 0 ? theme : android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        final int shownType = savedInstanceState == null ? -1 : savedInstanceState.getInt(SHOWN_TYPE, -1);
        // A page the system restored is removed at once. It is built again through showStep, which
        // joins it to this instance's listeners, once the info answer comes.
        Fragment restored = getStep();
        if (restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitNowAllowingStateLoss();
        }
        FrameLayout content = new FrameLayout(this);
        containerId = View.generateViewId();
        content.setId(containerId);
        setContentView(content);
        Monitor.attach(this);
        if (TextUtils.isEmpty(requestCode)) {
            sendResult(-1, null, -1, "缺少requestCode");
            return;
        }
        YodaLogger.log("Router", "verify requestCode = " + requestCode, true);
        YodaNetwork.getInstance().info(requestCode, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                if (YodaRouterTransparentActivity.this.isDestroyed()) {
                    return;
                }
                // Anything but status 1 with a list of types fails the flow; a missing error gives
                // e_code -1 and an empty message.
                if (result.status != 1 || result.data == null || !(result.data.get("types") instanceof List)) {
                    Error error = result.error == null ? new Error(-1, "") : result.error;
                    sendResult(-1, null, error.code, error.message);
                    return;
                }
                info = result;
                for (Object type : (List<?>) result.data.get("types")) {
                    // Each type must be a Number; any other element makes the cast throw.
                    offeredTypes.add(((Number) type).intValue());
                }
                // A recreated activity shows the type it had if the server still offers it.
                // Otherwise the first offered type with a page wins, and if none has one, the flow
                // ends with an error.
                if (offeredTypes.contains(shownType) && showStep(shownType)) {
                    return;
                }
                for (int type : offeredTypes) {
                    if (showStep(type)) {
                        return;
                    }
                }
                sendResult(-1, null, -1, "暂不支持该验证方式");
            }

            @Override
            public void onError(String code, Error error) {
                if (YodaRouterTransparentActivity.this.isDestroyed()) {
                    return;
                }
                sendResult(-1, null, error.code, error.message);
            }
        });
    }

    /** The step page currently shown, or null. */
    public Fragment getStep() {
        return getSupportFragmentManager().findFragmentByTag(STEP_TAG);
    }

    private boolean showStep(int type) {
        Fragment step = createStep(type);
        // Refuses after the result was sent or while finishing, so a late call can't put a page on
        // a closing activity. Callers must have set info first.
        if (step == null || resultSent || isFinishing()) {
            return false;
        }
        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        Object action = info.data.get("action");
        if (action != null) {
            args.putString("action", action.toString());
        }
        step.setArguments(args);
        currentType = type;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment shown = getStep();
        if (shown != null) {
            transaction.remove(shown);
        }
        // Dialog pages get only the outcome listener and are added without a container. Other
        // pages also get the network, the navigation listeners, the info and the offered types,
        // and sit in the content frame.
        if (step instanceof BaseDialogFragment) {
            ((BaseDialogFragment) step).join(flowListener);
            transaction.add(step, STEP_TAG);
        } else {
            ((BaseFragment) step).join(type, YodaNetwork.getInstance(), flowListener, pageListener, resultHandler, info, offeredTypes);
            transaction.add(containerId, step, STEP_TAG);
        }
        // Allows the commit after state was saved, as the info answer may arrive while the
        // activity is in the background.
        transaction.commitAllowingStateLoss();
        return true;
    }

    private void sendResult(int errorCode, String responseCode, int eCode, String eMsg) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        YodaLogger.log("Router", "result " + errorCode + " of type " + currentType, true);
        Intent intent = new Intent(ACTION_RESULT);
        // Limited to this app's package; the listeners SchemeUtil registered are told through this
        // broadcast.
        intent.setPackage(getPackageName());
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("responseCode", responseCode);
        intent.putExtra("e_code", eCode);
        intent.putExtra("e_msg", eMsg);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores -1 when no page has been shown yet, which onCreate then treats as no earlier
        // type.
        outState.putInt(SHOWN_TYPE, currentType);
    }

    @Override
    protected void onDestroy() {
        Monitor.detach(this);
        super.onDestroy();
    }

    @Override
    public void register(WebCallback callback) {
        // Ignores null and duplicates, so a callback registered twice is still called once per
        // result.
        if (callback != null && !webCallbacks.contains(callback)) {
            webCallbacks.add(callback);
        }
    }

    @Override
    public void unregister(WebCallback callback) {
        webCallbacks.remove(callback);
    }

    @Override
    public void onStringResult(String result) {
        // The copy-on-write list lets a callback unregister itself while results are being handed
        // out.
        for (WebCallback callback : webCallbacks) {
            callback.onStringResult(result);
        }
    }

    @Override
    public void onJsonResult(JSONObject result) {
        for (WebCallback callback : webCallbacks) {
            callback.onJsonResult(result);
        }
    }

    @Override
    public void onIntResult(int action) {
        for (WebCallback callback : webCallbacks) {
            callback.onIntResult(action);
        }
    }

    @Override
    public void onHide() {
        for (WebCallback callback : webCallbacks) {
            callback.onHide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops the step's own inner pages. Only when none are left does back cancel the
        // verification, which broadcasts errorCode 0 and finishes.
        if (getSupportFragmentManager().findFragmentByTag(STEP_TAG) != null
                && getStep().getChildFragmentManager().getBackStackEntryCount() > 0) {
            getStep().getChildFragmentManager().popBackStack();
            return;
        }
        sendResult(0, null, 0, null);
    }
}
