/*
 * Lets the user pick a base version that is stored in PackageDebugAop.mscVersionLocked. setUp
 * labels the activity's button from the stored value and builds one bottom sheet, adapter and
 * unlock button that every later button tap reuses. Choosing a list item sets or clears the value,
 * and the unlock button empties it. Both paths persist the value through setMscVersionLocked,
 * update the button label and the unlock button's visibility together, close the sheet and log
 * that a restart is needed.
 */
package com.meituan.msc.dev.devtools.lockversion.dialog;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.aop.PackageDebugAop;
import com.meituan.msc.dev.devtools.lockversion.adapter.BaseVersionAdapter;
import com.meituan.msc.dev.devtools.lockversion.adapter.FilterableAdapter;

public class BaseVersionPanel {
    private Activity activity;

    public BaseVersionPanel(Activity activity) {
        this.activity = activity;
    }

    public void setUp() {
        final Button lockButton = activity.findViewById(ResourceIds.Id.btn_lock_mscbase_test);
        if (!TextUtils.isEmpty(PackageDebugAop.mscVersionLocked)) {
            lockButton.setText("已选版本：" + PackageDebugAop.mscVersionLocked);
        } else {
            lockButton.setText("选择");
        }
        // Created once per setUp call; each tap on the lock button reshows this same instance.
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(ResourceIds.LayoutIds.layout_select_base_version);
        EditText editText = dialog.findViewById(ResourceIds.Id.ed_search_base_version);
        final Button unlockBase = dialog.findViewById(ResourceIds.Id.btn_unlock_mscbase_test);
        // The unlock entry's visibility is set here and hidden again on unlock. Picking a version
        // from the list updates it.
        if (!TextUtils.isEmpty(PackageDebugAop.mscVersionLocked)) {
            unlockBase.setVisibility(View.VISIBLE);
            unlockBase.setText("已选版本：" + PackageDebugAop.mscVersionLocked + "，点此取消选择");
        } else {
            unlockBase.setVisibility(View.GONE);
        }
        unlockBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is emptied before persisting, so setMscVersionLocked receives the
                // empty string.
                PackageDebugAop.mscVersionLocked = "";
                PackageDebugAop.setMscVersionLocked(PackageDebugAop.mscVersionLocked);
                lockButton.setText("选择");
                unlockBase.setVisibility(View.GONE);
                dialog.dismiss();
                FormatLogger.info("重启生效");
            }
        });
        final BaseVersionAdapter adapter = new BaseVersionAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked item view is cast to a TextView whose text is taken as the version
                // name.
                String versionName = ((TextView)v).getText().toString();
                // An empty label, or the clear entry recognised by its text prefix, clears the
                // selection instead of locking a version.
                if (TextUtils.isEmpty(versionName)
                    || versionName.startsWith("点击清除已选版本")) {
                    lockButton.setText("选择");
                    PackageDebugAop.mscVersionLocked = "";
                    unlockBase.setVisibility(View.GONE);
                } else {
                    lockButton.setText("已选版本：" + versionName);
                    PackageDebugAop.mscVersionLocked = versionName;
                    unlockBase.setVisibility(View.VISIBLE);
                    unlockBase.setText("已选版本：" + versionName + "，点此取消选择");
                }
                PackageDebugAop.setMscVersionLocked(PackageDebugAop.mscVersionLocked);
                dialog.dismiss();
                FormatLogger.info("重启生效");
            }
        }, editText, new FilterableAdapter.Matcher2<String>(){

            @Override
            public boolean matches(String data, String keyword) {
                // Case-insensitive substring match; for example, keyword "beta" matches
                // "1.2.0-Beta".
                return data.toLowerCase().contains(keyword.toLowerCase());
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout manager and adapter are reassigned on every tap of the same dialog
                // before it is shown and reloaded.
                RecyclerView recyclerView =  dialog.findViewById(ResourceIds.Id.rv_base_version);
                recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
                recyclerView.setAdapter(adapter);
                dialog.show();
                adapter.refresh();
            }
        });
    }
}
