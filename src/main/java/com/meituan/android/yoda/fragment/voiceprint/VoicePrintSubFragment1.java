/*
 * First step of voice-print verification: it shows a tips text and a start button inside a parent
 * VoicePrintVerifyFragment. A click checks the RECORD_AUDIO permission and either asks the
 * parent's fragment switcher to replace this step with VoicePrintSubFragment2 under the tag
 * "voice_fragment2", or requests the permission with request code 100. The permission result
 * either performs the same switch or points the user to settings. onAttach must have captured the
 * parent before onViewCreated or any click, since both dereference it without a null check.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.fragment.VoicePrintVerifyFragment;
import com.meituan.android.yoda.util.OpenDetailPageUtil;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseTextView;

@SuppressLint("NewApi")
public class VoicePrintSubFragment1 extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate: param1 holds the tips text and
     * param2 holds the extra text.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String tipsText;
    private String extraText;
    private VoicePrintVerifyFragment verifyFragment;
    private BaseButton startButton;

    private BaseTextView tipsView;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VoicePrintSubFragment1() {
    }

    public static VoicePrintSubFragment1 newInstance(String text, String extraText) {
        VoicePrintSubFragment1 fragment = new VoicePrintSubFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, text);
        args.putString(ARG_PARAM2, extraText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent must be a VoicePrintVerifyFragment; any other parent type throws
        // ClassCastException here, and a missing parent leaves the field null.
        verifyFragment = (VoicePrintVerifyFragment) getParentFragment();
    }

    @Override
    public void onClick(View v) {
        boolean hasRecordPermission = ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // With the permission already granted the step advances at once; otherwise the request
        // goes through the activity with request code 100, which onRequestPermissionsResult
        // matches.
        if (hasRecordPermission) {
            verifyFragment.fragmentSwitcher.switchFragment(new VoicePrintSubFragment2(), "voice_fragment2");
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tipsText = getArguments().getString(ARG_PARAM1);
            extraText = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_voice_print_sub_fragment1, container, false);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Only request code 100, the one used in onClick, is handled; results for other codes are
        // ignored.
        if (requestCode == 100) {
            // Only the first grant result is read, since the request asks for RECORD_AUDIO alone.
            boolean success = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!success) {
                boolean hasPermission = ActivityCompat
                        .shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.RECORD_AUDIO);
                try {
                    // The rationale flag picks between two settings-dialog calls that use the same
                    // title, message and button strings.
                    if (hasPermission) {
                        OpenDetailPageUtil.showSettingsDialog(getActivity(), YodaUtils
                                        .getStringOrEmpty(R.string.yoda_face_verify_permission_request_title),
                                YodaUtils.getStringOrEmpty(R.string.yoda_voice_verify_permission_request_message),
                                YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_permission_request_positive_text),
                                YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_permission_request_negative_text));
                    } else {
                        OpenDetailPageUtil.showSettingsDialog(getActivity(), YodaUtils
                                        .getStringOrEmpty(R.string.yoda_face_verify_permission_request_title),
                                YodaUtils.getStringOrEmpty(R.string.yoda_voice_verify_permission_request_message),
                                YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_permission_request_positive_text),
                                YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_permission_request_negative_text));
                    }
                } catch (Exception e) {
                    // If the settings dialog cannot be shown, the permission message is shown as a
                    // toast instead.
                    YodaUtils.showToast(getActivity(), getActivity()
                            .getString(R.string.yoda_voice_verify_permission_request_message));
                }
            } else {
                // A granted permission takes the same path as a click made with the permission
                // already held.
                verifyFragment.fragmentSwitcher.switchFragment(new VoicePrintSubFragment2(), "voice_fragment2");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startButton = (BaseButton) view.findViewById(R.id.btn_start_verify);
        tipsView = (BaseTextView) view.findViewById(R.id.tips);
        // A non-empty tips argument wins; otherwise the default tips string is used, and only
        // while the fragment has a context.
        if (!TextUtils.isEmpty(tipsText)) {
            tipsView.setText(tipsText);
        } else if(getContext() != null){
            String defaultTips = YodaUtils.getStringOrEmpty(R.string.yoda_voice_verify_tips1);
            tipsView.setText(defaultTips);
        }
        startButton.setOnClickListener(this);
        // The parent wires its choose-other-type control into this layout, with LogEventListener
        // as the event hook.
        verifyFragment.bindChooseOtherType(view, R.id.yoda_voiceprint_choose_other_type,
                null, LogEventListener.getInstance());
    }
}
