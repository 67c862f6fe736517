/*
 * Error page that shows a message and, only when more than one verification type is configured, a
 * button that moves on to another type. The message and the code that button passes on are static
 * fields set through setErrorText and setErrorCode. They are shared by all instances and should be
 * set before the view is created. The button hands the stored errorCode to pageListener.onNext.
 * The request and result callbacks here do nothing.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.interfaces.EventCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.view.BaseButton;

public final class InfoErrorFragment extends BaseFragment {

    private TextView errorTextView;

    /**
     * Starts at -1 until setErrorCode is called; it is read at click time, so a later call changes
     * what an existing button reports.
     */
    static int errorCode = -1;

    /**
     * Stays null until setErrorText is called; TextView.setText(null) then shows empty text.
     */
    private static String errorText;

    @Override
    void onPrepare() {

    }

    @Override
    protected int getMode() {
        return 0;
    }

    private void initViews(View view) {
        errorTextView = (TextView) view.findViewById(R.id.yoda_error_textView1);
        errorTextView.setText(errorText);
        // The returned view is ignored; when createButton returns null, the layout's button is
        // left without a style or listener.
        this.createButton(view, R.id.yoda_error_choose_other_type, "b_eidl1in8", null);
    }

    public static void setErrorCode(int code) {
        errorCode = code;
    }

    public static void setErrorText(String text) {
        errorText = text;
    }

    @Override
    protected View createButton(View view, int containerId, final String reportCid, final EventCallback buttonCallback) {
        // With no config, or with one or fewer verification types, there is nothing else to
        // choose, so the button is not set up.
        if (verifyConfig == null || verifyConfig.verifyTypes.count() <= 1) {
            return null;
        }
        BaseButton button = (BaseButton) view.findViewById(containerId);
        button.setPageId(pageId).setStyle(getButtonStyle())
                .setRequestCode(requestCode).setReportCid(reportCid);
        bindReport(button, reportCid);
        button.apply();
        // The text color is overridden only when the UI config does not use the default color.
        if (!UiConfigManager.getInstance().isDefaultTextColor()) {
            button.setTextColor(UiConfigManager.getInstance().getTextColor());
        }
        button.setOnClickListener(v -> {
            if (buttonCallback != null) {
                buttonCallback.onEvent();
            }
            if (pageListener != null) {
                // Passes the static errorCode, not the code of any request, as the next page's
                // code.
                pageListener.onNext(requestCode, errorCode, null);
            }
        });
        return button;
    }

    @Override
    protected void onError(String requestCode, Error error) {

    }

    @Override
    protected void onResponse(String requestCode, int errorCode, Bundle b) {

    }

    @Override
    protected void onFailure(String requestCode, int errorCode, Bundle b) {

    }

    @Override
    protected void onResult(String requestCode, String action) {

    }

    @Override
    protected void onMessage(String msg) {

    }

    @Override
    String getFragmentName() {
        return getClass().getName();
    }

    @Override
    protected void refreshText(boolean fromRefresh) {
        // Reads the static text again, so a setErrorText made after creation shows up; initViews
        // must already have run so that errorTextView is set.
        errorTextView.setText(errorText);
    }

    @Override
    int getButtonStyle() {
        // The style code given to the button in createButton.
        return 2147483642;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() == null) {
            // Keep this instance across configuration changes when hosted directly by an activity
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_infoerror, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
