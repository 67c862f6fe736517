/*
 * Floating debug badge that collects runtime and package details through setters and shows them as
 * text. refreshInfo renders the stored fields into the inflated text view, with the build
 * description tinted cyan. A single tap sends an intent carrying the same details to whatever
 * activity in this app handles the debug action. setVersion stores a display label rather than the
 * version itself and reads description, so setDescription should be called first.
 */
package com.meituan.msc.dev.devtools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.modules.update.UpdateManager;

/**
 * MSC调试模式View
 */
public class DebugView extends FloatView {

    private final TextView infoText;
    private String description;
    private String version;
    private String buildType;
    private String buildNumber;
    private String buildDescription;
    private String basePkgType;
    private String basePkgVersion;
    private String launchScheme;
    private String processInfo;
    private String modeInfo;
    private String checkUpdateUrl;
    private int currentRuntimeId;
    private String currentAppId;
    private String runtimeSource;
    private String publishId;
    private String mscAppVersion;

    public DebugView(final Context context) {
        super(context);
        // Inflating with this as root attaches the layout to the view, so the text view is found
        // inside it.
        infoText = LayoutInflater.from(context)
                .inflate(ResourceIds.LayoutIds.msc_debugview_dialog, this)
                .findViewById(ResourceIds.Id.debug_view_text_view);
        setOnSingleClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent("com.meituan.msc.action.MSCDebugAction");
                intent.putExtra("extra.key.runtime.id", currentRuntimeId);
                intent.putExtra("extra.key.app.id", currentAppId);
                intent.putExtra("description", description);
                intent.putExtra("launch_scheme", launchScheme);
                intent.putExtra("package_info", getPackageInfo());
                intent.putExtra("check_update_url", checkUpdateUrl);
                // When no version label has been set, the localized not_mini_program_page string
                // is sent instead.
                intent.putExtra("version", TextUtils.isEmpty(version) ? getResources().getString(ResourceIds.StringIds.not_mini_program_page) : version);
                intent.putExtra("runtimeSource", runtimeSource);
                // Restricting the action to this app's own package keeps other apps from receiving
                // the intent.
                intent.setPackage(getContext().getPackageName());
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        setBackgroundColor(Color.DKGRAY);
        setAlpha(.8f);
    }

    public DebugView setInfoText(String infoText) {
        // The version label goes on a second line; a later refreshInfo replaces this text
        // entirely.
        this.infoText.setText(infoText + "\n" + version);
        return this;
    }

    public void refreshInfo() {
        infoText.setText(getPackageInfoWithColor());
        invalidate();
    }

    /**
     * Builds the plain-text block sent in the intent and shown when there is no build description:
     * process line with an optional bracketed mode, build type and number, an optional description
     * line, base package type and version, publish id and app version.
     */
    private String getPackageInfo() {
        return processInfo +
                (TextUtils.isEmpty(modeInfo) ? "" : "[" + modeInfo + "]") +
                "\n" +
                buildType +
                ":" +
                buildNumber +
                (TextUtils.isEmpty(buildDescription) ? "" : "\n" + buildDescription) +
                "\n" +
                basePkgType +
                ":" +
                basePkgVersion +
                "\n" +
                "发布编号: " + publishId +
                "\n" +
                "小程序版本号: " + mscAppVersion;
    }

    /**
     * Mirrors getPackageInfo line for line, so the two must be edited together; spans are built
     * only when a build description exists, coloring that whole line cyan.
     */
    private SpannableStringBuilder getPackageInfoWithColor() {
        if (TextUtils.isEmpty(buildDescription)) {
            return new SpannableStringBuilder().append(getPackageInfo());
        }
        SpannableString buildDesc = new SpannableString(buildDescription);
        buildDesc.setSpan(new ForegroundColorSpan(Color.CYAN), 0, buildDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannableStringBuilder()
                .append(processInfo)
                .append(TextUtils.isEmpty(modeInfo) ? "" : "[" + modeInfo + "]")
                .append("\n")
                .append(buildType)
                .append(":")
                .append(buildNumber)
                .append("\n")
                .append(buildDesc)
                .append("\n")
                .append(basePkgType)
                .append(":")
                .append(basePkgVersion)
                .append("\n")
                .append("发布编号: " + publishId)
                .append("\n")
                .append("小程序版本号: " + mscAppVersion);
    }

    /**
     * Only delegates to FloatView.attachTo, which moves the view onto the activity's decor view.
     */
    @Override
    public void attachTo(Activity activity) {
        super.attachTo(activity);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVersion(String version) {
        // Label choice: no description and no version gives the test or online label depending on
        // the environment; a version, with or without description, gives the preview label; a
        // description with no version leaves the previous label unchanged.
        if (TextUtils.isEmpty(this.description)) {
            if (TextUtils.isEmpty(version)) {
                if (UpdateManager.isTestEnvironment()) {
                    this.version = getResources().getString(ResourceIds.StringIds.mmp_debug_test);
                } else {
                    this.version = getResources().getString(ResourceIds.StringIds.mmp_debug_online);
                }
            } else {
                this.version = getResources().getString(ResourceIds.StringIds.mmp_debug_preview);
            }
        } else {
            if (!TextUtils.isEmpty(version)) {
                this.version = getResources().getString(ResourceIds.StringIds.mmp_debug_preview);
            }
        }
    }

    /**
     * Type and number render as "type:number"; an empty description drops its line.
     */
    public void setBuildId(String type, String number, String description) {
        buildType = type;
        buildNumber = number;
        buildDescription = description;
    }

    public void setBasePkgVersion(String type, String version) {
        basePkgType = type;
        basePkgVersion = version;
    }

    public void setLaunchScheme(String launchScheme) {
        this.launchScheme = launchScheme;
    }

    public void setProcessInfo(String processInfo) {
        this.processInfo = processInfo;
    }

    public void setCheckUpdateUrl(String checkUpdateUrl) {
        this.checkUpdateUrl = checkUpdateUrl;
    }

    public void setCurrentRuntimeId(int currentRuntimeId) {
        this.currentRuntimeId = currentRuntimeId;
    }

    public void setCurrentAppId(String currentAppId) {
        this.currentAppId = currentAppId;
    }


    public String getModeInfo() {
        return this.modeInfo;
    }

    public void setModeInfo(String modeInfo) {
        this.modeInfo = modeInfo;
    }

    public void setRuntimeSource(String runtimeSource) {
        this.runtimeSource = runtimeSource;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setMSCAppVersion(String mscAppVersion) {
        this.mscAppVersion = mscAppVersion;
    }

}
