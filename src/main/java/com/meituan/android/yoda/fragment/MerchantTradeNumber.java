/*
 * Shows a payment-verification prompt loaded from the server and collects a 4-character entry that
 * is submitted as payOrderId. After the view is created, initViews binds and styles the widgets,
 * then loadPrompt fetches the prompt. Its callback fills the pay-type title, the date and number
 * lines and the refresh control. Filling the last input box triggers submitPayOrder, and the
 * verify outcome comes back through the onVerify* overrides. initViews must run before loadPrompt,
 * because the callbacks write straight into the view fields it assigns.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.model.behavior.BehaviorCollector;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.drawable.LoadingDrawable;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.ImageTextView;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.util.HashMap;
import java.util.Map;

public class MerchantTradeNumber extends BaseFragment {

    // views
    private View refreshGroup;
    private TextView refreshText;
    private View contentGroup;
    private TextView dateText;
    private TextView numberText;
    /**
     * Package-visible and used from several lambdas; holds the four-box entry whose full string
     * becomes the submitted payOrderId.
     */
    TextInputView inputView;
    private ImageTextView titleView;
    private BaseTextView findHowText;
    private TextView findHowTipText;

    @Override
    int getType() {
        return 97;
    }

    @Override
    String getCid() {
        return "c_ju1938mx";
    }

    @Override
    void initData() {

    }

    @Override
    protected void onVerifyError(String requestCode, Error error) {
        // Ends the spinner started in submitPayOrder before either error path runs.
        hideLoading();
        // 需要进行刷新的错误码
        if (error != null && error.code == 121072) {
            // 加载配置信息
            loadPrompt();
            // For this code the prompt is reloaded instead, and returning here leaves the current
            // input untouched.
            return;
        }

        // handleError is called with true here, while loadPrompt passes false; the input is
        // cleared again below whatever it returns, so every non-refresh error leaves the boxes
        // empty.
        if (!handleError(requestCode, error, true)) {
            // 清除上一次输入的内容
            inputView.clearInput();
        }

        inputView.clearInput();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_merchanttradenumber, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before loadPrompt, since the prompt callback dereferences the fields assigned
        // there.
        initViews(view);

        // 加载提示信息
        loadPrompt();

        bindClick(view, R.id.yoda_merchantTradeNumber_choose_other_type, "",
                () -> inputView.clearInput());

    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.yoda_merchantTradeNumber_title);
        // 刷新提示语
        refreshGroup = view.findViewById(R.id.yoda_merchantTradeNumber_refresh_viewGroup);
        // Tapping the refresh group fetches a new prompt, which also recomputes the remaining
        // count shown in refreshText.
        refreshGroup.setOnClickListener(v -> loadPrompt());
        refreshText = view.findViewById(R.id.yoda_merchantTradeNumber_refresh_textView);
        refreshText.setPadding(10, 10, 10, 10);
        refreshText.setTextSize(12);
        // The text keeps its layout color in the default style and takes the theme color only
        // otherwise.
        if (!UiConfigManager.getInstance().isDefaultStyle()) {
            refreshText.setTextColor(UiConfigManager.getInstance().getThemeColor());
        }
        ImageView refreshImg = view.findViewById(R.id.yoda_merchantTradeNumber_refresh_img);
        refreshImg.setBackground(new LoadingDrawable().setColor(UiConfigManager.getInstance().getTipColor()));

        contentGroup = view.findViewById(R.id.yoda_merchantTradeNumber_content_viewGroup);
        dateText = view.findViewById(R.id.yoda_merchantTradeNumber_date);
        numberText = view.findViewById(R.id.yoda_merchantTradeNumber_number);
        findHowText = view.findViewById(R.id.yoda_merchantTradeNumber_findHow);
        setBid(findHowText,"b_x17z9t6v");
        findHowText.setTextColor(UiConfigManager.getInstance().getThemeColor());

        inputView = view.findViewById(R.id.yoda_merchantTradeNumber_textInputView);
        // Sets up four 45x38 dp boxes with 15 dp gaps that take focus automatically. Every
        // keystroke goes to BehaviorCollector, and completion submits without a button press.
        inputView.setBoxWidth(YodaUtils.dpToPx(45f)).setBoxHeight(YodaUtils.dpToPx(38f)).setStrokeWidth(YodaUtils.dpToPx(0.5f)).setSelectedBorderWidth(YodaUtils.dpToPx(1f)).setFrameColor(Color.parseColor("#DCDCDC")).setBgColor(Color.WHITE).setTextSize(UiUtils.spToPx(25f)).setBoxGap(YodaUtils.dpToPx(15f)).setStyle(2).setAutoFocus(true).setInputLength(4).setOnFocusChangedListener(focused -> {
            // show the keyboard shortly after the input gains focus
            if (focused) {
                // Shows the keyboard 66 ms after focus is gained, not inside the focus callback
                // itself; losing focus does nothing.
                runDelayed(() -> UiUtils.showKeyboard(inputView), 66L);
            }
        }).setTextListener(input -> BehaviorCollector.collect(inputView, input)).setCompleteListener(complete -> {
            if (complete) {
                submitPayOrder();
            }
        });

        findHowTipText = view.findViewById(R.id.yoda_merchantTradeNumber_findHow_tip);
    }

    /**
     * Maps the server count to the refresh control. With 3 or more it shows the generic text. With
     * 1 or 2 it formats the left-count text, so 2 fills the placeholder with 2. With 0 or less it
     * returns early, leaving the group INVISIBLE (space kept) and disabled.
     */
    private void updateRemainingCount(int count) {
        if (count >= 3) {
            refreshText.setText(
                    YodaUtils.getString(R.string.yoda_complete_merchant_trade_number_another_group));
        } else if (count <= 0){
            refreshGroup.setVisibility(View.INVISIBLE);
            refreshGroup.setEnabled(false);
            return;
        } else {
            refreshText.setText(
                    String.format(YodaUtils.getString(R.string.yoda_complete_merchant_trade_number_left_group)
                        ,count));
        }
        refreshGroup.setVisibility(View.VISIBLE);
               refreshGroup.setEnabled(true);
    }


    private void updatePayType(String payType) {
        // Compares the server value case-insensitively with a string resource; any other value,
        // including null, falls to the else branch.
        if (YodaUtils.getString(R.string.yoda_complete_merchant_trade_number_use_zhifubao).equalsIgnoreCase(payType)) {
            titleView.setContent(
                    YodaUtils.getString(R.string.yoda_complete_merchant_trade_number_via_order_info),
                    BitmapFactory.decodeResource(getResources(), R.drawable.yoda_icon_alipay),
                    3,
                    5);
            findHowTipText.setText(String.format(YodaUtils.getString(R.string.yoda_complete_merchant_trade_number_tips1)));
            findHowText.setOnClickListener(v -> {
                // open the example page that shows where to find the order number
                if (resultHandler != null) {
                    Bundle bundle = new Bundle();
                    // The page URL is the plugin base URL plus a fixed path. Only payordertype
                    // differs between the branches, and the listener is replaced on every call, so
                    // the latest prompt decides which page opens.
                    bundle.putString("wenview_url", YodaPlugins.getInstance().getBaseUrl()
                            + "v2/app/orderIdExa?requestCode=j32f-42&payordertype=alipay&appType=4");
                    resultHandler.jumpToPage(requestCode, 2147483644, bundle);
                }
            });
        } else {
            titleView.setContent(
                    YodaUtils.getString(R.string.yoda_complete_merchant_trade_number_use_wechat),
                    BitmapFactory.decodeResource(getResources(), R.drawable.yoda_icon_wechat),
                    3,
                    5);
            findHowTipText          .setText(YodaUtils.getString(R.string.yoda_complete_merchant_trade_number_tips2));
            findHowText.setOnClickListener(v -> {
                // open the example page that shows where to find the order number
                if (resultHandler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wenview_url", YodaPlugins.getInstance().getBaseUrl()
                            + "v2/app/orderIdExa?requestCode=j32f-42&payordertype=wechat&appType=4");
                    resultHandler.jumpToPage(requestCode, 2147483644, bundle);
                }
            });
        }
    }

    /**
     * Shows the spinner and asks the base class for prompt data with no parameters. The result
     * either fills the content area, routes a server error to handleError, or falls back to a
     * network-error toast.
     */
    final void loadPrompt() {
        showLoading();
        loadInfo(null, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult data) {
                hideLoading();
                // A null prompt with status 0 and an error object means a server-side failure. Any
                // other null-prompt case ends in the toast, which is skipped while the activity is
                // finishing.
                Prompt prompt = parsePrompt(data, Map.class);
                if (prompt != null) {
                    contentGroup.setVisibility(View.VISIBLE);
                    try {
                        // Any exception from updatePayType is swallowed, so the date, number,
                        // count and cursor below are still updated.
                        updatePayType(prompt.paytype);
                    } catch (Exception e) {

                    }
                    showPayDate(prompt.paydate);
                    showPayNo(prompt.payno);
                    updateRemainingCount(prompt.remaincount);
                    // The cursor is enabled only after content is shown successfully.
                    inputView.enableCursor();
                    return;
                } else if (data.status == 0 &&
                        data.error != null) {
                    hideContent();
                    handleError(requestCode, data.error, false);
                    return;
                }

                if (!isActivityFinishing()) {
                    YodaUtils.showToast(getActivity(), R.string.yoda_error_net);
                }
            }

            @Override
            public void onError(String requestCode, Error error) {
                hideLoading();
                hideContent();
                // hideContent has just set GONE and calls the keyboard; this then overrides it to
                // INVISIBLE, so the area keeps its space after a failed load.
                contentGroup.setVisibility(View.INVISIBLE);
                handleError(requestCode, error, false);
            }
        });
    }

    private void showPayDate(String paydate) {
        String str = YodaUtils.getString(
                R.string.yoda_complete_merchant_trade_number_pay_time);
        // A null date is replaced with an empty string so the formatted line never shows the word
        // null.
        dateText.setText(String.format(str, paydate == null ? "" : paydate));
    }

    private void showPayNo(String payno) {
        String str = YodaUtils.getString(
                R.string.yoda_complete_merchant_trade_number_merchant_number);
        numberText.setText(String.format(str, payno == null ? "" : payno));
        // If fitting fails, the error is only logged and the number text stays at its current
        // size.
        try {
            fitNumberTextSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void submitPayOrder() {
        showLoading();

        Map<String, String> params = new HashMap<>();
        // Sends exactly what the boxes hold; the result is handled through the base class's
        // verifyCallback.
        params.put("payOrderId", inputView.getFullStr());

        verify(params, verifyCallback);
    }

    private void hideContent() {
        contentGroup.setVisibility(View.GONE);
        // Besides collapsing the content, this brings the keyboard up on the input.
        UiUtils.showKeyboard(inputView);
    }

    /**
     * Shrinks the number's paint one pixel per pass until the text fits the display width minus 34
     * dp, then gives the date the same size. For example, at 1080 px wide and density 3 the limit
     * is 1080 − 102 = 978 px. A string measuring 1000 px shrinks until it is at most 978. Sizes
     * are never raised here, so a later shorter number keeps the smaller size.
     */
    private void fitNumberTextSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        final float paddingWidth = YodaUtils.dpToPx(34f);
        float screenWidth = dm.widthPixels - paddingWidth;
        while (numberText.getPaint().measureText(
                numberText.getText().toString()) > screenWidth) {
            numberText.getPaint().setTextSize(numberText.getPaint().getTextSize() - 1);
        }
        dateText.getPaint().setTextSize(numberText.getPaint().getTextSize());
    }

    @Override
    protected void onVerifySuccess(String requestCode, String responseData) {
        // Success only stops the spinner; navigation after success is left to the base class.
        hideLoading();
    }

    @Override
    protected void onBind(boolean bindSuccess) {

    }

    @Override
    protected void onNextVerify(String requestCode, int position, Bundle data) {
        // Stops the spinner started by submitPayOrder when the flow moves to a next verification
        // step.
        hideLoading();
    }

    @Override
    protected int getLayoutOffset() {
        // No extra layout offset is requested for this screen.
        return 0;
    }

    @Override
    protected void onChangeVerify(String requestCode, int position, Bundle data) {
        // Stops the spinner when the user switches to another verification type.
        hideLoading();
    }

    @Override
    protected void onVerifyCancel(String requestCode) {

    }
}
