/*
 * Ties a verification page to its flow and carries its requests and their answers. join() stores
 * the step's type, the server link, the flow listener, the page moves and the offered types, and
 * later calls read these. fetchInfo() and verify() pass requests to the RequestHandler and start
 * any loading the page asked for. verifyCallback runs a verify answer through the page's hooks in
 * a fixed order and then tells the flow listener. All other-type buttons go through createButton,
 * which moves the flow with pageListener, and posted or delayed tasks run on a main-looper Handler
 * that onDestroyView clears.
 */
package com.meituan.android.yoda.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.yoda.YodaResponseListener;
import com.google.gson.Gson;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodes;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.interfaces.EventCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the verification step pages. It holds the step's request code, the listeners of the
 * flow, the loading state and the verify/fetch requests, and hands each request's outcome to the
 * hooks below. The steps name their hooks differently, so every hook is a no-op here and a step
 * overrides the ones it uses.
 */
public abstract class BaseFragment extends Fragment {

    /** Carries a step's requests to the verification server. */
    public interface RequestHandler {
        void fetchInfo(String requestCode, int type, Map<String, String> params, ResultCallback<YodaResult> callback);

        void verify(String requestCode, int type, Map<String, String> params, ResultCallback<YodaResult> callback);
    }

    /** Moves the flow on to another verification type. */
    public interface PageListener {
        void onNext(String requestCode, int type, Bundle data);
    }

    /** Moves the flow to a given verification type, or opens one of its pages (help, region). */
    public interface ResultHandler {
        void changeVerifyType(String requestCode, int type, Bundle data);

        void jumpToPage(String requestCode, int page, Bundle data);
    }

    /** What the server answered about this request, and the choice among the types it offers. */
    public static final class DataHolder {
        public final YodaResult result;
        /**
         * Built in join from the offered types and the step's own type, so select never returns
         * the type this page shows.
         */
        public final TypeSelector typeSelector;

        DataHolder(YodaResult result, TypeSelector typeSelector) {
            this.result = result;
            this.typeSelector = typeSelector;
        }
    }

    /** Picks the first offered type other than the one shown and the excepted ones; -1 if none. */
    public static final class TypeSelector {
        /**
         * The same list object as verifyConfig.verifyTypes.types, not a copy, so select sees
         * whatever that list holds when it is called.
         */
        private final List<Integer> types;
        private final int currentType;

        TypeSelector(List<Integer> types, int currentType) {
            this.types = types;
            this.currentType = currentType;
        }

        /**
         * Example: types [1, 4, 7] and currentType 1 give 4 with a null exceptTypes, 7 with
         * exceptTypes [4], and -1 with exceptTypes [4, 7].
         */
        public int select(List<Integer> exceptTypes) {
            for (Integer type : types) {
                if (type != currentType && (exceptTypes == null || !exceptTypes.contains(type))) {
                    return type;
                }
            }
            return -1;
        }
    }

    /** What the server answered about this request, as the voice step reads it. */
    public static final class PageInfo {
        public final YodaResult yodaResult;

        PageInfo(YodaResult yodaResult) {
            this.yodaResult = yodaResult;
        }
    }

    /** The verification types the server offers for this request. */
    public static final class VerifyConfig {
        /**
         * join makes a new VerifyConfig on each call, so types from an earlier join never add to
         * the ones from a later one.
         */
        public final VerifyTypes verifyTypes = new VerifyTypes();
    }

    public static final class VerifyTypes {
        public final List<Integer> types = new ArrayList<>();

        public int count() {
            return types.size();
        }
    }

    RequestHandler requestHandler;
    /**
     * Set by join and sent with every request; 0 until join runs.
     */
    int stepType;

