/*
 * Floating status panel for a debugger session. It shows two indicators, IDE connection and server
 * health, each as a text label plus a circle recolored gray, green or red, and holds finish,
 * refresh and end-inspect buttons. Every show* call first attaches the panel lazily into a
 * container inside the activity's DebugView, then queues its UI change with postToMainThread, so
 * the attach task is queued before the update. The attached flag gets a quick check on the calling
 * thread and a recheck on the main thread before views are added or removed. The Context must be
 * an Activity, because attach and detach cast it.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.aop.ContainerDebugAop;
import com.meituan.msc.dev.devtools.ui.DebugView;
import com.meituan.msc.dev.tools.MainThreadUtil;
import com.meituan.msc.modules.reporter.MSCLogger;

public class DebuggerStatusView extends FrameLayout {

    /**
     * These circles' backgrounds must be GradientDrawable instances, since the constructor and
     * setCircleColor cast them.
     */
    private final ImageView connectStatusCircle;
    private final TextView connectStatusText;
    private final ImageView serverStatusCircle;
    private final TextView serverStatusText;
    private final TextView finishButton;
    private final TextView refreshButton;
    private final TextView inspectFinishButton;

    private final LinearLayout widgetLayout;
    /**
     * True only after this view has been added to the DebugView's status container. Read from any
     * thread but written only inside main-thread tasks.
     */
    private boolean attached = false;
    private final Context context;

    /**
     * Both indicators start gray with the "not connected" text. A layout whose circle backgrounds
     * are not GradientDrawable throws ClassCastException here.
     */
    public DebuggerStatusView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.msc_debugger_status, this);
        connectStatusCircle = findViewById(ResourceIds.Id.connect_status_circle);
        connectStatusText = findViewById(ResourceIds.Id.connect_status_text);
        serverStatusCircle = findViewById(ResourceIds.Id.server_status_circle);
        serverStatusText = findViewById(ResourceIds.Id.server_status_text);
        finishButton = findViewById(ResourceIds.Id.debugger_finish_btn);
        refreshButton = findViewById(ResourceIds.Id.debugger_refresh_btn);
        inspectFinishButton = findViewById(ResourceIds.Id.debugger_finish_inspect_btn);
        widgetLayout = findViewById(ResourceIds.Id.layout_widget);

        connectStatusText.setText(ResourceIds.StringIds.msc_debugger_status_not_connect);
        serverStatusText.setText(ResourceIds.StringIds.msc_debugger_status_not_connect);
        ((GradientDrawable) (connectStatusCircle.getBackground())).setColor(Color.GRAY);
        ((GradientDrawable) (serverStatusCircle.getBackground())).setColor(Color.GRAY);
    }


    /**
     * Finish and refresh are visible only while connected. showDisconnected hides them again.
     */
    public void showConnected() {
        attach();
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                finishButton.setVisibility(VISIBLE);
                refreshButton.setVisibility(VISIBLE);
                connectStatusText.setText(ResourceIds.StringIds.msc_debugger_status_connected);
                setCircleColor(connectStatusCircle, Color.GREEN);
            }
        });
    }

    public void showDisconnected() {
        attach();
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                finishButton.setVisibility(GONE);
                refreshButton.setVisibility(GONE);
                connectStatusText.setText(ResourceIds.StringIds.msc_debugger_status_disconnected);
                setCircleColor(connectStatusCircle, Color.RED);
            }
        });
    }

    public void showServerHealthy() {
        attach();
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                serverStatusText.setText(ResourceIds.StringIds.msc_debugger_server_healthy);
                setCircleColor(serverStatusCircle, Color.GREEN);
            }
        });
    }

    public void showServerError() {
        attach();
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                serverStatusText.setText(ResourceIds.StringIds.msc_debugger_server_error);
                setCircleColor(serverStatusCircle, Color.RED);
            }
        });
    }

    /**
     * A null listener is ignored. These setters therefore cannot clear a listener that is already
     * set.
     */
    public void setOnDebuggerFinishListener(View.OnClickListener finishListener) {
        if (finishListener != null) {
            finishButton.setOnClickListener(finishListener);
        }
    }

    public void setOnDebuggerRefreshListener(View.OnClickListener refreshListener) {
        if (refreshListener != null) {
            refreshButton.setOnClickListener(refreshListener);
        }
    }

    public void setOnDebuggerInspectFinishListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            inspectFinishButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Unlike attach, this uses runOnMainThread. The flag is reset only when the DebugView is
     * found, so without one, attached stays true. removeAllViews empties the whole container,
     * including any other views in it.
     */
    public void detach() {
        if (!attached) {
            return;
        }
        MainThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!attached) {
                    return;
                }
                // Throws ClassCastException if the context is not an Activity.
                DebugView debugView = ((Activity) context).findViewById(ContainerDebugAop.debugViewId);
                if (debugView != null) {
                    FrameLayout container = debugView.findViewById(ResourceIds.Id.debugger_status_container);
                    container.removeAllViews();
                    attached = false;
                }
            }
        });
    }

    /**
     * If no view with ContainerDebugAop.debugViewId exists yet, nothing is added and attached
     * stays false, so the next show* call tries again.
     */
    private void attach() {
        if (attached) {
            return;
        }
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (attached) {
                    return;
                }
                DebugView debugView = ((Activity) context).findViewById(ContainerDebugAop.debugViewId);
                if (debugView != null) {
                    FrameLayout container = debugView.findViewById(ResourceIds.Id.debugger_status_container);
                    // Android's addView throws IllegalStateException if this view already has
                    // another parent.
                    container.addView(DebuggerStatusView.this);
                    attached = true;
                }
            }
        });
    }

    /**
     * Unlike the show* methods, this changes visibility directly without posting. Callers must
     * already be on the main thread, as Android requires for view changes.
     */
    public void setInspectEnabled(boolean enabled) {
        inspectFinishButton.setVisibility(enabled ? VISIBLE : GONE);
        MSCLogger.info("[DebuggerStatusView@toggleInspectEnable]", enabled);
    }

    /**
     * The null checks skip a missing view or background. A background that is not a
     * GradientDrawable still throws on the cast.
     */
    private void setCircleColor(ImageView iv, int color) {
        if (iv == null) {
            return;
        }
        GradientDrawable drawable = (GradientDrawable) (iv.getBackground());
        if (drawable != null) {
            drawable.setColor(color);
        }
    }

    /**
     * Changes visibility directly, so it is subject to the same main-thread rule as
     * setInspectEnabled.
     */
    public void setWidgetVisible(boolean visible) {
        widgetLayout.setVisibility(visible ? VISIBLE : GONE);
    }
}
