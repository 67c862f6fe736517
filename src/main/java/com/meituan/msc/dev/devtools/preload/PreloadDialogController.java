/*
 * Wires the activity's preload button to a bottom-sheet form. The app id and page path fields are
 * prefilled from DebugManager's defaults, and the check-update URL field is prefilled from
 * AppLockStore for that app id. Pressing the form's button calls PreloadHelper.preloadApp with the
 * current field text and logs success or failure. The dialog object is created once and reused,
 * but its content is re-inflated on every open, so edits do not survive between openings.
 */
package com.meituan.msc.dev.devtools.preload;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meituan.msc.common.callback.ResultCallback;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.DebugManager;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;
import com.meituan.msc.modules.preload.PreloadHelper;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msc.modules.reporter.MSCLogger;

public class PreloadDialogController {

    Activity activity;

    /**
     * Created lazily on the first click and kept for the controller's lifetime.
     */
    BottomSheetDialog dialog;

    public PreloadDialogController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call only after the activity's layout containing preload_button is set. Otherwise
     * findViewById returns null and setting the listener throws NullPointerException.
     */
    public void bindPreloadButton() {
        Button preloadButton = activity.findViewById(ResourceIds.Id.preload_button);
        preloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View preloadInputView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.msc_preload_input_layout, null);
                if (dialog == null) {
                    dialog = new BottomSheetDialog(activity);
                }
                dialog.setContentView(preloadInputView);

                final EditText appInput = preloadInputView.findViewById(ResourceIds.Id.et_preload_app);
                if (!TextUtils.isEmpty(DebugManager.defaultAppId)) {
                    appInput.setText(DebugManager.defaultAppId);
                }
                final EditText pathInput = preloadInputView.findViewById(ResourceIds.Id.et_preload_path);
                if (!TextUtils.isEmpty(DebugManager.defaultPagePath)) {
                    pathInput.setText(DebugManager.defaultPagePath);
                }

                // Read right after prefilling, so the URL lookup uses the default app id, or ""
                // when there is none. Editing the app field later does not refresh the URL.
                String appId = appInput.getText().toString();
                pathInput.getText().toString();

                EditText checkInput = preloadInputView.findViewById(ResourceIds.Id.et_preload_checkupdate_url);
                String checkUrl = AppLockStore.getCheckUpdateUrlOf(appId);

                if (!TextUtils.isEmpty(checkUrl)) {
                    checkInput.setText(checkUrl);
                }

                Button preloadBtn = preloadInputView.findViewById(ResourceIds.Id.bt_preload);
                preloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fields are read at click time, so user edits are used. An exception
                        // thrown synchronously by preloadApp is printed and not rethrown. Nothing
                        // here dismisses the dialog.
                        try {
                            PreloadHelper.preloadApp(appInput.getText().toString(), pathInput.getText().toString(), true, null, null, new ResultCallback<PreloadResultData>() {
                                @Override
                                public void onSuccess(PreloadResultData data) {
                                    FormatLogger.log("preload success 业务预热成功", data);
                                }

                                @Override
                                public void onFail(String message, Exception error) {
                                    MSCLogger.warn("preload", "preload error", message);
                                }

                                // Cancellation is ignored.
                                @Override
                                public void onCancel() {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Shown on every click, after the fresh content view has been set.
                dialog.show();
            }
        });
    }
}
