/*
 * Shows a dialog that downloads a scrambled picture and a hint image, restores the picture strip
 * by strip, and asks the user to trace a path across it. Touch events from the TouchView drive a
 * small state machine held in fields (firstDownTime, moveOk, submitted, touchCount). A touch-up
 * within the time limit, after a move that stayed inside the view, leads to submitTrajectory,
 * which packs the points and the view and window geometry with TrajectoryVerifier.Builder,
 * encrypts them keyed by requestCode and sends them. Success shows a label and closes the dialog;
 * errors go through handleError, which either re-enables input or hands over to another
 * verification action. One Handler field schedules all the delayed resets.
 */
package com.meituan.android.yoda.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.action.ActionFactory;
import com.meituan.android.yoda.bean.NineDiagramInfo;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.TrajectoryVerifier;
import com.meituan.android.yoda.config.ErrorCodes;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.data.ResultStore;
import com.meituan.android.yoda.data.ResultWrapper;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.network.YodaNetwork;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.tool.Point;
import com.meituan.android.yoda.widget.view.ImageTextView;
import com.meituan.android.yoda.widget.view.TouchView;
import com.meituan.android.yoda.xxtea.XxteaEncoder;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class NineDiagramDialogFragment extends BaseDialogFragment {

    /**
     * Longest allowed time, in milliseconds, from the gesture's first touch-down to its touch-up;
     * a slower gesture is rejected on touch-up.
     */
    private final int overtimeMillis = 3000;
    private final int imageQuality = 90;
    /**
     * A trace with fewer recorded points than this is refused in submitTrajectory with the "move
     * slowly" prompt.
     */
    private final int minMotionPoints = 10;
    Handler handler = new Handler();

    /**
     * 还原被打乱顺序的图像
     */
    private void rebuildImage(Bitmap src, int[] transformation) {
        // The transformation array holds the type in slot 0 (1 = horizontal strips, 2 = vertical
        // strips) and the strip count in slot 1. The remaining slots give the 1-based target
        // position of each source strip. For example, with type 1, dimension 3, height 300 and
        // sequence {2,3,1}, source rows 0..99 are drawn at y 100, rows 100..199 at y 200, and rows
        // 200..299 at y 0.
        int tType = transformation[0];
        int dimension = transformation[1];
        int[] sequence = Arrays.copyOfRange(transformation, 2, transformation.length);

        int width = src.getWidth();
        int height = src.getHeight();
        // The output keeps the source size; for a type other than 1 or 2 nothing is drawn, and the
        // blank bitmap is still shown.
        Bitmap dst = Bitmap.createBitmap(width, src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();

        Bitmap bmRegion;
        switch (tType) {
            case 1: {//水平拼接
                for (int i = 0; i < dimension; i++) {
                    // Strip sizes use integer division: with height 301 and 3 strips each strip is
                    // 100 rows, so the last row is not copied.
                    bmRegion = Bitmap.createBitmap(src, 0, i * height / dimension, width, height / dimension);
                    canvas.drawBitmap(bmRegion, 0, (sequence[i] - 1) * height / dimension, paint);
                    // Each temporary strip is recycled right after it is drawn, so only one extra
                    // strip is held at a time.
                    bmRegion.recycle();
                }
                break;
            }
            case 2: {
                for (int i = 0; i < dimension; i++) {
                    bmRegion = Bitmap.createBitmap(src, i * width / dimension, 0, width / dimension, height);
                    canvas.drawBitmap(bmRegion, (sequence[i] - 1) * width / dimension, 0, paint);
                    bmRegion.recycle();
                }
                break;
            }
            default:
                break;
        }

        // If the fragment is no longer attached there is no context, and the rebuilt bitmap is not
        // shown.
        if (this.getContext() != null) {
            Drawable drawable = new BitmapDrawable(this.getContext().getResources(), dst);
            touchView.setImageDrawable(drawable);
        }
    }

    /**
     * Raw list taken from NineDiagramInfo.images; loadImages reads element 0 as the Base64
     * scrambled picture and element 1 as the Base64 hint image.
     */
    private List imageDataList;

    private View rootView;
    TouchView touchView;
    private View titleView;

    private View dividerView;
    private ImageTextView verifySuccessText;
    TextView captionPrefix;
    private TextView captionPostfix;
    private ImageView tipImageView;
    private View closeView;
    private long initTime;
    /**
     * Counts touch-up events across all attempts in this dialog; it is sent along with the
     * trajectory.
     */
    int touchCount = 0;

    /**
     * init views
     */
    @SuppressWarnings("ConstantConditions")
    private void initViews(View rootView) {
        this.rootView = rootView;
        touchView = (TouchView) rootView.findViewById(R.id.yoda_ninediagram_image);
        dividerView = rootView.findViewById(R.id.divider);

        titleView = rootView.findViewById(R.id.yoda_ninediagram_title);
        // The request starts here, before the caption and tip views are looked up further down.
        // Its success callback writes to those fields, so they must be bound by the time the
        // response is delivered.
        loadImages();

        verifySuccessText = (ImageTextView) rootView.findViewById(R.id.verify_success_image_tv);

        BitmapDrawable verifySuccessDrawable = null;
        if (getContext() != null) {
            verifySuccessDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ninediagram_verify_success);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && verifySuccessDrawable != null) {
            verifySuccessDrawable.setTint(YodaUtils.getColorOrZero(R.color.yoda_img_tint_color));
        }

        Drawable dividerViewBackground = UiConfigManager.getInstance().getDividerDrawable();
        if (dividerViewBackground != null) {
            dividerView.setBackground(dividerViewBackground);
        }

        if (getContext() != null && verifySuccessDrawable != null) {
            verifySuccessText.setContent(YodaUtils.getStringOrEmpty(R.string.yoda_ninediagram_verify_success), verifySuccessDrawable.getBitmap(), 0, 14);
        }

        // Action codes from TouchView are 0 for down, 1 for up and 2 for move. While a submission
        // is pending (submitted true), every event is ignored until handleError clears the flag.
        touchView.setListener(action -> {
            if (submitted) {
                return;
            }
            switch (action) {
                // touch down
                case 0:
                    // firstDownTime is taken per gesture from TouchView. firstTouchTime is set
                    // only on the first touch-down of the dialog's life and is reported later with
                    // initTime.
                    firstDownTime = touchView.getmFirstDownTime();
                    if (firstTouchTime == -1L) {
                        firstTouchTime = System.currentTimeMillis();
                    }
                    break;
                // touch up
                case 1:
                    touchCount++;
                    // For example, a touch-down at t and a touch-up at t+3500 gives 3500 > 3000.
                    // The trace is marked failed, moveOk is cleared so the check below submits
                    // nothing, and touch is re-enabled after 1.5 s.
                    if (System.currentTimeMillis() - firstDownTime > overtimeMillis) {
                        YodaUtils.showToast(captionPrefix, R.string.yoda_ninediagram_verify_overtime);
                        moveOk = false;
                        touchView.markFailed();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                touchView.setTouchable(true);
                            }
                        }, 1500);
                    }
                    // moveOk reflects only the last move event. A tap with no move keeps the
                    // earlier value, which starts as false.
                    if (moveOk) {
                        submitTrajectory();
                    }
                    break;
                // move
                case 2: {
                    List<Point> motionList = touchView.getMotionList();
                    // When the point list reaches exactly 200 entries the user is told to move
                    // faster, and this gesture cannot submit.
                    if (motionList.size() == 200) {
                        YodaUtils.showToast(captionPrefix, R.string.yoda_ninediagram_please_movefast);
                        moveOk = false;
                        break;
                    }
                    // Only the newest point is checked, so a trace that leaves the view and comes
                    // back inside sets moveOk true again.
                    boolean outOfBounds = isOutOfBounds(motionList.get(motionList.size() - 1));
                    moveOk = !outOfBounds;
                    break;
                }
                default:
                    break;
            }
        });


        captionPrefix = (TextView) rootView.findViewById(R.id.yoda_ninediagram_caption_prefix);
        captionPostfix = (TextView) rootView.findViewById(R.id.yoda_ninediagram_caption_postfix);
        tipImageView = (ImageView) rootView.findViewById(R.id.yoda_ninediagram_tip_text);

        closeView = rootView.findViewById(R.id.yoda_ninediagram_close);
        Drawable closeViewBackground = UiConfigManager.getInstance().getCloseDrawable();
        if (closeViewBackground != null) {
            closeView.setBackground(closeViewBackground);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NineDiagramDialogFragment.this.cancelVerify();
            }
        });

        // The same start time is kept here and handed to TouchView; it is later sent as the first
        // of the two times.
        initTime = System.currentTimeMillis();
        touchView.setInitTime(initTime);

        int textColor = UiConfigManager.getInstance().getTextColor();
        // -1 from the UI config means no text colour is configured, so black is used.
        if (textColor == -1) {
            textColor = YodaUtils.getColorOrZero(android.R.color.black);
        }

        captionPrefix.setTextColor(textColor);
        captionPostfix.setTextColor(textColor);
        verifySuccessText.setTextColor(textColor);
    }

    /**
     * The view's edges count as inside: x equal to the width or y equal to the height is still in
     * bounds.
     */
    private boolean isOutOfBounds(Point point) {
        return point.getX() < 0 || point.getX() > touchView.getWidth() || point.getY() < 0 || point.getY() > touchView.getHeight();
    }

    private void handleError(String requestCode, Error error) {
        // Whatever the error, submitted is cleared after 1.5 s so that a new gesture can be
        // submitted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitted = false;
            }
        }, 1500);

        Handler errorHandler;
        if (error.requestCode == null) {
            // An error without a new request code and with a retry code closes the dialog after
            // 200 ms. It shows the message and reports the error to each live listener under this
            // fragment's requestCode.
            if (ErrorCodes.isRetryCode(error.code)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        YodaUtils.showToast(getActivity(), error.message);
                        for (WeakReference<YodaResponseListener> reference : responseListeners) {
                            if (responseListeners.size() > 0 && reference.get() != null) {
                                reference.get().onError(NineDiagramDialogFragment.this.requestCode, error);
                            }
                        }
                    }
                }, 200);
                return;
            }

            if (error.requestCode == null) {
                // Other errors without a new request code keep the dialog open. A network error
                // only shows a toast; any other marks the trace failed, clears it after 1 s and
                // shows the server message. Either way touch is re-enabled after 1 s.
                if (ErrorCodes.isNetworkError(error)) {
                    YodaUtils.showToast(touchView, R.string.yoda_error_net);
                } else {
                    touchView.markFailed();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            touchView.clearMotion();
                        }
                    }, 1000);
                    YodaUtils.showToast(touchView, error.message);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchView.setTouchable(true);
                    }
                }, 1000);
                return;
            }

            errorHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (!isInvalid()) {
                        YodaResult result = new YodaResult();
                        result.status = 1;
                        result.data = new HashMap<>();
                        result.data.put("action", action);
                        ResultWrapper resultPackage = new ResultWrapper();
                        resultPackage.yodaResult = result;
                        ResultStore.put(error.requestCode, resultPackage);
                        ActionFactory.createAction(1)
                                .launch(YodaConfirm.getBusinessUIConfig(), NineDiagramDialogFragment.this.requestCode,
                                        error.requestCode, getActivity(), -1, switchListener, switchCallback);
                    }
                    dismissDialog();
                    return false;
                }
            });
        } else {
            // An error that carries a new request code switches to another verification. After 300
            // ms this fragment's stored result is removed, and a status-1 result holding the
            // current action is stored under the new code. Action 1 is then launched with both
            // codes, and the dialog is dismissed even if the fragment is invalid.
            errorHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (!isInvalid()) {
                        ResultStore.remove(NineDiagramDialogFragment.this.requestCode);
                        YodaResult result = new YodaResult();
                        result.status = 1;
                        result.data = new HashMap<>();
                        result.data.put("action", action);
                        ResultWrapper resultPackage = new ResultWrapper();
                        resultPackage.yodaResult = result;
                        ResultStore.put(error.requestCode, resultPackage);
                        ActionFactory.createAction(1)
                                .launch(YodaConfirm.getBusinessUIConfig(), NineDiagramDialogFragment.this.requestCode,
                                        error.requestCode, getActivity(), -1, switchListener, switchCallback);
                    }
                    dismissDialog();
                    return false;
                }
            });
        }

        // The delayed message is what runs the switch-over callback built above.
        errorHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Reused buffer for the touch view's on-screen position in submitTrajectory.
     */
    int[] screenLocation = new int[2];

    long firstTouchTime = -1;
    long firstDownTime;

    /**
     * Set once a trajectory is handed to the verifier; it blocks touch handling and re-submission
     * until handleError clears it.
     */
    boolean submitted = false;
    boolean moveOk = false;

    /**
     * Touch is disabled before any check, so the gesture cannot continue while the trace is judged
     * or sent.
     */
    final void submitTrajectory() {
        touchView.setTouchable(false);
        if (submitted) {
            return;
        }

        final List<Point> motionList = touchView.getMotionList();

        // For example, 7 points < 10: the user is told to move slowly, and after 1.5 s the trace
        // is cleared and touch is re-enabled. submitted stays false.
        if (motionList.size() < minMotionPoints) {

            YodaUtils.showToast(captionPrefix, R.string.yoda_ninediagram_pease_moveslow);

            touchView.markFailed();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchView.clearMotion();
                }
            }, 1500);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchView.setTouchable(true);
                }
            }, 1500);

            return;
        }

        submitted = true;

        // Each row holds x, y, t and p in columns 1 to 4; column 0 is left at 0.
        float data[][] = new float[motionList.size()][5];
        for (int i = 0; i < motionList.size(); ++i) {
            Point point = motionList.get(i);
            data[i][1] = point.getX();
            data[i][2] = point.getY();
            data[i][3] = point.getT();
            data[i][4] = point.getP();
        }

        TrajectoryVerifier.Builder builder = new TrajectoryVerifier.Builder()
                .setTouchCount(touchCount).setTrajectory(data);
        int[] outWindowLocation = new int[2];
        // Both positions are absolute screen coordinates, so the verifier gets where the image
        // sits relative to the dialog root.
        touchView.getLocationOnScreen(screenLocation);
        rootView.getLocationOnScreen(outWindowLocation);
        builder.setViewLocation(screenLocation[0], screenLocation[1]).setWindowLocation(outWindowLocation[0], outWindowLocation[1])
                .setViewSize(touchView.getWidth(), touchView.getHeight()).setWindowSize(rootView.getWidth(), rootView.getHeight())
                .setTimes(initTime, firstTouchTime);

        String str = builder.build();
        // The built string is encrypted with requestCode as the key before being passed to
        // onSuccess.
        onSuccess(XxteaEncoder.encrypt(str, requestCode));
    }

    @Override
    protected void onSuccess(String resultStr) {
        // An invalid fragment or an empty encrypted string sends nothing.
        if (isInvalid() || TextUtils.isEmpty(resultStr)) {
            return;
        }
        // The verifier posts the encrypted trace under requestCode, using callback and getAction
        // from the base class.
        new TrajectoryVerifier(getActivity(), callback, resultStr, this.getAction()).verify(requestCode);
    }

    @Override
    int getBizCode() {
        // loadImages also sends this code with the image request.
        return 103;
    }

    @Override
    String getPageCode() {
        return "c_o5uz5nfk";
    }

    @Override
    protected void onStatusChanged(String requestCode, int status, Bundle data) {

    }

    @Override
    protected void onRequestError(String requestCode, Error error) {

        // After the shared error handling, the drawn trace is cleared after 1.5 s, including on
        // the switch-over path.
        handleError(requestCode, error);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                touchView.clearMotion();
            }
        }, 1500);

    }

    @Override
    protected void onPending(String requestCode) {

    }

    @Override
    protected void onVerifySuccess(String requestCode, String data) {
        // The title is swapped for the success label and the trace is cleared at once; the dialog
        // closes 1.5 s later.
        showSuccess();
        touchView.clearMotion();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NineDiagramDialogFragment.this.dismissDialog();
            }
        }, 1500);
    }

    @Override
    void resetView() {
        if (touchView != null) {
            touchView.reset();
        }
    }

    public void showSuccess() {
        // Does nothing until initViews has bound both views.
        if (titleView != null && verifySuccessText != null) {
            titleView.setVisibility(View.INVISIBLE);
            verifySuccessText.setVisibility(View.VISIBLE);
        }
    }

    void loadImages() {
        // Requests the images with the current action and requestCode and no extra form fields.
        // Errors go through the same handleError used for verification.
        YodaNetwork.getInstance().postForm(requestTarget, getBizCode(), action, requestCode, null, null, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult data) {
                NineDiagramInfo info = NineDiagramInfo.parse(data, NineDiagramDialogFragment.this.requestCode);
                // If parsing returns null, captions are left unchanged, and any list from an
                // earlier load is still used below.
                if (info != null) {
                    imageDataList = info.images;
                    captionPrefix.setText(info.captions[0]);
                    captionPostfix.setText(info.captions[1]);
                }

                String imsgTitle, imsgContent;

                if (imageDataList != null) {
                    imsgTitle = (String) imageDataList.get(0);
                    imsgContent = (String) imageDataList.get(1);

                    // Both Base64 strings must be non-empty, or neither image is shown.
                    if (TextUtils.isEmpty(imsgTitle) || TextUtils.isEmpty(imsgContent)) {
                        return;
                    }
                    if (null != info) {
                        // The scrambled picture is reordered with the server's transformation
                        // before display; the hint image is shown as decoded.
                        rebuildImage(decodeBase64Bitmap(imsgTitle), info.transformation);
                    }
                    tipImageView.setImageBitmap(decodeBase64Bitmap(imsgContent));
                }
            }

            @Override
            public void onRequestError(String requestCode, Error error) {
                NineDiagramDialogFragment.this.handleError(requestCode, error);
            }
        });
    }

    private Bitmap decodeBase64Bitmap(String base64string) {
        // BitmapFactory returns null when the decoded bytes are not a readable image.
        byte[] decode = Base64.decode(base64string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.YodaAlertDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_ninediagram, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // The dialog size is fixed at 300 by 400 dp; at density 3.0 that is 900 by 1200
            // pixels. The attributes are applied before super.onStart, which shows the dialog.
            layoutParams.width = (int) (300.0 * displayMetrics.density);
            layoutParams.height = (int) (400.0 * displayMetrics.density);
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialog.getWindow().setAttributes(layoutParams);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after the base class has set up the view, and it starts the image
        // request.
        initViews(view);
    }
}
