/*
 * Drives the activity's business-app lock button. Its label names the first locked app from
 * AppLockStore, and tapping it opens a fresh full-height sheet of apps. Picking an app stores its
 * identity in one AppLockInfo shared across all taps and opens AppBuildListDialog for that app.
 * Dismissing or cancelling the sheet calls updateButtonText through the forwarder classes, so the
 * label reflects locks made in the meantime.
 */
package com.meituan.msc.dev.devtools.lockversion.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.lockversion.adapter.AppListAdapter;
import com.meituan.msc.dev.devtools.lockversion.bean.AppIdentity;
import com.meituan.msc.dev.devtools.lockversion.bean.AppLockInfo;
import com.meituan.msc.dev.devtools.lockversion.bean.StoreBizPackageBean;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;

import java.util.LinkedList;

/**
 * 小程序列表
 */
public class BizLockButton {
    Activity activity;

    private Button lockButton;

    public BizLockButton(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the first locked app is named even if the store holds several. lockButton must already
     * have been assigned by setUp before this runs.
     */
    final void updateButtonText() {
        LinkedList<StoreBizPackageBean> storeBizPackageBeans = AppLockStore.getLockedApps();
        if (storeBizPackageBeans.size() > 0) {
            StoreBizPackageBean packageBean = storeBizPackageBeans.get(0);
            lockButton.setText("(已锁定：" + packageBean.name + "," + packageBean.buildId + ")");
        } else {
            lockButton.setText("选择");
        }
    }

    public void setUp() {
        // One instance serves every tap after this setUp, and each app pick overwrites its
        // identity.
        final AppLockInfo lockInfo = new AppLockInfo();
        lockButton = activity.findViewById(ResourceIds.Id.btn_lock_mscbiz_test);
        updateButtonText();
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View bizContentView = LayoutInflater.from(activity)
                        .inflate(ResourceIds.LayoutIds.msc_app_list_dialog, null);
                ProgressBar progressBar = bizContentView.findViewById(ResourceIds.Id.progressBar);
                final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                dialog.setContentView(bizContentView);
                // An Android dialog cancel is followed by a dismiss, so the label may be refreshed
                // twice. The refresh only reads the store.
                dialog.setOnDismissListener(DismissForwarder.create(BizLockButton.this));
                dialog.setOnCancelListener(CancelForwarder.create(BizLockButton.this));
                // Same full-expansion setup as the build list: the behaviour lives on the parent
                // created by setContentView.
                BottomSheetBehavior.from((View) bizContentView.getParent())
                        .setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
                RecyclerView recyclerView = dialog.findViewById(ResourceIds.Id.rv_app_list);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                EditText editText = dialog.findViewById(ResourceIds.Id.ed_search_app_item);
                AppListAdapter adapter = new AppListAdapter(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's tag is cast to that app's AppIdentity before the build list
                        // opens.
                        lockInfo.identity = (AppIdentity) v.getTag();
                        new AppBuildListDialog(v.getContext(), lockInfo).show();
                    }
                }, progressBar, editText, lockInfo);
                recyclerView.setAdapter(adapter);
                dialog.show();
                adapter.refresh();
            }
        });
    }
}
