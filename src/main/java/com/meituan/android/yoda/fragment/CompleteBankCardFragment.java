/*
 * Drives a bank-card verification step. Once the view exists, initViews styles a six-box numeric
 * TextInputView and calls loadPrompt, which fetches the server prompt and fills in the holder
 * name, bank name, icon and card number before revealing blockView. The fragment is registered as
 * the input's complete listener, so a finished entry arrives in onEvent. onEvent posts the digits
 * through verify with the shared verifyCallback. The request lifecycle hooks mostly just hide
 * loading, and a failed request clears the boxes so the user retypes all six digits.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ValueEventListener;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.model.behavior.BehaviorCollector;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.TextInputView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * Bank-card completion step. It shows the name, bank, icon and card number from the server prompt,
 * then takes a 6-digit numeric entry. It implements ValueEventListener<Boolean> so that the input
 * view's completion callback lands in onEvent.
 */
public class CompleteBankCardFragment extends BaseFragment implements ValueEventListener<Boolean> {
    /**
     * The view fields are assigned only in initViews, and the prompt callback null-checks most of
     * them before writing to them.
     */
    BaseTextView userNameView; // 用户的姓名
    BaseTextView bankNameView; // 银行名称
    BaseTextView cardNumberView;
    RelativeLayout blockView;
    BaseImageView bankIconView;
    TextInputView inputView;

    @Override
    int getPageId() {
        return 111;
    }

