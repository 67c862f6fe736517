/*
 * Saves a share poster to the device gallery once storage write permission is held, then reports
 * the outcome to the share listener, a response monitor and click statistics. share asks the
 * privacy guard for permission, and a grant, given directly or through the follow-up permission
 * dialog, leads to savePoster. savePoster either copies an existing poster image into the gallery,
 * or waits for PosterPreparer to finish, builds the poster view from its config and saves the
 * rendered bitmap. The posterMonitor field is set at the start of each share and used by every
 * later report for that request.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meituan.android.base.share.SharePageTracker;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.sankuai.android.share.HornConfig;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels.Channel;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.callback.notify.CallbackNotifier;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.common.poster.ImageSaver;
import com.sankuai.android.share.common.poster.PosterPreparer;
import com.sankuai.android.share.common.poster.PosterView;
import com.sankuai.android.share.constant.ShareConstants.ErrorType;
import com.sankuai.android.share.helper.MetricsStorage;
import com.sankuai.android.share.helper.PosterLayoutHelper;
import com.sankuai.android.share.keymodule.BasePresenter;
import com.sankuai.android.share.monitor.MonitorManager;
import com.sankuai.android.share.monitor.Response;
import com.sankuai.android.share.monitor.ResponseReporter;

import java.util.HashMap;
import java.util.Map;

public class PosterShareChannel extends BasePresenter {
    /**
     * Each share call replaces this monitor, so overlapping shares on one instance all report to
     * the most recent one.
     */
    private Response posterMonitor;

    @Override
    public void share(final Context context, final Channel channel, final ShareBaseBean bean, final ShareListener listener) {
        // Created before any validation so that the invalid-data and privacy-failure paths below
        // can still report against it.
        posterMonitor = MonitorManager.getInstance().createResponse("share_poster_response", channel, bean);
        // A non-Activity context or a null bean goes only to the invalid-data reports, and the
        // listener is not notified on that path.
        if (context instanceof Activity && bean != null) {
            final Activity activity = (Activity) context;
            IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
            // Without a guard no permission can be requested, so the attempt is recorded as a
            // privacy API failure and the method returns without calling the listener.
            if (permissionGuard == null) {
                MetricsStorage.reportFailure(context, channel, bean, ErrorType.FailedApplyPrvicyAPI);
                ResponseReporter.reportFailure(posterMonitor, ErrorType.FailedApplyPrvicyAPI.code,
                        ErrorType.FailedApplyPrvicyAPI.message);
                return;
            }
            permissionGuard.requestPermission(activity, "Storage.write", "YOUR_PRIVACY_TOKEN", new PermissionCallback() {
                @Override
                public void onResult(String s, int i) {
                    // A positive result code is treated as granted, while zero or a negative code
                    // falls through to the in-app permission dialog.
                    if (i > 0) {
                        savePoster(bean, context, channel, listener, activity);
                    } else {
                        PermissionDialogFragment.showPermissionDialog(activity.getFragmentManager(), new PermissionDialogFragment.PermissionListener() {
                            @Override
                            public void onGranted() {
                                savePoster(bean, context, channel, listener, activity);
                            }

                            @Override
                            public void onDenied() {
                                // If the bean already carries a poster image, the listener is not
                                // told of the denial, but the monitor records it in both cases.
                                if (!bean.hasPosterImage()) {
                                    CallbackNotifier.notifyFailed(channel, listener, ErrorType.FailedApplyPermission);
                                }
                                ResponseReporter.reportDenied(posterMonitor, ErrorType.FailedApplyPermission.code, ErrorType.FailedApplyPermission.message);
                            }
                        });
                    }
                }
            });
        } else {
            MetricsStorage.reportFailure(context, channel, bean, ErrorType.Data);
            ResponseReporter.reportInvalidData(posterMonitor);
        }
    }

    private void savePoster(final ShareBaseBean shareBean, final Context context, final Channel channel, final ShareListener listener, final Activity activity) {
        if (shareBean.hasPosterImage()) {
            // The poster image already exists, so it is only copied into the gallery
            if (ImageSaver.moveToGallery(context, shareBean.getImageUrl())) {
                // On success the listener, the monitor, a toast and the click statistic all
                // receive the same outcome, and the else branch mirrors this with the save error.
                CallbackNotifier.notifyComplete(channel, listener);
                ResponseReporter.reportSuccess(posterMonitor);
                HornConfig.showToast(context, "保存成功");
                reportResult(context, shareBean, "success");
            } else {
                CallbackNotifier.notifyFailed(channel, listener, ErrorType.ErrorFailedSavePoster);
                reportSaveFailure(posterMonitor, shareBean);
                HornConfig.showToast(context, "保存失败");
                reportResult(context, shareBean, "fail");
            }
        } else {
            final PosterConfig posterConfig;
            // A missing config is replaced with a default one so that preparePosterConfig has an
            // object to work from.
            if (shareBean.getPosterConfig() == null) {
                shareBean.setPosterConfig(new PosterConfig());
            }
            posterConfig = PosterView.preparePosterConfig(shareBean);
            // When no usable config comes back, the method returns without notifying the listener
            // or the monitor and without the share metric at the end.
            if (posterConfig == null) {
                return;
            }
            // Rendering waits for PosterPreparer's callback. The view is then inflated and filled
            // with the prepared bitmap and this channel's layout options, and its rounded bitmap
            // is written to Pictures.
            PosterPreparer.preparePoster(context, shareBean, new PosterPreparer.PrepareCallback() {
                @Override
                public void onComplete() {
                    PosterView poster = new PosterView();
                    poster.inflateViews(context);
                    poster.setPosterImage(posterConfig.getPosterBitmap());
                    poster.bindData(posterConfig, shareBean.getPosterInfo(), PosterLayoutHelper.getChannelOption(context, channel, shareBean));
                    Bitmap src = poster.getRoundedPosterBitmap();
                    // Unlike the existing-image path, this path shows no toast for either outcome.
                    if (ImageSaver.saveBitmapToPictures(activity, src)) {
                        CallbackNotifier.notifyComplete(channel, listener);
                        ResponseReporter.reportSuccess(posterMonitor);
                        reportResult(context, shareBean, "success");
                    } else {
                        CallbackNotifier.notifyFailed(channel, listener, ErrorType.ErrorFailedSavePoster);
                        reportSaveFailure(posterMonitor, shareBean);
                        reportResult(context, shareBean, "fail");
                    }
                }
            });
        }
        // Runs as soon as the save has been started, so for a generated poster it is logged before
        // onComplete has saved anything.
        MetricsStorage.reportShare(context, channel, shareBean);
    }

    /**
     * Both save paths call this so that they report the same error code and message on the
     * monitor.
     */
    private void reportSaveFailure(Response posterMonitor, ShareBaseBean shareBean) {
        ResponseReporter.reportFailure(posterMonitor, ErrorType.ErrorFailedSavePoster.code,
                ErrorType.ErrorFailedSavePoster.message);
    }

    private void reportResult(Context context, ShareBaseBean bean, String result) {
        // An empty result, or statistics that are not yet initialized, drops the event without any
        // report.
        if (TextUtils.isEmpty(result)) return;
        if (!Statistics.isInitialized()) return;
        Map<String, Object> values = new HashMap<>();
        values.put("title", "poster");
        values.put("title_name", "生成海报");
        values.put("result", result);
        // With a null bean, every bean-derived field is sent as an empty string so the event
        // always carries the same keys.
        if (null != bean) {
            values.put("bg_name", TextUtils.isEmpty(bean.getBgName()) ? "" : bean.getBgName());
            values.put("bu_name", PosterLayoutHelper.getBuName(bean));
            values.put("cid", PosterLayoutHelper.getCid(bean));
            values.put("type", "图片");
        } else {
            values.put("bg_name", "");
            values.put("bu_name", "");
            values.put("cid", "");
            values.put("type", "");
        }
        values.put("main_title", null != bean ? bean.getMainTitle() : "");
        values.put("sub_title", null != bean ? bean.getSubTitle() : "");
        values.put("image_url", null != bean ? bean.getImageUrl() : "");
        values.put("wxapp", "");
        values.put("pagenm", SharePageTracker.getPageName());
        values.put("sort", "-999");
        values.put("appshare", null != bean ? bean.getAppShare() : "");
        // Sent as a click event with fixed identifiers, and pagenm takes the current page name
        // from SharePageTracker.
        MetricsStorage.logClickEvent(context, "b_e7rrs", "c_sxr976a", values);
    }
}
