/*
 * Hosts a BmDialog in an activity of its own so the dialog can be shown from any Context. show
 * stores the dialog in a static map under a new id and starts this activity with that id. onCreate
 * takes the dialog out and shows it, and the activity finishes when the dialog reports dismissal.
 */
package com.meituan.banma.base.common.ui.dialog.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.LongSparseArray;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.BaseActivity;
import com.meituan.banma.base.common.ui.dialog.BaseDialogFragment;

public class DialogFragmentHostActivity extends BaseActivity implements BaseDialogFragment.DismissListener {
    private static final String LOG_TAG = "DialogFragmentHost";

    /**
     * Static, so entries must be stored here under a non-zero id before the activity starts with
     * that id in "key_dialog"; show does both.
     */
    private static LongSparseArray<BmDialog> dialogs = new LongSparseArray<>();
    /**
     * Ids start at 1 because of the pre-increment, leaving 0 free as the missing-extra value
     * checked in onCreate.
     */
    private static long lastDialogId;

    public static void show(Context context, BmDialog dialog) {
        long dialogId = ++lastDialogId;
        dialogs.put(dialogId, dialog);
        Intent intent = new Intent(context, DialogFragmentHostActivity.class);
        intent.putExtra("key_dialog", dialogId);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
            return;
        }
        long dialogId = getIntent().getLongExtra("key_dialog", 0);
        if (dialogId == 0) {
            finish();
            return;
        }
        BmDialog dialog = dialogs.get(dialogId);
        if (dialog == null) {
            finish();
            return;
        }
        // The entry is removed once taken, so a recreated activity carrying the same intent finds
        // nothing and finishes.
        dialogs.remove(dialogId);
        dialog.setDismissListener(this);
        try {
            // Shows through this activity's fragment manager directly, skipping
            // BmDialog.showDialog's checks.
            dialog.show(getSupportFragmentManager(), LOG_TAG);
        } catch (Throwable e) {
            Logger.e(LOG_TAG, "show dialog failed");
            finish();
        }
    }

    @Override
    public void onDismiss() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Closing the host runs with no transition animation.
        overridePendingTransition(0, 0);
    }
}
