/*
 * Implements the FFPDebugger hooks with on-screen debug output: result text goes into one
 * FloatView overlay, views are tinted through their foreground drawable, and blank-screen checks
 * show a Toast and, when configured, an image dialog. Timing text is measured from routerStartMs,
 * which onStartActivity or updateStartTime must set first; until then the text reports that no
 * start was matched. Display work is moved to the main thread through an activity or a main-looper
 * Handler. It is gated on WeaverDev logging and the shared FFPDebugConfig flags, which the
 * accessors at the end read and write directly.
 */
package com.meituan.android.common.weaver.dev.debugcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.meituan.android.common.weaver.dev.FFPDebugConfig;
import com.meituan.android.common.weaver.dev.WeaverDev;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.utils.FFPDebugger;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.sankuai.common.utils.ColorUtils;

import java.util.HashSet;
import java.util.Set;

public class FFPDebugImpl extends FFPDebugger {
    /**
     * Static, so one overlay is shared by every instance; each show path dismisses the current
     * overlay before creating a new one.
     */
    private static FloatView mFloatView;
    private Activity activity;
    /**
     * Start timestamp used for elapsed-time text; 0 means no start has been recorded. Written only
     * by onStartActivity and updateStartTime.
     */
    private long routerStartMs = 0;
    /**
     * Views currently tinted as unstable. It is touched only inside runnables on the main thread,
     * so the next update can clear their tint.
     */
    private Set<View> mUnstableViews = new HashSet<>();
    /**
     * Main-looper handler for the highlight methods, which receive no activity to post through.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public FFPDebugImpl() {
    }

    @Override
    public void setActivity(Activity activity) {
        // Must be set before showResult; both showResult overloads do nothing while it is null.
        this.activity = activity;
    }

    @Override
    public void showResult(String result, long startTime) {
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because the activity can be destroyed between
                // posting and running.
                if(activity.isDestroyed()){
                    return;
                }
                if (!WeaverDev.sWeaverDev.isWithLog() || !FFPDebugConfig.sConfig.showForeground) {
                    return;
                }
                // This already runs on the main thread, so runOnUiThread in hideDebugView executes
                // at once and the old overlay is removed before the new one is made.
                hideDebugView(activity);
                mFloatView = new FloatView(activity);
                StringBuilder des = new StringBuilder();
                des.append(result + "\n");
                // Example: routerStartMs 1000 and startTime 1450 append the label with 450; with
                // routerStartMs 0 the no-start label is appended instead.
                if(routerStartMs > 0) {
                    des.append("打开耗时:" + (startTime - routerStartMs));
                } else {
                    des.append("未匹配起点");
                }

                mFloatView.setText(des.toString());
                mFloatView.show();
                Logger.getLogger().d("显示debug信息");
            }
        });
    }

    @Override
    public void showResult(String result) {
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity.isDestroyed()){
                    return;
                }
                if (!WeaverDev.sWeaverDev.isWithLog() || !FFPDebugConfig.sConfig.showForeground) {
                    return;
                }
                hideDebugView(activity);
                mFloatView = new FloatView(activity);

                // The text is shown as given, with no timing line.
                mFloatView.setText(result);
                mFloatView.show();
                Logger.getLogger().d("显示debug信息");
            }
        });
    }

    @Override
    public void showDebugView(final Activity activity, final Object... messages) {
        // Uses the activity argument, not the stored field, so this works without setActivity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity.isDestroyed()){
                    return;
                }
                if (!WeaverDev.sWeaverDev.isWithLog() || !FFPDebugConfig.sConfig.showForeground) {
                    return;
                }
                hideDebugView(activity);
                mFloatView = new FloatView(activity);

                StringBuilder des = new StringBuilder();
                // Every message except the last is appended on its own line. The last one must be
                // a Long timestamp, because the cast unboxes it. Example: ("a", "b", 1500L) with
                // routerStartMs 1000 gives a, b, then the label with 500. An empty array leaves
                // the text empty.
                for(int i=0; i<messages.length; i++) {
                    if(i == messages.length - 1) {
                        if(routerStartMs > 0) {
                            des.append("打开耗时:" + ((long)messages[i] - routerStartMs));
                        } else {
                            des.append("未匹配起点");
                        }
                    } else {
                        des.append(messages[i]);
                        des.append("\n");
                    }
                }
                mFloatView.setText(des.toString());
                mFloatView.show();
                Logger.getLogger().d("显示debug信息");
            }
        });
    }

    @Override
    public void hideDebugView(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeated hides harmless. Clearing the field lets the next
                // show start fresh.
                if (mFloatView != null) {
                    mFloatView.dismiss();
                    mFloatView = null;
                }
            }
        });
    }

    @Override
    public void highLightView(Context context, final HashSet<View> viewList) {
        if(!FFPDebugConfig.sConfig.showForeground) {
            return;
        }
        if(viewList == null || viewList.size()<=0) {
            return;
        }
        // Posted at the front of the queue so the tint is applied before other pending main-thread
        // work.
        uiHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // View.setForeground needs API 23, so older devices get no highlight.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (View v : viewList) {
                        v.setForeground(new ColorDrawable(ColorUtils.parseColor("#A226EDFF", 0xff00ff00)));
                    }
                }
            }
        });
    }

    @Override
    public void highLightUnstableView(final Set<View> unstableViews) {
        if(!FFPDebugConfig.sConfig.showForeground) {
            return;
        }
        if(unstableViews == null || unstableViews.size()==0) {
            return;
        }
        uiHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The previous unstable tint is removed first, so only the latest set stays
                    // marked; this also clears any tint highLightView put on those same views.
                    if(mUnstableViews.size()>0) {
                        for (View v : mUnstableViews) {
                            v.setForeground(null);
                        }
                        mUnstableViews.clear();
                    }

                    for (View v : unstableViews) {
                        v.setForeground(new ColorDrawable(ColorUtils.parseColor("#B7607BF8", 0xff0000ff)));
                    }
                    // The caller's set is read when the runnable runs, not when it is posted.
                    mUnstableViews.addAll(unstableViews);
                }
            }
        });
    }

    @Override
    public void onStartActivity(long time) {
        // Each call overwrites the start and forwards it to WeaverDev.
        routerStartMs = time;
        WeaverDev.sWeaverDev.onStart(time);
    }

    @Override
    public void updateStartTime(long startMs) {
        // An unchanged value is skipped so WeaverDev is not told the same start twice.
        if(startMs == routerStartMs ) {
            return;
        }
        routerStartMs = startMs;
        WeaverDev.sWeaverDev.onStart(routerStartMs);

    }

    @Override
    public void detectBlank(@NonNull final PagePathHelper helper, final boolean result, @Nullable final Bitmap bitmap) {
        final String status = "白屏结果: " + result;
        // The Toast is shown on the calling thread, before the config check.
        Toast.makeText(helper.getActivity(), status, Toast.LENGTH_SHORT).show();
        if (FFPDebugConfig.sConfig.blankDebug && FFPDebugConfig.sConfig.blankPic) {
            // The copy is taken now, synchronously, as an immutable ARGB_8888 bitmap, so the
            // dialog keeps its own pixels after this method returns.
            final Bitmap bitmapCopy = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
            final Activity activity = helper.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageDialog dialog = new ImageDialog();
                    dialog.bitmap = bitmapCopy;
                    dialog.status = status;
                    dialog.show(activity.getFragmentManager(), "blank");
                }
            });
        }
    }

    @Override
    public boolean isBlanksDebug() {
        // Same flag that, together with blankPic, gates the image dialog in detectBlank.
        return FFPDebugConfig.sConfig.blankDebug;
    }

    @Override
    public boolean isFullSample() {
        return FFPDebugConfig.sConfig.fullSample;
    }

    @Override
    public void setFullSample(boolean fullSample) {
        // Writes the shared config, so every reader of FFPDebugConfig.sConfig sees the change.
        FFPDebugConfig.sConfig.fullSample = fullSample;
    }

    @Override
    public boolean correctFFP() {
        return FFPDebugConfig.sConfig.correctFFP;
    }

    @Override
    public void setCorrectFFP(boolean correctFFP) {
        FFPDebugConfig.sConfig.correctFFP = correctFFP;
    }
}
