/*
 * Checks whether a share bean carries poster data and renders that data into a bitmap.
 * createPoster copies the config's poster image string into its image URL and asks PosterPreparer
 * to prepare the poster. In the completion callback it builds a PosterView, binds the config and
 * channel options, renders it and passes the bitmap to the caller.
 */
package com.sankuai.android.share.common.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.helper.PosterLayoutHelper;

public class PosterUtils {

    public interface PosterCallback {
        void onPosterCreated(Bitmap bitmap);
    }

    /**
     * 生成海报图片
     */
    public static void createPoster(final Context context,
                                    final ShareBaseBean posterData,
                                    final ShareChannels.Channel channel,
                                    final PosterCallback callback) {
        // posterData must be non-null, as it is read without a check; a null context or callback
        // returns without any callback.
        if (context == null || callback == null) {
            return;
        }
        final PosterConfig config = posterData.getPosterConfig();
        // A missing config or an empty poster image string also returns silently, so the callback
        // is not invoked.
        if (config == null || TextUtils.isEmpty(config.getPosterImageString())) {
            return;
        }
        config.setPosterImageUrl(config.getPosterImageString());
        PosterPreparer.preparePoster(context, posterData, new PosterPreparer.PrepareCallback() {
            @Override
            public void onComplete() {
                PosterView posterView = new PosterView();
                posterView.inflateViews(context);
                posterView.setPosterImage(config.getPosterBitmap());
                posterView.bindData(config, true, PosterLayoutHelper.getChannelOption(context, channel, posterData));
                Bitmap bitmap = posterView.renderToBitmap();
                callback.onPosterCreated(bitmap);
            }
        });
    }

    /**
     * 检查分享对象中是否有生成海报所需的数据.
     *
     * @param data 分享内容实体
     * @return true表示有，false表示没有
     */
    public static boolean hasPoster(ShareBaseBean data) {
        // All conditions must hold; for example, a poster that is enabled but hidden gives false.
        return data != null && data.isPosterEnabled()
                && !data.isPosterHidden()
                && data.getPosterConfig() != null
                && !TextUtils.isEmpty(data.getPosterConfig().getPosterImageString());
    }
}
