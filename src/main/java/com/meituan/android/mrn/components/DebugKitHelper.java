/*
 * Puts a draggable, semi-transparent debug button on top of an MRN container's view tree and takes
 * it away again. showDevKit picks the root ViewGroup for the button, and addDevKit builds a
 * DraggableButton and adds it there. The button and its layout listener are stored as tags on that
 * root, so removeDevKit can find and detach both later. hideDevKit clears the activity's window
 * decor view and the delegate's root layout, because showDevKit may have used either one.
 */
package com.meituan.android.mrn.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.react.uimanager.x;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.common.MRNStorage;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.container.MRNContainerDelegate;
import com.meituan.android.mrn.debug.DebugLauncher;
import com.meituan.android.mrn.engine.MRNInstance;

import java.lang.ref.WeakReference;

public class DebugKitHelper {

    /**
     * Adds at most one button per root: the tag check below returns early if a button is already
     * there, so repeated calls do not stack buttons.
     */
    private static void addDevKit(ViewGroup decorView, View.OnClickListener onClickListener, String text) {
        if(decorView == null) {
            return;
        }
        text = TextUtils.isEmpty(text) ? "" : text;
        View buttonTag = (View) decorView.getTag(R.id.mrn_dev_kit_tag_id);
        if (buttonTag != null) {
            return;
        }
        //获取window边界
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);

        // If the call below throws, the button keeps a top offset of 0 and an assumed width of 200
        // for placing it at the right edge.
        int titleH = 0, buttonW = 200;

        try {
            titleH = (int) x.a(60);
            buttonW = (int) x.a(90);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The same titleH value sets the button's top offset and its click tolerance in
        // DraggableButton.
        DraggableButton debugButton = new DraggableButton(decorView.getContext(), titleH);


        debugButton.setPadding(20, 20, 20, 20);
        debugButton.setText(text);
        debugButton.setTextColor(Color.GREEN);
        debugButton.setBackgroundColor(Color.GRAY);
        debugButton.getBackground().setAlpha(200);
        debugButton.setId(R.id.mrn_dev_kit_tag_id);
        // Starts the button near the right edge of the visible window frame, one assumed button
        // width in from it, at height titleH.
        debugButton.setX(rect.right - buttonW);
        debugButton.setY(titleH);
        debugButton.setOnClickListener(onClickListener);
        // The tag is what addDevKit checks for duplicates and what removeDevKit uses to find the
        // button.
        decorView.setTag(R.id.mrn_dev_kit_tag_id, debugButton);
        decorView.addView(debugButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Button finalDebugButton = debugButton;
        WeakReference<Button> viewRef = new WeakReference<>(debugButton);

        // Runs on every layout of the root and raises the button above its siblings, so views
        // added later do not cover it.
        View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(viewRef != null && viewRef.get() != null) {
                    finalDebugButton.bringToFront();
                }
            }
        };

        // The listener is also kept as a tag, because removeOnLayoutChangeListener needs the same
        // instance.
        decorView.setTag(R.id.mrn_dev_kit_tag_layout_change_listener, onLayoutChangeListener);
        decorView.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * Reverses addDevKit: it removes the button and its layout listener and clears both tags. It
     * does nothing for a root that has neither.
     */
    private static void removeDevKit(ViewGroup decorView) {
        if(decorView == null) {
            return;
        }
        View buttonTag = (View) decorView.getTag(R.id.mrn_dev_kit_tag_id);
        if(buttonTag != null) {
            decorView.removeView(buttonTag);
            decorView.setTag(R.id.mrn_dev_kit_tag_id, null);
        }

        Object onLayoutChangeListenerTag = decorView.getTag(R.id.mrn_dev_kit_tag_layout_change_listener);
        if(onLayoutChangeListenerTag instanceof View.OnLayoutChangeListener) {
            decorView.removeOnLayoutChangeListener((View.OnLayoutChangeListener) onLayoutChangeListenerTag);
            decorView.setTag(R.id.mrn_dev_kit_tag_layout_change_listener, null);
        }
    }


    /**
     * A Button that moves with the finger and fires its click only when the finger lifts near
     * where it went down.
     */
    private static class DraggableButton extends Button {

