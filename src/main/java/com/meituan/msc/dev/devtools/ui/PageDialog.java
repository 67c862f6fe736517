/*
 * Full-window dialog shell with a back button and a title, whose content area subclasses fill
 * through addPage or addPageWithParams. show sizes the window from DisplayUtils.getWindowSize and
 * only shows when the dialog was created with an Activity that is not finishing.
 */
package com.meituan.msc.dev.devtools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.dev.ResourceIds;

public class PageDialog extends Dialog {

    private Context context;
    private LinearLayout pageContainer;
    private TextView titleView;

    public PageDialog(final Context context) {
        super(context, ResourceIds.Style.MSCDialogLikePage);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout params are not applied until
        // setContentView attaches it.
        View view = layoutInflater.inflate(ResourceIds.LayoutIds.msc_page_dialog, null);
        // backClickListener is a field initializer, which runs before this constructor body, so it
        // is already set here.
        view.findViewById(ResourceIds.Id.mmp_setting_back).setOnClickListener(backClickListener);
        setContentView(view);
        this.context = context;
        pageContainer = view.findViewById(ResourceIds.Id.mmp_page_container);
        titleView = view.findViewById(ResourceIds.Id.mmp_title);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            // A non-Activity context passes null to getWindowSize.
            Activity activity = (context instanceof Activity) ? (Activity) context : null;
            int[] wandh = DisplayUtils.getWindowSize(activity, null);
            params.width = wandh[0];
            params.height = wandh[1];
            window.setAttributes(params);
        }

        try {
            // With an application or other non-Activity context the dialog never appears; any
            // exception from showing is caught and printed.
            if (isActivityAlive()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityAlive() {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing();
        }
        return false;
    }

    protected void addPage(View child) {
        // Fills the container in both directions with MATCH_PARENT.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageContainer.addView(child, lp);
    }

    protected void addPageWithParams(View child, ViewGroup.LayoutParams params){
        pageContainer.addView(child, params);
    }

    protected void setTitleText(String title){
        titleView.setText(title);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back view dismisses the dialog.
            if (v.getId() == ResourceIds.Id.mmp_setting_back) {
                dismiss();
            }
        }
    };
}
