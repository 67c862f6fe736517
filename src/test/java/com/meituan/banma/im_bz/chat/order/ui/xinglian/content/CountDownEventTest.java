/*
 * Tests ContentExtender on bare TextViews. Two countdown contents with moduleId timeLogic, one
 * ticking by second and one by minute, must each raise their callback event once the end has
 * passed while the main looper was held. A second test checks that a content whose text is the
 * removal marker does not keep the view hidden when plain text follows.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.im_bz.chat.order.ui.xinglian.base.BaseContentBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.ChatOrderDisplayInfo;
import com.meituan.banma.starfire.start.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A banner countdown ("timeLogic") raises its event when its end passes, also when the main thread
 * was busy over the end second, so that the ticks it then runs read 1 and then -1; text that follows
 * the removal marker shows the view again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CountDownEventTest {

    static {
        // Backend.get() is called once when the class loads, before any ContentExtender is built.
        Backend.get();
    }

    @Test
    public void countdownRaisesItsEventWhenTheMainThreadWasBusyAtItsEnd() throws Exception {
        final List<String> events = new ArrayList<>();
        // Records the moduleId of each raised event; both countdowns name refresh.
        EventHandler handler = new EventHandler() {
            @Override
            public void handleEvent(ChatOrderDisplayInfo.EventHandlerBean bean) {
                events.add(bean.moduleId);
            }
        };
        ContentExtender seconds = new ContentExtender(new TextView(RuntimeEnvironment.getApplication()), handler);
        ContentExtender minutes = new ContentExtender(new TextView(RuntimeEnvironment.getApplication()), handler);
        // The end is one second ahead in epoch seconds. For example, at 1000.4 s the end is 1001,
        // and after the 2.5 s sleep the clock reads about 1002.9, past the end.
        long end = System.currentTimeMillis() / 1000 + 1;
        seconds.applyContent(countdown(end, "second"));
        minutes.applyContent(countdown(end, "minute"));

        // Sleeping on the test thread keeps the paused main looper from ticking, like a busy main
        // thread; idle then runs every queued tick at once.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();

        // One event from each extender: the second-based and minute-based countdowns must each
        // raise theirs.
        assertEquals(2, events.size());
        seconds.reset();
        minutes.reset();
    }

    @Test
    public void textAfterTheRemovalMarkerShowsTheViewAgain() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // Built without an event handler, since no countdown is involved here.
        ContentExtender extender = new ContentExtender(view);
        BaseContentBean content = new BaseContentBean();
        content.normalText = "$remove$";
        extender.applyContent(content);
        content.normalText = "plain";
        extender.applyContent(content);

        // After the marker, plain text must both make the view visible and set its text.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("plain", view.getText().toString());
    }

    /**
     * Builds a countdown content with endTime in epoch seconds as a string, the tick frequency,
     * $value$ as the text for positive and negative counts, and an eventHandle whose moduleId is
     * refresh.
     */
    private static BaseContentBean countdown(long end, String frequency) {
        BaseContentBean content = new BaseContentBean();
        content.moduleId = "timeLogic";
        content.params = new HashMap<>();
        content.params.put("endTime", String.valueOf(end));
        content.params.put("frequency", frequency);
        content.callback = new HashMap<>();
        content.callback.put("positiveNumber", "$value$");
        content.callback.put("minusNumber", "$value$");
        content.callback.put("eventHandle", Collections.singletonMap("moduleId", "refresh"));
        return content;
    }
}
