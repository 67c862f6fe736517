/*
 * Asks for an identity entry in a six-box text input and submits it once the entry is complete.
 * initViews styles the input and registers a completion lambda that logs a click, shows loading
 * and calls verify with the shared verifyCallback. loadPrompt then fetches the prompt and, when it
 * contains a name, renders a tip with a red span over part of the message. The request hooks only
 * hide loading, errors empty the boxes, and onResetInput closes the keyboard.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.model.behavior.BehaviorCollector;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.util.HashMap;
import java.util.Map;

public class CompleteIDCardFragment extends BaseFragment {
    TextInputView idInputView;
    /**
     * Receives the formatted tip; it keeps its laid-out text when the prompt has no name or
     * parsing fails.
     */
    private BaseTextView tipsView;

    @Override
    int getPageId() {
        return 110;
    }

    @Override
    String getPageCode() {
        return "c_techportal_ncwddppu";
    }

    @Override
    void onResetInput() {
        idInputView.closeKeyboard();
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    protected void onRequestStart(String url, final int requestCode, Bundle paramsData) {
        hideLoading();
    }

    @Override
    protected void onRequestRetry(String url, int requestCode, final Bundle paramsData) {
        hideLoading();
    }

    @Override
    protected void onRequestSuccess(String url, String responseContent) {
        hideLoading();
    }

    @Override
    protected void onLoadingChanged(boolean show) {
    }

    @Override
    protected void onRequestError(String url, Error error) {
        hideLoading();

        // On every error path the boxes end up cleared, so a retry always starts from an empty
        // entry.
        if (isToastError(url, error)) {
            YodaUtils.showToast(getActivity(), error.message);
            idInputView.clearInput();
        }
        if (!handleError(url, error, true)) {
            idInputView.clearInput();
        }
        idInputView.clearInput();
    }

    @Override
    protected void onRequestCancel(final String request) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yoda_fragment_complete_idcard_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        tipsView = (BaseTextView) view.findViewById(R.id.tv_complete_id_tips);

        idInputView = (TextInputView) view.findViewById(R.id.text_input_enter_id);
        // Uses a text keyboard with suggestions turned off, so letters as well as digits can be
        // typed. A visible cursor is also turned on.
        idInputView.setFrameColor(Color.parseColor("#999999")).setLineColor(Color.parseColor("#000000"))
                .setStrokeWidth(YodaUtils.dpToPx(0.5f)).setBoxGap(YodaUtils.dpToPx(11.0f))
                .setBoxWidth(YodaUtils.dpToPx(37.0f)).setTextSize(YodaUtils.dpToPx(27.0f))
                .setStyle(1)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .setEnterListener(() -> Log.d(logTag, "keyEnter: "))
                .setHideKeyboardOnComplete(true).enableCursor()
                .setCompleteListener(isComplete -> {
                    // Only a true completion submits. Loading is shown before focus is cleared,
                    // and the entry is sent under the key identity.
                    if (isComplete) {
                        Statistics.getChannel("techportal").writeModelClick(AppUtil.generatePageInfoKey(this),
                                "b_techportal_yz44ewby_mc", null, "c_techportal_ncwddppu");
                        showLoading();
                        Log.d(logTag, "inputComplete: ");
                        idInputView.clearFocus();
                        HashMap<String, String> bodyParams = new HashMap<>();
                        bodyParams.put("identity", idInputView.getFullStr());
                        verify(bodyParams, verifyCallback);
                    }
                })
                .setTextListener(text -> BehaviorCollector.collect(idInputView, text));
        // Six boxes form the whole entry that getFullStr returns.
        idInputView.setInputLength(6);
        loadPrompt();
    }

    private void loadPrompt() {
        showLoading();
        fetchInfo(null, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult result) {
                hideLoading();
                try {
                    // A null data map, a non-String name or a failed span lands in the empty
                    // catch, which leaves the tip unchanged.
                    Map<String, Object> map = (Map<String, Object>) result.data.get("prompt");
                    if (map != null) {
                        String name = (String) map.get("name");
                        if (!TextUtils.isEmpty(name)) {
                            String message = String.format(YodaUtils.getStringOrEmpty(R.string
                                    .yoda_complete_id_verify_tips), name);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                            // The red span starts at index 5 and covers the name's length plus two
                            // characters. For a 3-character name, it colours indexes 5 through 9.
                            // If the message is shorter than the span end, setSpan throws and the
                            // catch absorbs it.
                            spannableStringBuilder.setSpan(colorSpan, 5, 5 + name.length() + 2, Spanned
                                    .SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (tipsView != null)
                                tipsView.setText(spannableStringBuilder);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(final String requestCode, final Error error) {
                hideLoading();
                // Fetch errors go to handleError with false, unlike onRequestError, which passes
                // true.
                handleError(requestCode, error, false);
            }
        });
    }

}
