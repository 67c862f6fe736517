package com.meituan.android.yoda.fragment;

import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
}