    /**
     * getClass() is the runtime class, so each step's pages log under their own subclass name.
     */
    final String logTag = getClass().getSimpleName();
    /**
     * Bound to the main looper, so posted and delayed tasks run on the UI thread; onDestroyView
     * drops any still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled from the "request_code" argument in onCreate only when nothing has set it before.
     */
    String requestCode;
    int pageId;
    VerifyConfig verifyConfig;
    YodaResponseListener verifyListener;
    PageListener pageListener;
    ResultHandler resultHandler;
    DataHolder dataHolder;
    PageInfo pageInfo;
    /**
     * Whether loading is shown now; setLoading compares against it, so onLoadingChanged fires only
     * when it flips.
     */
    private boolean loading;
    /**
     * Set by showLoading and consumed by the next request, so loading only begins once a request
     * actually goes out.
     */
    private boolean loadingAsked;

    /** Answers of verify requests: a passed step ends the flow with the server's response code. */
    final ResultCallback<YodaResult> verifyCallback = new ResultCallback<YodaResult>() {
        @Override
        public void onSuccess(String code, YodaResult result) {
            if (result != null && result.status == 1) {
                // A null data map gives a null response, but a null returned by get becomes the
                // text "null" through String.valueOf.
                String response = result.data == null ? null : String.valueOf(result.data.get("response_code"));
                onRequestSuccess(code, response);
                BaseFragment.this.onSuccess(code, response);
                onVerifySuccess(code, response);
                if (verifyListener != null) {
                    verifyListener.onYodaResponse(code, response);
                }
            } else {
                // The unqualified onError is this callback's own, so a refused verify takes the
                // same path as a failed request; a missing error becomes Error(-1, "").
                onError(code, result == null || result.error == null ? new Error(-1, "") : result.error);
            }
        }

        @Override
        public void onError(String code, Error error) {
            // The flow listener is not called on this path; only the page's four error hooks run,
            // in this order.
            BaseFragment.this.onRequestError(code, error);
            onPayError(code, error);
            onVerifyError(code, error);
            BaseFragment.this.onError(code, error);
        }
    };

