/*
 * Closes the soft keyboard on request and reports keyboard height changes. hideKeyboard runs on
 * the UI thread and uses the call's activity, or else the active container's activity.
 * KeyboardHeightListenerImpl drops repeated heights. For each new height it tells the shown Page's
 * keyboard observers the pixel value first, then sends the JS an event whose height is converted
 * to dp. The empty onKeyboardHeightChange method only declares that event and its response shape
 * for MSI.
 */
package com.meituan.msc.modules.api.msi.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.api.keyboard.KeyboardHeightListener;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.page.Page;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The soft keyboard of the mini-program's screen: hideKeyboard closes it, and each change of its
 * height reaches the JS as "onKeyboardHeightChange" ({height} in CSS px, {pageId} of the page
 * shown) through the container's {@link KeyboardHeightListenerImpl}.
 */
@MsiApiEnv(name = "msc")
public class KeyboardApi extends MSCApi {

    /**
     * Used both as the MSI callback name and as the event name the listener dispatches.
     */
    public static final String EVENT_KEYBOARD_HEIGHT_CHANGE = "onKeyboardHeightChange";

    private static final String TAG = "KeyboardApi";

    @MsiApiMethod(name = "hideKeyboard", onUiThread = true)
    public void hideKeyboard(ApiContext apiContext) {
        // Falls back to the active container's activity when the call carries none.
        Activity activity = apiContext.getActivity();
        if (activity == null) {
            ContainerHost container = getEngine().getActiveContainer();
            activity = container != null ? container.getActivity() : null;
        }
        // Fails with an internal error when neither source gives an activity with a window.
        if (activity == null || activity.getWindow() == null) {
            apiContext.onError("no screen to hide the keyboard of", ApiResultSender.internalError(800000500));
            return;
        }
        View focus = activity.getCurrentFocus();
        // Uses the focused view's token, else the decor view's token, so the keyboard can be
        // hidden even when nothing has focus.
        View tokenView = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
        }
        if (focus != null) {
            // Focus is cleared after hiding, so the input that had it no longer holds focus.
            focus.clearFocus();
        }
        // Succeeds with no data, even if no InputMethodManager was found.
        respondNull(apiContext);
    }

    @MsiApiMethod(name = EVENT_KEYBOARD_HEIGHT_CHANGE, response = KeyboardHeightChangeEvent.class, isCallback = true)
    public void onKeyboardHeightChange() {

    }

    @MsiSupport
    public static class KeyboardHeightChangeEvent {
        /**
         * height is in dp from DisplayUtil.pxToDpRounded; pageId is that of the page shown.
         */
        public int height;
        public int pageId;
    }

    /**
     * Added to its container (ContainerHost.addApiHandler): tells the mini-program's JS and the
     * keyboard observers of the page shown (its inputs and editors, in px) each new height of the
     * soft keyboard.
     */
    public static class KeyboardHeightListenerImpl implements KeyboardHeightListener {

        private final MSCEngine engine;
        private final ContainerHost container;
        /**
         * Starts at 0, so a first report of height 0 is dropped like any repeat.
         */
        private int lastHeight;

        public KeyboardHeightListenerImpl(MSCEngine engine, ContainerHost container) {
            this.engine = engine;
            this.container = container;
        }

        @Override
        public void onKeyboardHeightChanged(int heightPx, int orientation) {
            if (heightPx == lastHeight) {
                return;
            }
            lastHeight = heightPx;
            // Only a Page has observers to tell, and they get the raw pixel height.
            IPage page = container.getCurrentPage();
            if (page instanceof Page) {
                for (IKeyBoardHeightChangeObserver observer : ((Page) page).getKeyboardObservers()) {
                    observer.onKeyBoardHeightChange(heightPx);
                }
            }
            // Observers have already been told even when no dispatcher exists.
            EventDispatcher dispatcher = engine.eventDispatcher;
            if (dispatcher == null) {
                return;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("height", DisplayUtil.pxToDpRounded(heightPx));
                // pageId is left out when the container shows no page.
                if (page != null) {
                    data.put("pageId", page.getPageId());
                }
            } catch (JSONException e) {
                // A JSON error is only logged; the event is still sent with whatever fields were
                // set.
                MSCLogger.e(TAG, e, "onKeyboardHeightChanged");
            }
            dispatcher.dispatchEvent(EVENT_KEYBOARD_HEIGHT_CHANGE, data.toString());
        }
    }
}