        /**
         * This is the largest distance, in raw screen coordinates on each axis, that still counts
         * as a tap. It comes from titleH in addDevKit.
         */
        private int clickSlop;
        private float viewStartX = 0;
        private float viewStartY = 0;
        private float touchDownRawX = 0;
        private float touchDownRawY = 0;
        private float moveRawX = 0;
        private float moveRawY = 0;

        public DraggableButton(Context context, int clickSlop) {
            super(context, null, 0);
            this.clickSlop = clickSlop;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The action is read without masking, so pointer, cancel and other actions fall to
            // default and leave the position as it is.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownRawX = event.getRawX();
                    touchDownRawY = event.getRawY();
                    viewStartX = getX();
                    viewStartY = getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: with a slop of 60, a press at (100, 300) released at (130, 310) has
                    // moved 30 and 10 pixels, so it counts as a click. A release at (100, 400) is
                    // a drag and does not click.
                    if (Math.abs(event.getRawX() - touchDownRawX) <= clickSlop && Math.abs(event.getRawY() - touchDownRawY) <= clickSlop) {
                        performClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveRawX = event.getRawX();
                    moveRawY = event.getRawY();
                    // The new position is the view's start position plus the finger's total raw
                    // movement since it went down, so the button follows the finger without
                    // jumping.
                    setX(viewStartX + (moveRawX - touchDownRawX));
                    setY(viewStartY + (moveRawY - touchDownRawY));
                    break;
                default:
                    break;
            }
            // Every touch is consumed and super is not called, so performClick above is the only
            // way the click listener runs.
            return true;
        }
    }

    /**
     * Synchronized with hideDevKit on the class. It returns early for a null container or for a
     * bundle name equal to the empty string.
     */
    public static synchronized void showDevKit(final MRNContainer container) {
        if(container == null) {
            return;
        }

        if("".equals(container.getBundleName())) {
            return;
        }
        MRNInstance instance = container.getMRNInstance();
        String text = (instance == null || instance.bundle == null || !instance.bundle.isDebug())? "" : "";

        MRNContainerDelegate delegate = container.getDelegate();
        ViewGroup decorView;
        // A fragment's root layout is used only when the stored flag allows it. Otherwise an
        // activity delegate's root layout is tried, and failing that the window decor view of the
        // container's activity.
        if(delegate instanceof MRNBaseFragment && isDebugKitEnabledInFragment()) {
            decorView = ((MRNBaseFragment) delegate).getRootLayout();
        } else if(delegate instanceof MRNBaseActivity) {
            decorView = ((MRNBaseActivity) delegate).getRootLayout();
        } else {
            decorView = (ViewGroup) container.getActivity().getWindow().getDecorView();
        }

        addDevKit(decorView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is read at click time, and the debug container launches with that
                // activity's canonical class name.
                Activity context = container.getActivity();
                if(context != null) {
                    DebugLauncher.launchDebugContainer(context, container, null, context.getClass().getCanonicalName());
                }
            }
        }, text);
    }

    /**
     * The flag defaults to true when nothing has been stored.
     */
    private static boolean isDebugKitEnabledInFragment() {
        return MRNStorage.getBoolean(AppContextHolder.getContext(), "mrn_show_debug_kit_in_fragment", true);
    }

    /**
     * Clears the button from both places where showDevKit may have put it. The window decor view
     * is skipped while the activity is finishing.
     */
    public static synchronized void hideDevKit(MRNContainer container) {
        if(container == null) {
            return;
        }
        Activity context = container.getActivity();
        if(context != null && !context.isFinishing()) {
            removeDevKit((ViewGroup) context.getWindow().getDecorView());
        }

        ViewGroup decorView;
        MRNContainerDelegate delegate = container.getDelegate();
        // Unlike showDevKit, this ignores the fragment flag, so a fragment's root layout is
        // cleared in every case.
        if(delegate instanceof MRNBaseFragment) {
            decorView = ((MRNBaseFragment) delegate).getRootLayout();
        } else if(delegate instanceof MRNBaseActivity){
            decorView = ((MRNBaseActivity) delegate).getRootLayout();
        }else {
            return;
        }

        removeDevKit(decorView);
    }

}
