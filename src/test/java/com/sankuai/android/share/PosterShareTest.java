/*
 * Drives ShareHelper.share on the POSTER channel inside a Robolectric activity and checks what the
 * share leaves behind: a new meituan_*.png in the public Pictures/meituan directory, and a QR jump
 * URL rewritten to a short link. Both tests go through sharePoster. It registers a listener that
 * appends each result to the shared results list, then pumps the main looper until a result
 * arrives, so each assertion reads results.get(0) only after that wait.
 */
package com.sankuai.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.meituan.banma.starfire.start.Backend;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.helper.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A share through the poster channel builds the poster from the share (its title and image) and
 * saves it to the gallery's pictures, then reports the share complete; its QR code carries the
 * short link the short-link service made of the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterShareTest {

    /**
     * Holds the results in arrival order. JUnit builds a new test instance for each method, so
     * each test starts with an empty list.
     */
    private final List<ShareListener.ShareResult> results = new ArrayList<>();

    @Test
    public void posterIsBuiltAndSavedToPictures() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 64x64 RGB PNG on disk is passed as the bean's fourth argument, the share's image
        // path.
        File image = File.createTempFile("poster", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", image);
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "meituan");
        // Counting before the share makes the check relative, so posters left by earlier runs in
        // the same directory do not affect it.
        int before = count(gallery);

        sharePoster(activity, new ShareBaseBean("Order 42", "ready for pickup", "https://page.example/o/42", image.getAbsolutePath()));

        assertEquals(ShareListener.ShareResult.COMPLETE, results.get(0));
        assertTrue("no poster saved in " + gallery, count(gallery) == before + 1);
    }

    @Test
    public void posterQrCodeCarriesTheShortLinkOfThePage() throws Exception {
        // Points the short-link service at the backend's base URL before any share is made. The
        // expected link is that base URL, then /s/, then the hex form of String.hashCode of the
        // page URL.
        System.setProperty("share.shorturl.url", Backend.get().baseUrl() + "/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareBaseBean bean = new ShareBaseBean("Order 42", "ready for pickup", "https://page.example/o/42");
        bean.setShowQrCode(true);
        bean.setPosterConfig(new PosterConfig());
        bean.getPosterConfig().setQrCodeJumpUrl("https://page.example/o/42");

        sharePoster(activity, bean);

        assertEquals(ShareListener.ShareResult.COMPLETE, results.get(0));
        assertEquals(Backend.get().baseUrl() + "/s/" + Integer.toHexString("https://page.example/o/42".hashCode()),
                bean.getPosterConfig().getQrCodeJumpUrl());
    }

    private void sharePoster(Activity activity, ShareBaseBean bean) throws InterruptedException {
        ShareHelper.share(activity, ShareChannels.Channel.POSTER, bean, new ShareListener() {
            @Override
            public void onResult(ShareChannels.Channel channel, ShareResult shareResult) {
                results.add(shareResult);
            }
        });
        // Polls at most 400 times, idling the main looper and sleeping 25 ms each round, which
        // comes to about ten seconds. It stops as soon as a result is recorded. If no result
        // arrives, the caller's results.get(0) throws.
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static int count(File dir) {
        // dir.list returns null while the gallery directory does not exist yet, and that case
        // counts as zero posters.
        String[] names = dir.list();
        int n = 0;
        if (names != null) {
            for (String name : names) {
                if (name.startsWith("meituan_") && name.endsWith(".png")) {
                    n++;
                }
            }
        }
        return n;
    }
}
