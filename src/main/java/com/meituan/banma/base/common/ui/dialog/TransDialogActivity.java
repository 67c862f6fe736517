/*
 * Shows a CommonDialog inside its own activity. A CommonDialog.Builder must be stored in the
 * static dialogs map under a nonzero long id before this activity is started with that id as
 * key_dialog_id. onCreate takes the builder out and copies its settings onto a new builder bound
 * to this activity. The activity finishes without animation when the id is missing or unknown, and
 * when onDismiss is called.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.os.Bundle;
import android.util.LongSparseArray;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.BaseActivity;

public class TransDialogActivity extends BaseActivity implements BaseDialogFragment.DismissListener {

    /**
     * Static and shared by all instances; entries leave only through the remove in showDialog.
     */
    public static LongSparseArray<CommonDialog.Builder> dialogs = new LongSparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra reads as 0, the same as an explicit 0, so id 0 can never show a
            // dialog.
            Long key = getIntent().getLongExtra("key_dialog_id", 0);
            if (key == 0) {
                finish();
                return;
            }
            showDialog(key);
        } else {
            finish();
        }
    }

    private void showDialog(Long key) {
        CommonDialog.Builder builder = dialogs.get(key);
        // Removed before use, so each id shows at most once; a recreated activity with the same
        // intent finds nothing and finishes.
        dialogs.remove(key);
        if (builder == null) {
            Logger.error("TransDialogActivity", "no such dialog " + key);
            finish();
        } else {
            // Rebuilt with this activity as context so the dialog attaches to it.
            CommonDialog.Builder b = new CommonDialog.Builder(this);
            b.setTitle(builder.getTitle()).setMessage(builder.getMessage())
                    .setPositiveText(builder.getPositiveText()).setNegativeText(builder.getNegativeText())
                    .setCustomView(builder.getCustomView())
                    .setListener(builder.getButtonListener()).setTransparent(builder.isTransparentFlag())
                    .setButtonBackground(builder.getButtonBackgroundRes()).setButtonDividerColor(builder.getButtonDividerColor());
            // A boldButtons value of 0 keeps the builder's default; 2 passes true and any other
            // nonzero value passes false.
            if (builder.getBoldButtons() != 0) {
                b.setBoldButtons(builder.getBoldButtons() == 2);
            }
            b.create(builder.isCancelable()).show();
        }
    }

    @Override
    public void onDismiss() {
        Logger.log("TransDialogActivity", "onDismiss");
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources remove the exit transition.
        overridePendingTransition(0, 0);
    }
}
