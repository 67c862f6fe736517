/*
 * Shows an image-picking challenge in a dialog, collects the user's taps and sends them for
 * verification. bindViews calls requestData, whose postForm callback passes the parsed
 * NewImgSelectionResult to applyResult, which draws the image through showSplitImage into
 * pickTouchView. When picking finishes, onPickComplete builds and encrypts a behavior payload and
 * passes it to onSuccess, which starts a BehaviorVerifier. Input is switched off while a request
 * or verification runs and switched back on in onVerifySuccess, onRequestError or requestData's
 * callbacks. Errors go to handleError, which uses the delayed handler either to dismiss the dialog
 * or to fetch a new challenge.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.action.ActionFactory;
import com.meituan.android.yoda.bean.NewImgSelectionResult;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.BehaviorVerifier;
import com.meituan.android.yoda.config.ErrorCodes;
import com.meituan.android.yoda.data.ResultStore;
import com.meituan.android.yoda.data.ResultWrapper;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.model.AnalyticsModel;
import com.meituan.android.yoda.network.YodaNetwork;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.BitmapUtils;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.tool.Point;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.NewImgSelectionVerifyStateView;
import com.meituan.android.yoda.widget.view.PickTouchView;
import com.meituan.android.yoda.xxtea.XxteaEncoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own refresh and close buttons and to pick completion from pickTouchView.
 */
