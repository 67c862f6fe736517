/*
 * Builds a panel with one button for each channel that has share content and passes the
 * availability filters. The chosen channel is shared through ShareHelper. The share listener is
 * looked up by code in a static registry. It gets progress on click and exactly one final report:
 * the share result, or a cancel on back or when the activity finishes without one.
 */
package com.sankuai.android.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareRequest;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.common.filter.ContentShareFilter;
import com.sankuai.android.share.common.filter.ContextAvailabilityFilter;
import com.sankuai.android.share.common.filter.DeepLinkFilter;
import com.sankuai.android.share.common.filter.FileShareFilter;
import com.sankuai.android.share.common.filter.ImageOnlyFilter;
import com.sankuai.android.share.common.filter.ImageUrlFilter;
import com.sankuai.android.share.common.filter.InstalledAppFilter;
import com.sankuai.android.share.common.filter.LinkCopyFilter;
import com.sankuai.android.share.common.filter.PosterShareFilter;
import com.sankuai.android.share.common.filter.ShareFilter;
import com.sankuai.android.share.common.filter.TextOnlyFilter;
import com.sankuai.android.share.helper.ShareHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The share panel: offers the channels the shared content can go through (extra
 * "extra_share_data": one bean, or a bundle holding a bean for each channel flag), shares through
 * the one picked and reports the click and the result to the listener registered under extra
 * "listenercode". Leaving the panel without a pick reports a cancel.
 */
public class ShareActivity extends FragmentActivity {

    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    public static final String EXTRA_LISTENER_CODE = "listenercode";

    /**
     * A single bean in the intent is used for each of these seven channels.
     */
    private static final ShareChannels.Channel[] PANEL_CHANNELS = {
            ShareChannels.Channel.WEIXIN_FRIEDN, ShareChannels.Channel.WEIXIN_CIRCLE,
            ShareChannels.Channel.QQ, ShareChannels.Channel.QZONE, ShareChannels.Channel.COPY,
            ShareChannels.Channel.SMS, ShareChannels.Channel.POSTER};

    /**
     * The listeners of the shares in progress, by listener code; each is taken once its result is
     * reported.
     */
    public static class ListenerRegistry {
        private static final Map<String, ShareListener> LISTENERS = new ConcurrentHashMap<>();

        public static void register(String code, ShareListener listener) {
            if (code != null && listener != null) {
                LISTENERS.put(code, listener);
            }
        }

        /**
         * get leaves the listener registered, so a progress call can come before the final result.
         */
        static ShareListener get(String code) {
            return code == null ? null : LISTENERS.get(code);
        }

        /**
         * take removes the listener as it returns it, so one code can get a final result only
         * once.
         */
        static ShareListener take(String code) {
            return code == null ? null : LISTENERS.remove(code);
        }
    }

    /**
     * Share content, keyed by channel flag.
     */
    private final SparseArray<ShareBaseBean> beans = new SparseArray<>();
    private String listenerCode;
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        listenerCode = intent.getStringExtra(EXTRA_LISTENER_CODE);
        Parcelable data = intent.getParcelableExtra(EXTRA_SHARE_DATA);
        if (data instanceof ShareBaseBean) {
            for (ShareChannels.Channel channel : PANEL_CHANNELS) {
                beans.put(channel.getFlag(), (ShareBaseBean) data);
            }
        } else if (data instanceof Bundle) {
            // The per-channel content is a sparse array stored inside the bundle under the same
            // key as the extra.
            SparseArray<ShareBaseBean> perChannel = ((Bundle) data).getSparseParcelableArray(EXTRA_SHARE_DATA);
            for (int i = 0; perChannel != null && i < perChannel.size(); i++) {
                beans.put(perChannel.keyAt(i), perChannel.valueAt(i));
            }
        }
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        for (final ShareChannels.Channel channel : ShareChannels.Channel.values()) {
            final ShareBaseBean bean = beans.get(channel.getFlag());
            // A channel is skipped when it has no content, when its flag is 0 or when it is
            // filtered out.
            if (bean == null || channel.getFlag() == 0 || !isAvailable(channel, bean)) {
                continue;
            }
            Button button = new Button(this);
            button.setText(channel.name());
            button.setTag(channel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(channel, bean);
                }
            });
            panel.addView(button);
        }
        setContentView(panel);
    }

    /**
     * Builds ten filters and a request that holds the channel's flag. A channel is hidden as soon
     * as any filter accepts the request. It is available only when all ten reject it.
     */
    private boolean isAvailable(ShareChannels.Channel channel, ShareBaseBean bean) {
        List<ShareFilter> filters = new ArrayList<>();
        filters.add(new TextOnlyFilter(bean));
        filters.add(new InstalledAppFilter(this));
        filters.add(new ImageUrlFilter(bean));
        filters.add(new FileShareFilter(bean));
        filters.add(new ContextAvailabilityFilter(this));
        filters.add(new ImageOnlyFilter(bean));
        filters.add(new LinkCopyFilter(bean));
        filters.add(new ContentShareFilter(bean));
        filters.add(new DeepLinkFilter(bean));
        filters.add(new PosterShareFilter(bean));
        ShareRequest request = new ShareRequest(channel.getFlag());
        for (ShareFilter filter : filters) {
            if (filter.accept(request)) {
                return false;
            }
        }
        return true;
    }

    private void share(ShareChannels.Channel channel, ShareBaseBean bean) {
        // onProgress gets the channel's flag while the listener stays registered for the result.
        ShareListener listener = ListenerRegistry.get(listenerCode);
        if (listener != null) {
            listener.onProgress(channel.getFlag());
        }
        ShareHelper.share(this, channel, bean, new ShareListener() {
            @Override
            public void onResult(ShareChannels.Channel channel, ShareResult shareResult) {
                // A null result is reported as FAILED. The activity then finishes, and its
                // onDestroy cancel is ignored because a report was already made.
                report(channel, shareResult == null ? ShareResult.FAILED : shareResult);
                finish();
            }
        });
    }

    private void report(ShareChannels.Channel channel, ShareListener.ShareResult result) {
        // reported makes sure only the first of the share result, back press or destroy reaches
        // the listener.
        if (reported) {
            return;
        }
        reported = true;
        ShareListener listener = ListenerRegistry.take(listenerCode);
        if (listener != null) {
            listener.onResult(channel, result);
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel is reported before super finishes the activity, so the later onDestroy adds
        // nothing.
        report(ShareChannels.Channel.INVALID, ShareListener.ShareResult.CANCEL);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Only a real finish reports a cancel. Destroying the activity to rebuild it, as on
        // rotation, reports nothing.
        if (isFinishing()) {
            report(ShareChannels.Channel.INVALID, ShareListener.ShareResult.CANCEL);
        }
        super.onDestroy();
    }
}
