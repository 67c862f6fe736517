/*
 * An activity base that keeps one reusable spinner progress dialog. The dialog is created on first
 * use and set up again on each call, and it is dismissed only while it is showing.
 */
package com.meituan.banma.bioassay.ui;

import android.app.ProgressDialog;

import com.meituan.banma.bioassay.utils.LogUtil;

public class BaseActivity extends com.meituan.banma.starfire.ui.activity.BaseActivity {

    /**
     * The log tag. BioassayActivity inherits it and logs with it.
     */
    protected String tag = BaseActivity.class.getSimpleName();
    private ProgressDialog progressDialog;

    @Override
    public void showProgressDialog(String description, Boolean lock) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // lock decides whether the dialog can be cancelled. Because it is a Boolean that gets
        // unboxed, a null lock throws NullPointerException.
        progressDialog.setCancelable(lock);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(description);
        progressDialog.setCancelable(lock);
        try {
            // Skips showing while the activity is finishing. Any exception from show is logged and
            // not rethrown.
            if (!isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(this.tag, e);
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // The one-argument form always shows a dialog that cannot be cancelled.
        showProgressDialog(msg, false);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
