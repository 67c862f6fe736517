/*
 * Copies a share bean's text, title and description to the clipboard as one space-joined string.
 * share creates a monitoring response first; early exits release it, while the copy helper's
 * callback reports success or failure on it. The builder is seeded with the text and then the two
 * append helpers run in order, so the result is always text, then title, then description.
 */
package com.sankuai.android.share.keymodule.shareChannel.system;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareToast;
import com.sankuai.android.share.errors.ShareErrors;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.callback.notify.CallbackNotifier;
import com.sankuai.android.share.common.poster.CopyTextHelper;
import com.sankuai.android.share.helper.MetricsStorage;
import com.sankuai.android.share.helper.ShareLogger;
import com.sankuai.android.share.keymodule.BasePresenter;
import com.sankuai.android.share.monitor.CopyResponse;
import com.sankuai.android.share.monitor.MonitorManager;
import com.sankuai.android.share.monitor.ResponseReporter;

public class CopyChannel extends BasePresenter {

    @Override
    public void share(final Context context, final ShareChannels.Channel channel, final ShareBaseBean bean, final ShareListener listener) {

        // Created before any check so that every early return has a response to release.
        final CopyResponse response = (CopyResponse)MonitorManager.getInstance().createResponse("share_copy_response", channel, bean);

        // Without a context there is nothing to toast or record metrics with, so only the listener
        // and response are handled.
        if (null == context) {
            CallbackNotifier.notifyFailed(channel, listener, null);
            ResponseReporter.release(response);
            return;
        }

        if (null == bean) {
            ShareToast.showToast(context, R.string.share_cannot_empty);
            ShareLogger.log("唤起复制链接失败---content: null");
            CallbackNotifier.notifyFailed(channel, listener, null);
            MetricsStorage.recordFailure(context, channel, bean, ShareErrors.ErrorCode.Data);
            ResponseReporter.release(response);
            return;
        }

        // Seeding with the text makes the helpers prefix a space whenever text exists; e.g. text
        // "A", title "B" and an empty description give "A B".
        final StringBuilder builder = new StringBuilder(bean.getText());
        appendPrimaryText(builder, bean);
        appendSecondaryText(builder, bean);

        // Reached when text, title and description are all empty; it is handled like a null bean,
        // with a toast, a log entry and a Data failure.
        if (TextUtils.isEmpty(builder)) {
            ShareToast.showToast(context, R.string.share_cannot_empty);
            ShareLogger.log("唤起复制链接失败---content: null");
            CallbackNotifier.notifyFailed(ShareChannels.Channel.COPY, listener, null);
            MetricsStorage.recordFailure(context, channel, bean, ShareErrors.ErrorCode.Data);
            ResponseReporter.release(response);
        } else {
            // The copy result arrives through the callback, so success and failure are reported
            // only from onReady or onError.
            CopyTextHelper.initAndCopyText(context, "Label",builder.toString(), "YOUR_PRIVACY_TOKEN", new CopyTextHelper.InitCallback() {
                @Override
                public void onReady() {
                    ShareToast.showToast(context, R.string.share_copy_success);
                    CallbackNotifier.notifyComplete(ShareChannels.Channel.COPY, listener);
                    ShareLogger.log("唤起复制链接成功---content:" + builder.toString());
                    MetricsStorage.recordSuccess(context, channel, bean);
                    ResponseReporter.reportSuccess(response);
                }

                @Override
                public void onError(final int noticeId, final Exception ex) {
                    CallbackNotifier.notifyFailed(ShareChannels.Channel.COPY, listener, null);
                    MetricsStorage.recordFailure(context, channel, bean, ShareErrors.ErrorCode.FailedApplyPermission);
                    ResponseReporter.reportFailure(response, ShareErrors.ErrorCode.FailedApplyPermission.code,
                            ShareErrors.ErrorCode.FailedApplyPermission.message);
                }
            });
        }
    }

    /**
     * An empty or null title leaves the builder unchanged; a space is added only when the builder
     * already holds something.
     */
    private void appendPrimaryText(StringBuilder builder, ShareBaseBean bean) {
        if (TextUtils.isEmpty(bean.getTitle())) {
            return;
        }

        if (TextUtils.isEmpty(builder)) {
            builder.append(bean.getTitle());
        } else {
            builder.append(' ');
            builder.append(bean.getTitle());
        }
    }

    /**
     * Follows the same rule for the description; because it runs second, an empty text with title
     * "B" and description "C" yields "B C".
     */
    private void appendSecondaryText(StringBuilder builder, ShareBaseBean bean) {
        if (TextUtils.isEmpty(bean.getDesc())) {
            return;
        }

        if (TextUtils.isEmpty(builder)) {
            builder.append(bean.getDesc());
        } else {
            builder.append(' ');
            builder.append(bean.getDesc());
        }
    }
}
