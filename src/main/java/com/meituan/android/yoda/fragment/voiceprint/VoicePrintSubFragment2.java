/*
 * Second step of voice-print verification: it loads a voice prompt from the parent
 * VoicePrintVerifyFragment, draws the prompt text as a bitmap into the caption image, and hosts a
 * VoicePrintView. That view's callbacks animate the tips and hand the recorded file to the parent
 * for verification. Failed prompt requests and unhandled verify failures open a reusable retry
 * dialog whose buttons re-request the prompt or report a cancel. onAttach sets verifyFragment;
 * onViewCreated then creates the dialog and main handler before the first prompt load. The
 * package-visible fields are read by RetryClickListener, CancelClickListener, RefreshRunnable and
 * ErrorHandlerRunnable.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.R.AnimRes;
import com.meituan.android.yoda.R.AnimatorRes;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodeConfig;
import com.meituan.android.yoda.fragment.VoicePrintVerifyFragment;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.DrawableTintHelper;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.VoicePrintView;
import com.meituan.android.yoda.widget.view.dialog.YodaDialog;

import java.io.File;
import java.util.Map;

public class VoicePrintSubFragment2 extends Fragment implements View.OnClickListener,
        VoicePrintView.VoiceRecordListener, VoicePrintView.VoiceDataCallback {

    private BaseImageView captionImage;
    private VoicePrintView voicePrintView;
    private BaseTextView errorTipsView;
    private View tipsView;
    VoicePrintVerifyFragment verifyFragment;
    private View rootView;
    /**
     * Created in onViewCreated; until then it is null and showRetryDialog returns without doing
     * anything.
     */
    YodaDialog dialog;
    /**
     * Bound to the main looper, so runnables posted by RetryClickListener run on the UI thread
     * whatever thread the click arrives on.
     */
    Handler mainHandler;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String text;
    private String extraText;

    public VoicePrintSubFragment2() {

    }

    /**
     * Reuses the single dialog: a showing instance is dismissed and then reconfigured and shown
     * again. The requestCode goes to the cancel button so that onCancel reports it.
     */
    private void showRetryDialog(final String requestCode) {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.setMessage(YodaUtils.getStringOrEmpty(R.string.yoda_net_check_error_tips2), 17.0F).setTitleVisibility(8)
                .setPositiveButton("再试一次", 17, RetryClickListener.create(this)).setNegativeButton("取消", 17, CancelClickListener.create(this, requestCode)).show();
    }

    private void loadPrompt() {
        // Guards against a null parent, because requestVoicePrompt dereferences verifyFragment
        // without checking.
        if (verifyFragment != null) {
            requestVoicePrompt();
        }
    }

    /**
     * Shows the parent's progress and requests a prompt; both outcomes hide the progress again. On
     * success with data the prompt text is drawn into the caption image and the error tip is
     * hidden. Success with null data shows the error tip. On error, only code 1210000 opens the
     * retry dialog; any other code just hides the progress.
     */
    void requestVoicePrompt() {
        verifyFragment.showProgress();
        verifyFragment.requestPrompt(null, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, final YodaResult yodaResult) {
                verifyFragment.hideProgress();
                if (yodaResult.data != null) {
                    // Expects data to hold a Map under "prompt" whose "voicetext" value is a
                    // String; a missing "prompt" entry throws NullPointerException, and other
                    // types throw ClassCastException.
                    String voiceText = (String) ((Map) yodaResult.data.get("prompt")).get("voicetext");
                    captionImage.setImageBitmap(DrawableTintHelper.toBitmap(voiceText));
                    errorTipsView.setVisibility(View.INVISIBLE);
                } else {
                    errorTipsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String requestCode, final Error error) {
                verifyFragment.hideProgress();
                if (error.code == 1210000) {
                    showRetryDialog(requestCode);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        verifyFragment = (VoicePrintVerifyFragment) getParentFragment();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the caption image reloads the prompt.
        if (id == R.id.caption_img) {
            loadPrompt();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            text = getArguments().getString(ARG_PARAM1);
            extraText = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_voice_print_sub_fragment2, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the dialog from being left on screen after the fragment is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Checks run in order and the first match wins. If the parent's handleError returns true, the
     * prompt is reloaded. Otherwise a terminal code is reported to the response listener, when one
     * is set. Otherwise an error carrying its own requestCode schedules ErrorHandlerRunnable.
     * Anything else opens the retry dialog. Example: a non-terminal error that handleError rejects
     * and whose requestCode is non-null runs ErrorHandlerRunnable after 300 ms.
     */
    public void onFailure(String requestCode, Error error) {

        verifyFragment.hideProgress();
        if (verifyFragment.handleError(requestCode, error)) {
            loadPrompt();
        } else if (ErrorCodeConfig.isTerminalError(error.code)) {
            if (verifyFragment.responseListener != null) {
                verifyFragment.responseListener.onError(requestCode, error);
            }
        } else if (error.requestCode != null) {
            // new Handler() binds to the calling thread's looper, so this branch needs onFailure
            // to run on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(ErrorHandlerRunnable.create(this, error), 300);
        } else {
            showRetryDialog(requestCode);
        }
    }

    /**
     * Like onRequestDone and onSuccess, this only hides the progress that submitVoice showed.
     */
    public void onFinished(String requestCode, int maxAmp, Bundle result) {
        verifyFragment.hideProgress();
    }

    @Override
    public void onRecordOverTime() {
        YodaUtils.showToast(getActivity(), YodaUtils.getStringOrEmpty(R.string.yoda_voice_verify_record_over_time));
    }

    public void onRecordStart(String requestCode) {
    }

    @Override
    public void onRecordTooShort() {
        YodaUtils.showToast(getActivity(), YodaUtils.getStringOrEmpty(R.string.yoda_voice_verify_record_short_time));
    }

    public void onRequestDone(String requestCode, String result) {
        verifyFragment.hideProgress();
    }

    public void onSuccess(String requestCode, int maxAmp, Bundle result) {
        verifyFragment.hideProgress();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The dialog and handler are created before loadPrompt so that a prompt error can already
        // show the retry dialog.
        rootView = view;
        dialog = new YodaDialog(getActivity());
        mainHandler = new Handler(Looper.getMainLooper());
        captionImage = (BaseImageView) view.findViewById(R.id.caption_img);
        errorTipsView = (BaseTextView) view.findViewById(R.id.error_tips);
        captionImage.setOnClickListener(this);
        voicePrintView = (VoicePrintView) view.findViewById(R.id.voice_print);
        voicePrintView.setIVoiceRecordListener(this);
        voicePrintView.setVoiceDataCallback(this);
        tipsView = view.findViewById(R.id.tips);
        loadPrompt();
    }

    /**
     * Fades the tips out and sets them INVISIBLE when the animation ends, so they stay hidden
     * afterwards; at the same time the caption image plays its in-animator.
     */
    @Override
    public void hideTips() {
        Animation hide = AnimationUtils.loadAnimation(getContext(),
                AnimRes.tips_faded_out_anim);
        tipsView.startAnimation(hide);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipsView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animator animator = AnimatorInflater.loadAnimator(
                getContext(), AnimatorRes.caption_transca_in_animator);
        animator.setTarget(captionImage);
        animator.start();
    }

    @Override
    public void showTips() {
        Animation show = AnimationUtils.loadAnimation(getContext(),
                AnimRes.tips_faded_in_anim);
        show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tipsView.startAnimation(show);

        Animator animator = AnimatorInflater.loadAnimator(
                getContext(), AnimatorRes.caption_transca_out_animator);
        animator.setTarget(captionImage);
        animator.start();
    }

    @Override
    public void submitVoice(final File file) {
        try {
            if (file != null) {
                verifyFragment.showProgress();
                verifyFragment.verify(file, "");
            }
        } catch (Exception ignored) {

        }
    }
}