    @Override
    String getPageCode() {
        return "c_techportal_739etd3c";
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    protected void onRequestStart(String url, final int requestCode, Bundle paramsData) {
        // Each request-lifecycle hook in this class hides the loading indicator and does no more;
        // resetting the input happens only in onRequestError.
        hideLoading();
    }

    @Override
    protected void onRequestRetry(String url, int requestCode, final Bundle paramsData) {
        hideLoading();
    }

    @Override
    void onResetInput() {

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
        // Whichever branch runs, the boxes end up cleared. The toast branch, the branch where
        // handleError returns false and the final unconditional call all clear the input.
        hideLoading();
        if (isToastError(url, error)) {
            YodaUtils.showToast(getActivity(), error.message);
            inputView.clearInput();
        }
        if (!handleError(url, error, true)) {
            inputView.clearInput();
        }
        inputView.clearInput();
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
        View view = inflater.inflate(R.layout.yoda_fragment_complete_bank_card_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring happens only once the inflated hierarchy exists, and initViews ends by starting
        // the prompt fetch.
        initViews(view);
    }

    private void initViews(View view) {
        blockView = (RelativeLayout) view.findViewById(R.id.yoda_complete_bank_block_view);
        bankNameView = (BaseTextView) view.findViewById(R.id.yoda_bank_card_name);
        // The labels start blank and the icon starts hidden, so nothing from the prompt shows
        // until loadPrompt fills it in.
        bankNameView.setText("");
        userNameView = (BaseTextView) view.findViewById(R.id.yoda_bank_card_user_name);
        userNameView.setText("");
        cardNumberView = (BaseTextView) view.findViewById(R.id.yoda_bank_card_number);
        cardNumberView.setText("");
        inputView = (TextInputView) view.findViewById(R.id.yoda_bank_card_input_text_view);
        bankIconView = (BaseImageView) view.findViewById(R.id.yoda_bank_icon);
        bankIconView.setVisibility(View.GONE);
        // Sets a numeric keyboard with 37dp boxes and 11dp gaps. setCompleteListener(this) routes
        // completion to onEvent, and every text change is passed to BehaviorCollector together
        // with the input view.
        inputView.setFrameColor(Color.parseColor("#999999")).setLineColor(Color.parseColor("#000000"))
                .setStrokeWidth(YodaUtils.dpToPx(0.5f)).setBoxGap(YodaUtils.dpToPx(11.0f)).setBoxWidth(YodaUtils
                .dpToPx(37.0f)).setTextSize(YodaUtils.dpToPx(27.0f)).setStyle(1).setInputType
                (InputType.TYPE_CLASS_NUMBER).setEnterListener(() -> Log.d(logTag, "keyEnter: "))
                .setHideKeyboardOnComplete(true).setCompleteListener(this)
                .setTextListener(text -> BehaviorCollector.collect(inputView, text));
        // Six boxes form the whole entry that getFullStr later returns in onEvent.
        inputView.setInputLength(6);
        // Called last so that every view the fetch callback writes to is already bound.
        loadPrompt();
    }

    /**
     * Appends a space after every fourth character. For example, "123456" becomes "1234 56" and
     * "12345678" becomes "1234 5678 ", with a trailing space whenever the length is a multiple of
     * four. Callers pass only non-empty strings.
     */
    private String formatCardNumber(String cardNumber) {
        StringBuilder stringBuilder = new StringBuilder();
        char[] cardNumbers = cardNumber.toCharArray();
        for (int i = 0; i < cardNumbers.length; i++) {
            stringBuilder.append(cardNumbers[i]);
            // 每四位后加一个空格
            if (i % 4 == 3) {
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    private void loadPrompt() {
        // Loading is shown for the duration of the fetch, and both the success and error callbacks
        // hide it.
        showLoading();
        fetchInfo(null, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult result) {
                hideLoading();
                try {
                    // The prompt is an untyped map. A non-String value or a null data map throws,
                    // and the empty catch swallows the exception, so the remaining fields stay
                    // blank and blockView stays hidden.
                    Map<String, Object> map = (Map<String, Object>) result.data.get("prompt");
                    if (map != null) {
                        String name = (String) map.get("name");
                        if (!TextUtils.isEmpty(name) && userNameView != null)
                            userNameView.setText(name);
                        String bankName = map.containsKey("bankName") ? (String) map.get("bankName") : null;
                        String bankNameShorthand = map.containsKey("bankNameShorthand") ? (String) map.get
                                ("bankNameShorthand") : null;

                        // When a bank name is present, the holder name gets a 25dp left margin,
                        // but only if its margin is still zero; any other margin is kept. Without
                        // a bank name, the margin is forced to zero.
                        if (!TextUtils.isEmpty(bankName)) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) userNameView
                                    .getLayoutParams();
                            if (lp.leftMargin == 0) {
                                lp.leftMargin = (int) YodaUtils.dpToPx(25.0f);
                                userNameView.setLayoutParams(lp);
                            }
                            if (bankNameView != null)
                                bankNameView.setText(bankName);
                        }
                        else {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) userNameView
                                    .getLayoutParams();

                            lp.leftMargin = 0;
                            userNameView.setLayoutParams(lp);
                        }

                        // The icon address is a fixed resource path followed by the shorthand and
                        // ".png". Each image call sits in its own try block so that an exception
                        // there does not stop the card number from being filled below.
                        if (!TextUtils.isEmpty(bankNameShorthand)) {
                            String iconUrl = "http://storage.example/v1/BUCKET_ID/yoda" +
                                    "-resources/"+ bankNameShorthand +".png";
                            if (bankIconView != null){
                                try {
                                    Picasso.l(getContext());
                                } catch (Throwable t){
                                    t.printStackTrace();
                                }
                                try{
                                    Picasso.l(getContext()).c(iconUrl).a(bankIconView);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The raw card value is grouped in fours before display; for example, 16
                        // digits show as four groups separated by spaces.
                        String bankCardNumber = (String) map.get("bankCard");
                        if (!TextUtils.isEmpty(bankCardNumber)) {
                            String cardNumber = formatCardNumber(bankCardNumber);
                            if (cardNumberView != null)
                                cardNumberView.setText(cardNumber);
                        }
                    }
                    // blockView is revealed even when the prompt map is null, but it stays hidden
                    // if any earlier step threw.
                    if (blockView != null)
                        blockView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(final String requestCode, final Error error) {
                hideLoading();
                // Passes false here, whereas onRequestError passes true for errors from
                // verification.
                handleError(requestCode, error, false);
            }
        });
    }

    @Override
    public void onEvent(Boolean aBoolean) {
        // Only a true completion submits; a false event leaves everything as it is.
        if (aBoolean) {
            // Logs the click on the techportal channel under this page's code before anything is
            // sent.
            Statistics.getChannel("techportal").writeModelClick(AppUtil.generatePageInfoKey(this),
                    "b_techportal_0jjqthz3_mc", null, "c_techportal_739etd3c");
            Log.d(logTag, "inputComplete: ");
            inputView.clearFocus();
            HashMap<String, String> bodyParams = new HashMap<>();
            // The six typed characters go to the server under the key bankCardNumber, and loading
            // stays visible until one of the request hooks hides it.
            bodyParams.put("bankCardNumber", inputView.getFullStr());
            showLoading();
            verify(bodyParams, verifyCallback);

        }
    }

}
