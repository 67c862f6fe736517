/*
 * Gathers what a share poster needs before it is drawn: a shortened QR-code link, the poster image
 * and a rounded logo, all written into the bean's PosterConfig. preparePoster starts one pool task
 * that fans out three tasks and waits on a shared CountDownLatch of three, one count per task, for
 * at most four seconds. The link request runs on the thread pool, while both image loads are
 * posted to the main thread. Once all three finish, the wait times out or it is interrupted,
 * onComplete is posted to the main thread.
 */
package com.sankuai.android.share.common.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.helper.PosterLayoutHelper;
import com.sankuai.android.share.helper.RoundCornerTransform;
import com.sankuai.android.share.helper.ShareLogger;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlBean;
import com.sankuai.android.share.keymodule.shortURL.request.ShortUrlServiceFactory;
import com.sankuai.meituan.retrofit2.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class PosterPreparer {
    /**
     * Runs the coordinating task and the blocking short-link request, which keeps latch.await off
     * the main thread where the image tasks run.
     */
    private final static ExecutorService networkExecutor = Jarvis.newCachedThreadPool("share-poster");
    private final static MainThreadExecutor mainExecutor = new MainThreadExecutor();
    // The image loader holds targets weakly; they are kept here until a callback fires.
    private final static Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<Target>());

    /**
     * Posts each runnable to the main looper, so it runs later on the UI thread rather than
     * inline.
     */
    static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }

    public static void preparePoster(Context context, ShareBaseBean bean, @NonNull final PrepareCallback callback) {
        networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The three counts match the three tasks below; each task counts down exactly once
                // on every path, including its early return.
                CountDownLatch latch = new CountDownLatch(3);
                try {
                    long startPrepare = System.currentTimeMillis();
                    networkExecutor.execute(new ShortUrlTask(context, bean, latch));
                    mainExecutor.execute(new PosterImageTask(context, bean, latch));
                    mainExecutor.execute(new LogoLoadTask(context, bean, latch));
                    // The return value is ignored, so after four seconds the flow goes on even if
                    // counts remain; a late task still writes into the config after onComplete has
                    // been posted.
                    latch.await(4, TimeUnit.SECONDS);
                    ShareLogger.log("总执行耗时：" + (System.currentTimeMillis() - startPrepare));
                } catch (Exception e) {
                    // 出错时仍在 finally 中回调
                } finally {
                    // Posted from finally so the caller is notified on the main thread even when
                    // await is interrupted or a task fails to start.
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取短链地址
     */
    private static class ShortUrlTask implements Runnable {
        private final Context context;
        private final ShareBaseBean bean;
        private final CountDownLatch latch;

        public ShortUrlTask(Context context, ShareBaseBean bean, CountDownLatch latch) {
            this.context = context;
            this.bean = bean;
            this.latch = latch;
        }

        @Override
        public void run() {
            long startShort = System.currentTimeMillis();
            // The task is skipped when there is no config, QR code display is off or no jump URL
            // is set; its count is still released.
            if (bean == null || bean.getPosterConfig() == null
                    || !bean.isShowQrCode() || TextUtils.isEmpty(bean.getPosterConfig().getQrCodeJumpUrl())) {
                latch.countDown();
                return;
            }
            try {
                PosterConfig config = bean.getPosterConfig();
                PosterLayoutHelper.processPosterConfig(context, bean, config);
                // This is a synchronous call on the pool thread, which is why the task runs on
                // networkExecutor.
                Response<ShareShortUrlBean> urlBean = ShortUrlServiceFactory.getService(context.getApplicationContext()).getShortUrl(config.getQrCodeJumpUrl()).execute();
                if (urlBean != null && urlBean.body() != null) {
                    String shortUrl = urlBean.body().shortUrl;
                    // An empty or missing short URL leaves the original jump URL in place.
                    if (!TextUtils.isEmpty(shortUrl)) {
                        config.setQrCodeJumpUrl(shortUrl);
                    }
                }
            } catch (Throwable throwable) {
                // 短链获取失败时沿用原链接
            } finally {
                // Counting down in finally means a thrown request still releases its count instead
                // of stalling the wait until the timeout.
                latch.countDown();
                ShareLogger.log("RequestShort 执行耗时：" + (System.currentTimeMillis() - startShort));
            }
        }

    }

    private static class PosterImageTask implements Runnable {
        private final Context context;
        private final ShareBaseBean bean;
        private final CountDownLatch latch;

        public PosterImageTask(Context context, ShareBaseBean bean, CountDownLatch latch) {
            this.context = context;
            this.bean = bean;
            this.latch = latch;
        }

        @Override
        public void run() {
            long startPoster = System.currentTimeMillis();
            // Unlike the other two tasks, this one does not depend on isShowQrCode; only a missing
            // config or image URL skips it.
            if (bean == null || bean.getPosterConfig() == null
                    || TextUtils.isEmpty(bean.getPosterConfig().getPosterImageUrl())) {
                latch.countDown();
                return;
            }
            final PosterConfig config = bean.getPosterConfig();
            Picasso.l(context).c(config.getPosterImageUrl())
                    .a(new Target() {
                        {
                            // The target is added in the anonymous class initializer, as soon as
                            // it is constructed, and removed in both result methods below.
                            pendingTargets.add(this);
                        }

                        @Override
                        public void b(Drawable placeHolderDrawable) {

                        }

                        @Override
                        public void a(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The Bitmap overload stores the loaded image and the Drawable
                            // overload below stores null; both release the latch count.
                            config.setPosterBitmap(bitmap);
                            pendingTargets.remove(this);
                            latch.countDown();
                            ShareLogger.log("RequestPoster success 执行耗时：" + (System.currentTimeMillis() - startPoster));
                        }

                        @Override
                        public void a(Drawable errorDrawable) {
                            config.setPosterBitmap(null);
                            pendingTargets.remove(this);
                            latch.countDown();
                            ShareLogger.log("RequestPoster fail 执行耗时：" + (System.currentTimeMillis() - startPoster));
                        }
                    });
        }
    }

    private static class LogoLoadTask implements Runnable {
        private final Context context;
        private final ShareBaseBean bean;
        private final CountDownLatch latch;

        public LogoLoadTask(Context context, ShareBaseBean bean, CountDownLatch latch) {
            this.context = context;
            this.bean = bean;
            this.latch = latch;
        }

        @Override
        public void run() {
            long startLogo = System.currentTimeMillis();
            // Like the short link, the logo is loaded only when QR code display is on and a logo
            // URL is given.
            if (bean == null || bean.getPosterConfig() == null
                    || !bean.isShowQrCode()
                    || TextUtils.isEmpty(bean.getPosterConfig().getLogoImageUrl())) {
                latch.countDown();
                return;
            }
            final PosterConfig config = bean.getPosterConfig();
            // The logo passes through a RoundCornerTransform with a 10 dp radius, converted to
            // pixels by ImageSaver.dpToPx, before reaching the target.
            Picasso.l(context).c(config.getLogoImageUrl())
                    .a(new RoundCornerTransform(context, ImageSaver.dpToPx(context, 10.0F), 0))
                    .a(new Target() {
                        {
                            pendingTargets.add(this);
                        }
                        @Override
                        public void b(Drawable placeHolderDrawable) {

                        }

                        @Override
                        public void a(Bitmap bitmap, Picasso.LoadedFrom from) {
                            config.setLogoBitmap(bitmap);
                            pendingTargets.remove(this);
                            latch.countDown();
                            ShareLogger.log("RequestLogo success 执行耗时：" + (System.currentTimeMillis() - startLogo));
                        }

                        @Override
                        public void a(Drawable errorDrawable) {
                            // A failed logo load clears any earlier logo bitmap, so PosterView
                            // reads null.
                            config.setLogoBitmap(null);
                            pendingTargets.remove(this);
                            latch.countDown();
                            ShareLogger.log("RequestLogo fail 执行耗时：" + (System.currentTimeMillis() - startLogo));
                        }
                    });
        }
    }

    /**
     * Called once per preparePoster call, on the main thread.
     */
    public interface PrepareCallback {
        void onComplete();
    }
}
