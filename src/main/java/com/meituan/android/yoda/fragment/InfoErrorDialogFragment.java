/*
 * Two-button dialog fragment with a main message. Its three texts travel in the arguments Bundle,
 * while its two click listeners are kept in plain fields. newInstance fills both, onCreate applies
 * the Yoda alert style, and onViewCreated puts the texts into the inflated layout and attaches any
 * listeners present.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.android.yoda.R;

public class InfoErrorDialogFragment extends DialogFragment {
    /**
     * The listeners are set only by newInstance and are not in the Bundle, so a fragment the
     * system recreates with the no-argument constructor has both as null.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    static InfoErrorDialogFragment newInstance(String mainText, String leftText,
                                               View.OnClickListener leftOnClickListener,
                                               String rightText,
                                               View.OnClickListener rightOnClickListener) {
        InfoErrorDialogFragment dialogFragment = new InfoErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("main_content", mainText);
        bundle.putString("left_content", leftText);
        bundle.putString("right_content", rightText);
        dialogFragment.leftClickListener = leftOnClickListener;
        dialogFragment.rightClickListener = rightOnClickListener;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Returns "" when there are no arguments or the key holds null, so setText never receives
     * null.
     */
    private String getArgument(String key) {
        if (this.getArguments() != null) {
            String value = this.getArguments().getString(key);
            return value != null ? value : "";
        }

        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.YodaAlertDialogStyle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_infoerrordialog, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView contentView = (TextView)view.findViewById(R.id.yoda_infoerror_content);
        contentView.setText(getArgument("main_content"));

        Button leftButton = (Button)view.findViewById(R.id.yoda_infoerror_button_left);
        leftButton.setText(getArgument("left_content"));
        // A null listener leaves the button with its text but no click handler.
        if (leftClickListener != null) {
            leftButton.setOnClickListener(leftClickListener);
        }

        Button rightButton = (Button)view.findViewById(R.id.yoda_infoerror_button_right);
        rightButton.setText(getArgument("right_content"));
        if (rightClickListener != null) {
            rightButton.setOnClickListener(rightClickListener);
        }
    }
}