public class NewImgSelectionVerifyFragment extends BaseDialogFragment implements View.OnClickListener,
        PickTouchView.TriggerVerifyListener {
    private BaseTextView titleView;
    private BaseImageView refreshButton;
    private BaseImageView closeButton;
    private BaseImageView captionImage;
    private PickTouchView pickTouchView;
    private NewImgSelectionVerifyStateView stateView;
    private View rootView;
    /**
     * Set from each parsed result's type in applyResult; onPickComplete receives its own parameter
     * of the same name.
     */
    private int verifyType = 0;
    /**
     * Created with the fragment and used by handleError to post delayed dismiss, notify and retry
     * steps.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds an error state stays visible before dismissing, relaunching or fetching again.
     */
    private final static int RESPONSE_DELAYED_TIME = 1000;
    /**
     * Set once in bindViews and also given to pickTouchView as its init time; recordPoint measures
     * durations from it.
     */
    private long startTime = 0;

    /**
     * The same list object goes to pickTouchView.setRangePoints, and recordPoint appends refresh
     * taps to it later.
     */
    private List<Point> points = new ArrayList<>();

    /**
     * Reused two-element x,y buffers filled by getLocationOnScreen.
     */
    private int[] rootLocation = new int[2];
    private int[] pickLocation = new int[2];
    private int[] refreshLocation = new int[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.YodaAlertDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_img_selection_verify, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window is needed to set its gravity and offset.
        adjustDialogPosition();
    }

    /**
     * Finds the views and wires listeners before requestData, because requestData resets and
     * disables pickTouchView and would fail on an unbound view.
     */
    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        refreshButton = view.findViewById(R.id.btn_refresh);
        closeButton = view.findViewById(R.id.btn_close);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        captionImage = view.findViewById(R.id.img_caption_image);
        pickTouchView = view.findViewById(R.id.img_pick_touchable_view);
        pickTouchView.setTriggerVerifyListener(this);
        pickTouchView.setRangePoints(points);
        startTime = System.currentTimeMillis();
        pickTouchView.setInitTime(startTime);
        stateView = view.findViewById(R.id.new_img_selection_catpion);
        requestData();
    }

    /**
     * Sent as the type argument of every postForm call in requestData.
     */
    @Override
    int getType() {
        return 130;
    }

    @Override
    String getPageCid() {
        return "c_techportal_8xlmqw93";
    }

    /**
     * Types 1 and 3 use items[0] as the picking image and items[1] as a caption image, so they
     * need at least two items. Types 2 and 4 use only items[0] and hide the caption. Any other
     * type leaves the image as it was but still applies the title and count. An exception thrown
     * here is caught and printed by requestData's success callback.
     */
    private void applyResult(NewImgSelectionResult newImgSelectionResult) {
        List<String> items = newImgSelectionResult.items;
        int ges_type = newImgSelectionResult.type;
        verifyType = ges_type;
        switch (ges_type) {
            case 1:
            case 3:
                String data = items.get(0);
                if (!TextUtils.isEmpty(data)) {
                    showSplitImage(BitmapUtils.decodeBitmap(data), newImgSelectionResult.hint);
                }
                //caption image
                String captionImageString = items.get(1);
                if (!TextUtils.isEmpty(captionImageString)) {
                    captionImage.setVisibility(View.VISIBLE);
                    captionImage.setImageBitmap(BitmapUtils.decodeBitmap(captionImageString));
                    // With a caption shown, the pick view is pushed 52 dp down; without one it
                    // sits 8 dp down.
                    setTopMargin(52);
                }
                break;
            case 2:
            case 4:
                String stateImageString = items.get(0);
                if (!TextUtils.isEmpty(stateImageString)) {
                    showSplitImage(BitmapUtils.decodeBitmap(stateImageString),newImgSelectionResult.hint);
                }
                captionImage.setVisibility(View.GONE);
                setTopMargin(8);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(newImgSelectionResult.message)) {
            titleView.setText(newImgSelectionResult.message);
        }
        // A count of zero or less keeps whatever maximum the touch view already had.
        if (newImgSelectionResult.cn > 0) {
            pickTouchView.setMaxIndexCount(newImgSelectionResult.cn);
        }
    }

    /**
     * Converts dp to pixels and reassigns the params so the view is laid out again; the cast
     * requires pickTouchView to sit inside a ConstraintLayout.
     */
    private void setTopMargin(int margin) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pickTouchView
                .getLayoutParams();
        layoutParams.topMargin = (int) YodaUtils.dpToPx(margin);
        pickTouchView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onRequestResult(String action, int requestCode, Bundle extra) {

    }

    @Override
    protected void onVerifySuccess(String action, String message) {
        // Touch was disabled in onPickComplete; resetState then shows state 0 with no message.
        pickTouchView.enableTouch();
        resetState();
        AnalyticsModel.create(buildAnalyticsParams("b_techportal_f7uzygn5_mv")).reportView();
    }

    @Override
    protected void onRequestError(String action, Error error) {
        pickTouchView.enableTouch();
        handleError(action,error);
    }

    /**
     * Has three outcomes. If the error carries its own requestCode, then after the delay it clears
     * the current code's stored result, stores a status-1 result with this action under the new
     * code, launches action 1 with both codes, and dismisses the dialog whether or not the
     * fragment is still valid. Terminal codes and terminal errors show a state, then after the
     * delay dismiss the dialog and report the error to listeners. Any other error shows state 2
     * and fetches a new challenge.
     */
    private void handleError(String action, Error error) {
        AnalyticsModel.create(buildAnalyticsParams("b_techportal_qp2craho_mv")).reportView();
        if (error.requestCode != null) {
            final Error errorInner = error;
            Handler.Callback actionCallback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (!isInvalid()) {
                        ResultStore.clear(requestCode);
                        YodaResult result = new YodaResult();
                        result.status = 1;
                        result.data = new HashMap<>();
                        result.data.put("action", action);
                        ResultWrapper rw = new ResultWrapper();
                        rw.yodaResult = result;
                        ResultStore.put(errorInner.requestCode, rw);
                        ActionFactory.createAction(1).launch
                                (YodaConfirm.getBusinessUIConfig(), requestCode, errorInner.requestCode, getActivity(), -1,
                                        switchListener, switchCallback);
                    }
                    dismissDialog();
                    return false;
                }
            };
            // This local Handler shadows the field and runs actionCallback once, after
            // RESPONSE_DELAYED_TIME.
            Handler handler = new Handler(actionCallback);
            handler.sendEmptyMessageDelayed(0, RESPONSE_DELAYED_TIME);
            return;
        }
        if (ErrorCodes.isTerminalCode(error.code)) {
            // Code 121038 selects state 1; every other terminal code selects state 2.
            if (error.code == 121038) {
                showState(1, error.message);
            } else {
                showState(2, error.message);
            }
            handler.postDelayed(() -> {
                dismissDialog();
                // Listeners are held weakly, so entries whose referent has been collected are
                // skipped.
                for (WeakReference<YodaResponseListener> reference : responseListeners) {
                    if (responseListeners.size() > 0 && reference.get() != null) {
                        reference.get().onError(requestCode, error);
                    }
                }
            }, RESPONSE_DELAYED_TIME);
        } else if(ErrorCodes.isTerminalError(error)) {
            showState(2, error.message);
            handler.postDelayed(() -> {
                dismissDialog();
                for (WeakReference<YodaResponseListener> reference : responseListeners) {
                    if (responseListeners.size() > 0 && reference.get() != null) {
                        reference.get().onError(requestCode, error);
                    }
                }
            }, RESPONSE_DELAYED_TIME);
        } else {
            // The error state shows at once; requestData's callbacks hide it when the new
            // challenge arrives or fails.
            handler.postDelayed(() -> requestData(), RESPONSE_DELAYED_TIME);
            showState(2, error.message);
        }

    }

    @Override
    protected void onSuccess(String result) {
        // Receives the encrypted behavior from onPickComplete and does nothing if the fragment is
        // invalid or the string is empty.
        if (!isInvalid() && !TextUtils.isEmpty(result)) {
            new BehaviorVerifier(getActivity(), callback, result, getAction()).verify(requestCode);
        }
    }

    @Override
    protected void onDismiss(String action) {

    }

    @Override
    void resetView() {

    }

    /**
     * Collects the root and pick view sizes, their screen positions, the gesture timing values and
     * both point lists into one payload, then forwards the encrypted result to onSuccess.
     */
    @Override
    public void onPickComplete(long gesType, long xDpi, long yDpi, List<Point> rangePoints, List<Point>
            TouchPoints, int verifyType) {
        // Input stays off until onVerifySuccess or onRequestError re-enables touch, so only one
        // verification runs per pick.
        disableClicks();
        pickTouchView.disableTouch();
        // Positions are read at completion time so that they match the current layout.
        pickTouchView.getLocationOnScreen(pickLocation);
        rootView.getLocationOnScreen(rootLocation);
        BehaviorVerifier.BehaviorBuilder data = new BehaviorVerifier.BehaviorBuilder()
                .setViewSizes(rootView.getWidth(), rootView.getHeight(), pickTouchView.getWidth(), pickTouchView.getHeight())
                .setLocations(rootLocation, pickLocation)
                .setTimes(gesType, xDpi, yDpi)
                .setVerifyType(verifyType)
                .setFlag("h")
                .setRangePoints(rangePoints)
                .setTouchPoints(TouchPoints);
        // The behavior payload is encrypted with requestCode as the key.
        String behavior = XxteaEncoder.encrypt(data.build(), requestCode);
        if(pickTouchView!=null) {
            // Clears the first-click time so the next attempt's timing starts from zero.
            pickTouchView.setFirstClickTime(0);
        }
        Log.d(requestTarget, "behavior=" + behavior);
        onSuccess(behavior);
    }

    /**
     * With a null interval the source is shown unchanged. Otherwise interval[0] picks the axis (2
     * splits the width into columns, 1 splits the height into rows), interval[1] is the strip
     * count, and the rest gives each strip's 1-based target slot, so at least splitNum entries
     * must follow. Strips are cut from the source in order and drawn at (slot - 1) * step. Any
     * other axis value draws nothing, so the blank target is shown.
     */
    private void showSplitImage(Bitmap source, int[] interval) {
        if (interval == null) {
            if (getContext() != null) {
                pickTouchView.setBitmap(source);
            }
            return;
        }
        int type = interval[0];
        int splitNum = interval[1];
        int[] splitInterval = Arrays.copyOfRange(interval, 2, interval.length);
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        Bitmap target = Bitmap.createBitmap(sourceWidth, sourceHeight, source.getConfig());
        Canvas canvas = new Canvas(target);
        Paint painter = new Paint();
        switch (type) {
            case 2:
                // When the width doesn't divide evenly, the strip bound for the last slot takes
                // the remainder. For example, width 301 with 3 strips gives a step of 100 and a
                // last-slot strip of 101 pixels.
                boolean widthOdd = (sourceWidth % splitNum != 0);
                int widthSplitStep = sourceWidth / splitNum;
                int start = 0;
                int splitWidth;
                for (int i = 0; i < splitNum; i++) {
                    if (splitInterval[i] == splitNum && widthOdd) {
                        splitWidth = sourceWidth - (splitNum - 1) * widthSplitStep;
                    } else {
                        splitWidth = widthSplitStep;
                    }
                    Bitmap subBitmap = Bitmap.createBitmap(source, start, 0, splitWidth,
                            sourceHeight);
                    // The source cursor advances by the actual strip width. With interval
                    // {2,3,3,1,2} and width 301, strip 0 covers x 0 to 101 and is drawn at 200,
                    // strip 1 covers x 101 to 201 and is drawn at 0, and strip 2 covers x 201 to
                    // 301 and is drawn at 100.
                    start += splitWidth;
                    int xOffset = (splitInterval[i] - 1) * widthSplitStep;
                    canvas.drawBitmap(subBitmap, xOffset, 0, painter);
                    // Each strip has already been copied into target, so it is recycled right
                    // away.
                    subBitmap.recycle();
                }
                break;
            case 1:
                // Same scheme as the column case, applied to rows along the height.
                boolean heightOdd = (sourceHeight % splitNum != 0);
                int heightSplitStep = sourceHeight / splitNum;
                int startH = 0;
                int splitHeight;
                for (int i = 0; i < splitNum; i++) {
                    if (splitInterval[i] == splitNum && heightOdd) {
                        splitHeight = sourceHeight - (splitNum - 1) * heightSplitStep;
                    } else {
                        splitHeight = heightSplitStep;
                    }
                    Bitmap subBitmap = Bitmap.createBitmap(source, 0, startH, sourceWidth,
                            splitHeight);
                    startH += splitHeight;
                    int yOffset = (splitInterval[i] - 1) * heightSplitStep;
                    canvas.drawBitmap(subBitmap, 0, yOffset, painter);
                    subBitmap.recycle();
                }
                break;
            default:
                break;
        }
        if (getContext() != null) {
            pickTouchView.setBitmap(target);
        }
    }

    /**
     * Records a refresh tap as a point relative to the pick view's top-left corner, with pressure
     * 1.0 and both durations measured from startTime. onClick calls this after requestData, so the
     * point is appended after pickTouchView.reset().
     */
    private void recordPoint() {
        refreshButton.getLocationOnScreen(refreshLocation);
        pickTouchView.getLocationOnScreen(pickLocation);
        int x = refreshLocation[0] - pickLocation[0];
        int y = refreshLocation[1] - pickLocation[1];
        long durationDown = System.currentTimeMillis() - startTime;
        long durationUp = System.currentTimeMillis() - startTime;
        points.add(new Point(x, y, 1.0f, durationDown, durationUp));
    }

    /**
     * Always moves the pick view to a 52 dp margin. stateType is 0 from resetState, 1 for code
     * 121038 and 2 for other errors. An empty message falls back to the single-argument setState.
     */
    private void showState(int stateType, String titleMessage) {
        setTopMargin(52);
        if(stateView!=null) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setState(stateType, titleMessage);
            if(TextUtils.isEmpty(titleMessage)) {
                stateView.setState(stateType);
            } else {
                stateView.setState(stateType, titleMessage);
            }
        }
    }

    private void resetState() {
        showState(0, "");
    }

    /**
     * requestData turns these off; both of its callbacks turn them back on.
     */
    private void disableClicks() {
        refreshButton.setClickable(false);
        pickTouchView.setClickable(false);
    }

    private void enableClicks() {
        refreshButton.setClickable(true);
        pickTouchView.setClickable(true);
    }

    /**
     * The refresh icon spins without end until hideState clears the animation.
     */
    private void startRefreshAnimation() {
        if(getContext() != null) {
            Animation refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.yoda_button_fresh_anim);
            refreshAnimation.setRepeatCount(Animation.INFINITE);
            refreshAnimation.setRepeatMode(Animation.RESTART);
            refreshButton.setAnimation(refreshAnimation);
            refreshButton.startAnimation(refreshAnimation);
        }
    }

    /**
     * Called from both requestData callbacks, so the state view and spinner go away whether the
     * fetch succeeds or fails.
     */
    private void hideState() {
        stateView.setVisibility(View.GONE);
        refreshButton.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        // A refresh fetches a new challenge and then records the tap as a range point.
        if (v.getId() == R.id.btn_refresh) {
            AnalyticsModel.create(buildAnalyticsParams("b_techportal_qz12cyrg_mc")).reportClick();
            requestData();
            recordPoint();
        }
        if (v.getId() == R.id.btn_close) {
            AnalyticsModel.create(buildAnalyticsParams("b_techportal_cn94aayl_mc")).reportClick();
            // Close reports the click and cancels the whole verification.
            cancelVerify();
        }
    }

    /**
     * Resets the pick view and blocks all input while the challenge is fetched. Both callbacks
     * restore input and hide the state before parsing or handling the error. If parsing fails, the
     * exception is printed and input stays enabled on the reset view.
     */
    final void requestData() {
        pickTouchView.reset();
        pickTouchView.disableTouch();
        disableClicks();
        startRefreshAnimation();
        YodaNetwork.getInstance().postForm(requestTarget,
                getType(),
                action,
                requestCode,
                null,
                null,
                new ResultCallback<YodaResult>() {
                    @Override
                    public void onSuccess(String url, YodaResult result) {
                        try {
                            enableClicks();
                            hideState();
                            pickTouchView.enableTouch();
                            NewImgSelectionResult newImgSelectionResult = NewImgSelectionResult.parse(result,
                                    requestCode);
                            applyResult(newImgSelectionResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String url, Error error) {
                        enableClicks();
                        hideState();
                        pickTouchView.enableTouch();
                        handleError(action, error);
                    }
                });
    }

    /**
     * Pins the dialog to the top with y = half the display height − 139 dp + 24 dp. On a 1920 px
     * display at 3 px per dp, that is 960 − 417 + 72 = 615 px.
     */
    private void adjustDialogPosition() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP);
        double offsetMax = 0.5 * window.getWindowManager().getDefaultDisplay().getHeight();
        double constraintHeight = YodaUtils.dpToPx(139);
        double textSizeOffset = YodaUtils.dpToPx(24);
        params.y = (int) (offsetMax - constraintHeight + textSizeOffset);
        window.setAttributes(params);
    }

}