    /**
     * Joins the page to the flow that shows it: the verification type it stands for, the link to
     * the server, the flow's result listener, the moves to other types and pages, and the server's
     * answer about the request with the types it offers.
     */
    public BaseFragment join(int type, RequestHandler handler, YodaResponseListener listener,
                             PageListener nextPage, ResultHandler pages, YodaResult info, List<Integer> offeredTypes) {
        stepType = type;
        requestHandler = handler;
        verifyListener = listener;
        pageListener = nextPage;
        resultHandler = pages;
        verifyConfig = new VerifyConfig();
        if (offeredTypes != null) {
            // A null list leaves no types, and with fewer than two types createButton hides every
            // other-type entry.
            verifyConfig.verifyTypes.types.addAll(offeredTypes);
        }
        // The selector shares the list just filled, and the current type is excluded from its
        // choices.
        dataHolder = new DataHolder(info, new TypeSelector(verifyConfig.verifyTypes.types, type));
        pageInfo = new PageInfo(info);
        // Returns the page itself so a caller can create, join and hand it on in one expression.
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && requestCode == null) {
            requestCode = args.getString("request_code");
        }
        // Read once here; bindReport passes this value, so a button bound before onCreate carries
        // 0.
        pageId = getPageId();
        // Runs after requestCode and pageId are set, so a step's onPrepare can use both.
        onPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the change is dropped and not replayed when the view is created.
        if (getView() != null) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing queued tasks first keeps a posted or delayed task from running while, or after,
        // the views are released.
        handler.removeCallbacksAndMessages(null);
        releaseViews();
        release();
        cancelCountDown();
        super.onDestroyView();
    }

    int getPageId() {
        return 0;
    }

    String getPageCode() {
        return null;
    }

    String getPageTag() {
        return getClass().getSimpleName();
    }

    String getFragmentName() {
        return getClass().getSimpleName();
    }

    int getRequestCode() {
        return 0;
    }

    int getBizCode() {
        return 0;
    }

    int getVerifyType() {
        return 0;
    }

    int getButtonStyle() {
        return 0;
    }

    int getStyle() {
        return 0;
    }

    int getMode() {
        return 0;
    }

    int getLayoutType() {
        return 0;
    }

    /**
     * Defaults to the page code, which is null unless a step overrides getPageCode.
     */
    String getCid() {
        return getPageCode();
    }

    int getQueryState() {
        return 0;
    }

    void onPrepare() {
    }

    void initData() {
    }

    int getType() {
        return stepType;
    }

    void onBind(boolean bindSuccess) {
    }

    int getLayoutOffset() {
        return 0;
    }

    void onChangeVerify(String requestCode, int type, Bundle data) {
    }

    boolean isActivityFinishing() {
        Activity activity = getActivity();
        // Unlike isPageInvalid, this does not check isAdded, so a detached page whose old activity
        // still runs counts as alive here.
        return activity == null || activity.isFinishing();
    }

    void releaseViews() {
    }

    void release() {
    }

    void cancelCountDown() {
    }

    int getFragmentType() {
        return 0;
    }

    void resetInput(boolean shouldClearInput) {
    }

    void onHandleError(String requestCode, int code, Bundle data) {
    }

    void onHandleFailure(String requestCode, int code, Bundle data) {
    }

    boolean isActivityInvalid() {
        return isPageInvalid();
    }

    /** Runs the task now that the page's view exists. */
    void runWhenReady(Runnable task) {
        // A posted task is not checked again when it runs; if the view is destroyed first,
        // onDestroyView removes it from the queue.
        if (getView() != null) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    void onReset(boolean keepData) {
    }

    void onVerifyCancel(String requestCode) {
    }

    void onVerifyRedirect(String requestCode, int type, Bundle data) {
    }

    void onNextVerify(String requestCode, int type, Bundle data) {
    }

    /** True when the page can no longer show anything: not added, or its activity gone. */
    boolean isPageInvalid() {
        Activity activity = getActivity();
        return !isAdded() || activity == null || activity.isFinishing();
    }

    void onResetInput() {
    }

    void refreshText(boolean fromRefresh) {
    }

    void onVisibilityChanged(boolean isVisibleToUser) {
    }

    void onLoadingChanged(boolean show) {
    }

    void onStateChanged(boolean isNeedRetry) {
    }

    void onPending(String requestCode) {
    }

    void onProcessed(String requestCode) {
    }

    void onMessage(String msg) {
    }

    void onResult(String requestCode, String action) {
    }

    void onRequestStart(String url, int requestCode, Bundle params) {
    }

    void onRequestRetry(String url, int requestCode, Bundle params) {
    }

    void onRequestCancel(String url) {
    }

    void onRequestSuccess(String requestCode, String response) {
    }

    void onRequestError(String requestCode, Error error) {
    }

    void onSuccess(String requestCode, String response) {
    }

    void onVerifySuccess(String requestCode, String response) {
    }

    void onVerifyError(String requestCode, Error error) {
    }

    void onPayError(String requestCode, Error error) {
    }

    void onError(String requestCode, Error error) {
    }

    void onLoadSuccess(String requestCode, String data) {
    }

    void onResponse(String requestCode, int code, Bundle data) {
    }

    void onFailure(String requestCode, int code, Bundle data) {
    }

    void onSuccessResult(String requestCode, int code, Bundle data) {
    }

    void onFailureResult(String requestCode, int code, Bundle data) {
    }

    void onResultSuccess(String requestCode, int verifyType, Bundle data) {
    }

    void onResultFailure(String requestCode, int verifyType, Bundle data) {
    }

    /** Loading starts with the page's next request, after the page has read its input for it. */
    void showLoading() {
        // Calling it twice before a request still gives one onLoadingChanged(true), and a request
        // sent without it shows no loading.
        loadingAsked = true;
    }

    void hideLoading() {
        // Also clears a pending ask, so hiding before the request goes out means no loading
        // appears at all.
        loadingAsked = false;
        setLoading(false);
    }

    void showProgress() {
        showLoading();
    }

    void hideProgress() {
        hideLoading();
    }

    /** A request goes out: the loading the page asked for starts now. */
    private void startRequest() {
        // The ask is consumed here, so each later request needs its own showLoading.
        if (loadingAsked) {
            loadingAsked = false;
            setLoading(true);
        }
    }

    private void setLoading(boolean show) {
        if (loading != show) {
            loading = show;
            onLoadingChanged(show);
        }
    }

    void runDelayed(Runnable runnable, long delayMillis) {
        // Delays are measured on the main looper, and tasks still pending when the view is
        // destroyed are dropped.
        handler.postDelayed(runnable, delayMillis);
    }

    void postDelayed(Runnable runnable, long delayMillis) {
        runDelayed(runnable, delayMillis);
    }

    void setButtonEnabled(BaseButton button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    void bindReport(BaseButton button, String reportCid) {
        // pageId and requestCode are passed as they stand at bind time.
        button.setPageId(pageId).setRequestCode(requestCode).setReportCid(reportCid);
    }

    void bindBid(View view, String bid) {
        // A view that is not a BaseButton gets no report fields and no error.
        if (view instanceof BaseButton) {
            bindReport((BaseButton) view, bid);
        }
    }

    void setBid(View view, String bid) {
        bindBid(view, bid);
    }

    /** The entry to choose another verification type; shown only when the server offers another. */
    View bindOtherTypeEntry(View root, int containerId, String reportCid, EventCallback callback) {
        // This and the binders below return exactly what createButton returns and add no steps of
        // their own.
        return createButton(root, containerId, reportCid, callback);
    }

    View bindView(View root, int containerId, String reportCid, EventCallback callback) {
        return createButton(root, containerId, reportCid, callback);
    }

    View bindChooseOtherType(View root, int containerId, String reportCid, EventCallback callback) {
        return createButton(root, containerId, reportCid, callback);
    }

    View setupClickView(View root, int containerId, String reportCid, EventCallback callback) {
        return createButton(root, containerId, reportCid, callback);
    }

    View bindClick(View root, int containerId, String reportCid, EventCallback callback) {
        return createButton(root, containerId, reportCid, callback);
    }

    View createButton(View view, int containerId, final String reportCid, final EventCallback buttonCallback) {
        View entry = view.findViewById(containerId);
        // Example: offered types [1] give a count of 1, so the entry is hidden and null returned;
        // [1, 4] with a BaseButton at containerId show it. Without join, verifyConfig is null and
        // the entry is hidden too.
        if (verifyConfig == null || verifyConfig.verifyTypes.count() <= 1 || !(entry instanceof BaseButton)) {
            if (entry != null) {
                entry.setVisibility(View.GONE);
            }
            return null;
        }
        BaseButton button = (BaseButton) entry;
        button.setStyle(getButtonStyle());
        bindReport(button, reportCid);
        button.apply();
        // The configured text colour is applied only when it differs from the default.
        if (!UiConfigManager.getInstance().isDefaultTextColor()) {
            button.setTextColor(UiConfigManager.getInstance().getTextColor());
        }
        // The step's callback runs before the move, and onNext gets the type being left, not a
        // chosen one, with no data.
        button.setOnClickListener(v -> {
            if (buttonCallback != null) {
                buttonCallback.onEvent();
            }
            if (pageListener != null) {
                pageListener.onNext(requestCode, stepType, null);
            }
        });
        return button;
    }

    boolean isToastError(String requestCode, Error error) {
        // A null error or an empty message shows no toast.
        return error != null && !TextUtils.isEmpty(error.message);
    }

    /**
     * Returns true when the error ends the step: the page is gone or the error is fatal to the
     * verification, so the flow reports the error. Otherwise the message is shown when asked and
     * the step carries on.
     */
    boolean handleError(String requestCode, Error error, boolean showToast) {
        Activity activity = getActivity();
        // Example: a fatal code, or a finishing activity, reports to the flow listener and returns
        // true; a null error with a live activity is not fatal, shows nothing and returns false.
        if (activity == null || activity.isFinishing() || (error != null && ErrorCodes.isErrorCodeFatal(error.code))) {
            if (verifyListener != null) {
                // A null error is replaced by YodaUtils.contextError() so the listener always gets
                // an Error.
                verifyListener.onError(requestCode, error == null ? YodaUtils.contextError() : error);
            }
            return true;
        }
        if (showToast && isToastError(requestCode, error)) {
            // isToastError has already ruled out a null error here, so error.message is safe to
            // read.
            YodaUtils.showToast(activity, error.message);
        }
        return false;
    }

    boolean processError(String requestCode, Error error, boolean showToast) {
        return handleError(requestCode, error, showToast);
    }

    void fetchInfo(Map<String, String> params, ResultCallback<YodaResult> callback) {
        if (requestHandler == null) {
            // Without a handler the callback fails at once, and because startRequest is skipped, a
            // pending loading ask stays set for the next request.
            callback.onError(requestCode, YodaUtils.contextError());
            return;
        }
        // Loading starts before the hand-off, so onLoadingChanged(true) comes before any answer.
        startRequest();
        requestHandler.fetchInfo(requestCode, stepType, params, callback);
    }

    void sendInfo(Map<String, String> params, ResultCallback<YodaResult> callback) {
        fetchInfo(params, callback);
    }

    void loadInfo(Map<String, String> params, ResultCallback<YodaResult> callback) {
        fetchInfo(params, callback);
    }

    void requestInfo(Map<String, String> params, ResultCallback<YodaResult> callback) {
        fetchInfo(params, callback);
    }

    /** The step's prompt in the answer, when the server sent it in the given form. */
    Prompt parsePrompt(YodaResult result, Class<?> rawType) {
        // A missing result, data map or prompt gives null here, and isInstance(null) is false, so
        // these return null.
        Object raw = result == null || result.data == null ? null : result.data.get("prompt");
        if (!rawType.isInstance(raw)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            // The prompt goes through JSON and back, turning whatever form rawType allowed into a
            // Prompt; a Gson parse failure is a RuntimeException and returns null.
            return gson.fromJson(gson.toJson(raw), Prompt.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    void verify(Map<String, String> params, ResultCallback<YodaResult> callback) {
        if (requestHandler == null) {
            // Same guard as fetchInfo: the callback fails with contextError and no loading starts.
            callback.onError(requestCode, YodaUtils.contextError());
            return;
        }
        startRequest();
        requestHandler.verify(requestCode, stepType, params, callback);
    }

    void requestVerify(Map<String, String> params, ResultCallback<YodaResult> callback) {
        verify(params, callback);
    }

    void submitVerify(Map<String, String> params, final YodaResponseListener listener) {
        verify(params, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                // The page's hooks, and on success the flow listener, run first through
                // verifyCallback; the extra listener is told after them.
                verifyCallback.onSuccess(code, result);
                // The identity check keeps the flow's own listener from hearing a passed verify
                // twice, since verifyCallback has already told it.
                if (listener != null && listener != verifyListener) {
                    if (result != null && result.status == 1) {
                        // Reads response_code the same way verifyCallback does, so both listeners
                        // get the same text.
                        listener.onYodaResponse(code, result.data == null ? null : String.valueOf(result.data.get("response_code")));
                    } else {
                        listener.onError(code, result == null || result.error == null ? new Error(-1, "") : result.error);
                    }
                }
            }

            @Override
            public void onError(String code, Error error) {
                verifyCallback.onError(code, error);
                // The same identity check applies here, so only a listener other than the flow's
                // own hears the error.
                if (listener != null && listener != verifyListener) {
                    listener.onError(code, error);
                }
            }
        });
    }
}
