package com.meituan.android.customerservice.callkefuuisdk.callkf;

import android.content.Context;
import android.content.Intent;

import com.meituan.android.customerservice.kit.widget.BaseFloatView;

/**
 * The call's floating window while its screen is left: shows the talk time; a tap goes back to
 * the call screen.
 */
class CallFloatView extends BaseFloatView {

    CallFloatView(Context context) {
        super(context);
    }

    @Override
    protected void onFloatViewClick() {
        Intent intent = new Intent(getContext(), CallKFActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    @Override
    protected void onTimeChanged(int seconds) {
        getTimeView().setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }
}
