/*
 * Opens an SMS app with the bean's title and description as the message body. On API 19 and newer
 * it sends an ACTION_SEND text intent to the default SMS package. On older versions it sends an
 * ACTION_VIEW intent of the MMS/SMS directory type if any activity resolves it. When neither
 * branch finds a target, control falls through to a shared block that toasts and reports a system
 * error.
 */
package com.sankuai.android.share.keymodule.shareChannel.system;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Telephony;

import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareToast;
import com.sankuai.android.share.errors.ShareErrors;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.callback.notify.CallbackNotifier;
import com.sankuai.android.share.helper.MetricsStorage;
import com.sankuai.android.share.keymodule.BasePresenter;
import com.sankuai.android.share.monitor.MonitorManager;
import com.sankuai.android.share.monitor.ResponseReporter;
import com.sankuai.android.share.monitor.SmsResponse;

public class SmsChannel extends BasePresenter {

    /**
     * Overwritten at the start of every shareBySms call.
     */
    private SmsResponse response;

    @Override
    public void share(Context context, ShareChannels.Channel channel, ShareBaseBean bean, ShareListener listener) {
        shareBySms(context, bean, channel, listener);
    }

    @TargetApi(19)
    public void shareBySms(Context context, ShareBaseBean bean, ShareChannels.Channel channel, ShareListener listener) {
        // Created before the null check so that the null-bean path has a response to release.
        response = (SmsResponse) MonitorManager.getInstance().createResponse("share_sms_response", channel, bean);
        if (bean == null) {
            CallbackNotifier.notifyFailed(ShareChannels.Channel.SMS, listener, null);
            MetricsStorage.recordFailure(context, channel, bean, ShareErrors.ErrorCode.Data);
            ResponseReporter.release(response);
            return;
        }
        // getDefaultSmsPackage can return null; in that case nothing is launched and control drops
        // to the failure block after the if/else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//Android4.4之后，如果只是单纯要获取默认短信应用的话，直接调用 getDefaultSmsPackage即可。
            String myPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            //获取Action设置
            Intent intent = new Intent(Intent.ACTION_SEND);
            //设置系统Flag
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //获取类型设置
            intent.setType("text/plain");
            //设置主体
            intent.putExtra(Intent.EXTRA_TEXT, bean.getTitle() + bean.getDesc());
            //设置包
            if (myPackageName != null) {
                // Pinning the package sends the text straight to the default SMS app instead of a
                // chooser.
                intent.setPackage(myPackageName);
                // A launch that throws is reported with the -999 code through reportStartFailure
                // rather than the system error code; the return skips the fallback block either
                // way.
                if (tryStartActivity(context, intent)) {
                    CallbackNotifier.notifyComplete(ShareChannels.Channel.SMS, listener);
                    MetricsStorage.recordSuccess(context, channel, bean);
                    ResponseReporter.reportSuccess(response);
                } else {
                    CallbackNotifier.notifyFailed(ShareChannels.Channel.SMS, listener, null);
                    reportStartFailure(response, bean);
                }
                return;
            }
        } else {
            // The intent is launched only if queryIntentActivities finds a handler; with zero
            // matches control falls through to the failure block.
            PackageManager packageManager = context.getPackageManager();
            Intent sms = new Intent(Intent.ACTION_VIEW);
            sms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sms.setType("vnd.android-dir/mms-sms");
            if (packageManager.queryIntentActivities(sms,0).size() > 0) {
                // Title and description are joined with no separator, e.g. "Hi" and "there" become
                // "Hithere".
                sms.putExtra("sms_body", bean.getTitle() + bean.getDesc());
                if (tryStartActivity(context, sms)) {
                    CallbackNotifier.notifyComplete(ShareChannels.Channel.SMS, listener);
                    MetricsStorage.recordSuccess(context, channel, bean);
                    ResponseReporter.reportSuccess(response);
                } else {
                    CallbackNotifier.notifyFailed(ShareChannels.Channel.SMS, listener, null);
                    reportStartFailure(response, bean);
                }
                return;
            }
        }
        // Reached only when no SMS target was found, either a null default package on API 19+ or
        // no resolving activity below it.
        ShareToast.showToast(context, R.string.share_no_sms);
        CallbackNotifier.notifyFailed(ShareChannels.Channel.SMS, listener, null);
        MetricsStorage.recordFailure(context, channel, bean, ShareErrors.ErrorCode.ErrorFailedSystem);
        ResponseReporter.reportFailure(response, ShareErrors.ErrorCode.ErrorFailedSystem.code,
                ShareErrors.ErrorCode.ErrorFailedSystem.message);
    }

    /***
     * 启动页面，启动时的异常被忽略
     */
    private boolean tryStartActivity(Context context, Intent intent) {
        // Any exception from startActivity, such as ActivityNotFoundException, becomes false so
        // that the caller takes its failure branch.
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * With a null response nothing is reported; callers of this path record no metrics.
     */
    private void reportStartFailure(final SmsResponse response, final ShareBaseBean bean) {
        if (response == null) {
            return;
        }
        ResponseReporter.reportFailure(response, -999, "startActivity启动短信分享软件失败");
    }

}
