/*
 * Launches the container, waits for the shown page and drives cover view APIs through
 * JsEngineStandIn. The call helper builds uiArgs with the page id, view id, parent id, operation
 * and a fixed position of left 10, top 20, width 100 and height 30. Every view therefore lands in
 * the same place, and only the ids and the operation differ between calls. Views are found through
 * the page's cover view container, whose children are read by insertion index. A view inserted
 * with a parentId ends up in that parent's content instead. The image test writes a PNG into the
 * package directory resolved for its path and polls until the image view shows it.
 */
package com.meituan.msc.modules.api.msi.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.api.msi.components.coverview.MSCCoverScrollView;
import com.meituan.msc.modules.api.msi.components.coverview.MSCCoverTextView;
import com.meituan.msc.modules.api.msi.components.coverview.MSCImageView;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.Page;
import com.meituan.msc.modules.page.PageStackManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Cover views called as the mini-program's JS calls them: coverTextView "insert" lays a text view
 * over the page at its position, "update" changes its text, a touch on it reaches JS, a
 * coverScrollView holds the views inserted with it as parent, and "remove" takes a view away; a
 * coverImageView shows the picture its src names in the mini-program's package.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverViewApiTest {

    static {
        Backend.get();
    }

    private JsEngineStandIn js;
    private Page page;
    private MSCEngine engine;

    @Before
    public void setUp() throws Exception {
        StartDriver.confirmAgreement();
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex");
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // Polls up to 200 times, sleeping 50 ms and idling the main looper each round, until the
        // page stack has a current page.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        page = (Page) pages.getCurrentPage();
        engine = activity.getContainer().getEngine();
        js = JsEngineStandIn.of(engine);
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Every call carries uiArgs besides args. parentId is an empty string for top-level views, and
     * operation is empty for animateCoverView. The position numbers are dp, so layout params are
     * compared after DisplayUtil.dpToPx and rounding.
     */
    private JsonObject call(String name, String args, String viewId, String parentId, String operation) {
        String uiArgs = "{\"pageId\":" + page.getPageId() + ",\"viewId\":\"" + viewId + "\",\"parentId\":\"" + parentId
                + "\",\"operation\":\"" + operation + "\",\"position\":{\"left\":10,\"top\":20,\"width\":100,\"height\":30}}";
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":" + args
                + ",\"uiArgs\":" + uiArgs + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject();
    }

    @Test
    public void coverViewsAreInsertedUpdatedAndRemovedOverThePage() {
        assertEquals(200, call("coverTextView", "{\"text\":\"Hello\",\"color\":\"#ff0000\"}", "7", "", "insert").get("code").getAsInt());
        ViewGroup covers = page.getCoverViewContainer();
        assertEquals(1, covers.getChildCount());
        MSCCoverTextView text = (MSCCoverTextView) covers.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) text.getLayoutParams();
        // top 20 and width 100 from the fixed position become topMargin and width once converted
        // to pixels and rounded.
        assertEquals(Math.round(DisplayUtil.dpToPx(20)), params.topMargin);
        assertEquals(Math.round(DisplayUtil.dpToPx(100)), params.width);

        assertEquals(200, call("coverTextView", "{\"text\":\"Bye\"}", "7", "", "update").get("code").getAsInt());
        assertEquals("Bye", text.getText().toString());
        long now = SystemClock.uptimeMillis();
        // A DOWN event at (5, 5) inside the text view is dispatched by hand, and the first
        // onTouchStart event's uiData must name view id 7.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("7", js.getEvents("onTouchStart").get(0).getUiData().get("viewId"));

        assertEquals(200, call("coverScrollView", "{}", "8", "", "insert").get("code").getAsInt());
        // Inserted with parentId 8, text view 9 goes into the scroll view's content, not the cover
        // view container. The container therefore holds two children: text view 7 at index 0 and
        // scroll view 8 at index 1.
        assertEquals(200, call("coverTextView", "{\"text\":\"In scroll\"}", "9", "8", "insert").get("code").getAsInt());
        MSCCoverScrollView scroll = (MSCCoverScrollView) covers.getChildAt(1);
        assertEquals("In scroll", ((MSCCoverTextView) scroll.getContent().getChildAt(0)).getText().toString());

        // Once view 7 is removed, only the scroll view is left, and a later update of id 7 must
        // answer a code other than 200.
        assertEquals(200, call("coverTextView", "{}", "7", "", "remove").get("code").getAsInt());
        assertEquals(1, covers.getChildCount());
        assertTrue(call("coverTextView", "{\"text\":\"x\"}", "7", "", "update").get("code").getAsInt() != 200);
    }

    @Test
    public void animateCoverViewMovesTheShownTextView() {
        call("coverTextView", "{\"text\":\"Hello\"}", "7", "", "insert");
        MSCCoverTextView text = (MSCCoverTextView) page.getCoverViewContainer().getChildAt(0);
        // With an empty operation and duration 0, the final opacity is applied at once, so alpha
        // reads 0.5, within 0.01, after one idle.
        assertEquals(200, call("animateCoverView", "{\"finalStyle\":{\"opacity\":0.5},\"duration\":0}", "7", "", "").get("code").getAsInt());
        assertEquals(0.5f, text.getAlpha(), 0.01f);
    }

    @Test
    public void coverImageShowsThePictureOfItsPackagePath() throws Exception {
        // The file goes under the local path of whichever package getPackageByPage returns for
        // img/cover.png, which is where src /img/cover.png is looked up. A 12 by 7 bitmap is
        // written there as a PNG.
        File file = new File(engine.getUpdateManager().getPackageByPage("img/cover.png").getLocalPath(), "img/cover.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(200, call("coverImageView", "{\"src\":\"/img/cover.png\"}", "5", "", "insert").get("code").getAsInt());
        MSCImageView image = (MSCImageView) page.getCoverViewContainer().getChildAt(0);
        // The drawable is not in place right after the insert, so this polls up to 100 times at 50
        // ms. A width of 12 then shows that the bitmap came from this file.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(12, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
