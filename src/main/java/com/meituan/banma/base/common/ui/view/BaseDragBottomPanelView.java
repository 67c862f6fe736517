/*
 * Bottom-sheet panel whose content, supplied by a subclass layout, slides over a dimmed background
 * inside a CoordinatorLayout. Construction inflates the shell layout, inserts the subclass
 * content, binds views and attaches a BottomSheetBehavior. The behavior's callback dims the
 * background while sliding, removes the panel when hidden, and notifies onPanelStateChanged on
 * stable state changes. A Config, from getInitConfig or defaults, sets the initial state, heights,
 * dim color and flags, and applyConfig can replace it later. lastState is shared by applyConfig
 * and the callback to suppress duplicate notifications and to undo drags when dragging is
 * disabled.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.ui.ResIds;
import com.meituan.banma.csi.utils.ScreenUtils;

public abstract class BaseDragBottomPanelView extends LinearLayout {
    LinearLayout panelRoot;
    CoordinatorLayout coordinatorLayout;
    View contentView;
    View bgTop;
    View bgMid;
    protected BottomSheetBehavior<? extends View> bottomSheetBehavior;
    private Config config;
    /**
     * Last stable state (expanded, collapsed or hidden); 0 until one is set, and no
     * BottomSheetBehavior state uses 0.
     */
    private int lastState;
    //可拖拽
    private boolean draggable = true;

    public BaseDragBottomPanelView(Context context) {
        super(context);
        init(context);
    }

    public BaseDragBottomPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseDragBottomPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        try {
            // Inflated against this as parent but attached manually, so the layout receives proper
            // LinearLayout params.
            panelRoot = (LinearLayout) LayoutInflater.from(context).inflate(ResIds.LayoutIds.base_drag_bottm_panel_view,
                    this, false);
            addView(panelRoot);
            coordinatorLayout = (CoordinatorLayout) findViewById(ResIds.ViewIds.coordinatorLayout);
            // Inflating against coordinatorLayout gives the content CoordinatorLayout params,
            // which BottomSheetBehavior.from needs; the content layout must also declare the
            // bottom-sheet behavior, or from throws.
            contentView = LayoutInflater.from(context).inflate(getContentRes(), coordinatorLayout, false);
            coordinatorLayout.addView(contentView);
            bgMid = findViewById(ResIds.ViewIds.bg_mid);
            bgTop = findViewById(ResIds.ViewIds.bg_top);

            ButterKnife.bind(this);

            setupBehavior();
        } catch (Exception e) {
            Logger.info("BaseDragBottomPanelView", e);
        }
    }

    private void setupBehavior() {
        // A null init config falls back to the defaults.
        config = getInitConfig() == null ? new Config() : getInitConfig();
        bottomSheetBehavior = BottomSheetBehavior.from(contentView);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                try {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        removeFromParent();
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        // A clickable bgTop consumes taps, so 0 ("not operable") blocks the area
                        // behind the panel, while 1 lets taps through.
                        bgTop.setClickable(config.collapsedBgOperative == 0 ? true : false);
                        // updateState runs before lastState is overwritten below, so
                        // onPanelStateChanged fires only when the stable state really changed,
                        // e.g. collapsed after expanded.
                        updateState(newState);
                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        bgTop.setClickable(config.expandedBgOperative == 0 ? true : false);
                        updateState(newState);
                    } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        // 不可拖动时退回到上一个稳定状态
                        if (!draggable && lastState != 0) {
                            // Snapping back to the saved stable state cancels the user's drag.
                            bottomSheetBehavior.setState(lastState);
                        }
                    }

                    // Read after the branches because the rollback above may already have changed
                    // it; only stable states are recorded, so dragging and settling never enter
                    // lastState.
                    int state = bottomSheetBehavior.getState();
                    if (state == BottomSheetBehavior.STATE_EXPANDED || state == BottomSheetBehavior.STATE_COLLAPSED || state == BottomSheetBehavior.STATE_HIDDEN) {
                        lastState = state;
                    }
                } catch (Exception e) {
                    Logger.warn("BaseDragBottomPanelView", e);
                }


            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset is 0 at collapsed and 1 at expanded, so the dim fades in as the
                // sheet opens.
                setBgAlpha(slideOffset);
            }
        });
        applyConfig(config);
    }

    private void updateState(int newState) {
        if (lastState != newState) {
            onPanelStateChanged(newState);
        }
    }

    protected void applyConfig(Config config) {
        if (config == null) {
            Logger.warn("BaseDragBottomPanelView", "config is null");
            return;
        }
        this.config = config;
        if (config.state == Config.STATE_REMOVE) {
            removeFromParent();
            // Removal skips every other setting.
            return;
        } else if (config.state == Config.STATE_EXPANDED) {
            // lastState is set before setState, so the callback sees no change and does not notify
            // a second time after the direct call below.
            lastState = BottomSheetBehavior.STATE_EXPANDED;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bgTop.setClickable(config.expandedBgOperative == 0);
            onPanelStateChanged(BottomSheetBehavior.STATE_EXPANDED);
        } else if (config.state == Config.STATE_COLLAPSED) {
            lastState = BottomSheetBehavior.STATE_COLLAPSED;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bgTop.setClickable(config.collapsedBgOperative == 0);
            onPanelStateChanged(BottomSheetBehavior.STATE_COLLAPSED);
            // Collapsed starts with the dim fully transparent, matching the slide offset of 0 at
            // collapsed.
            setBgAlpha(0);
        }

        if (!TextUtils.isEmpty(config.dimColor)) {
            try {
                // parseColor throws on a malformed string; the catch keeps the existing
                // background.
                int dimColor = Color.parseColor(config.dimColor);
                bgTop.setBackgroundColor(dimColor);
                bgMid.setBackgroundColor(dimColor);
            } catch (Exception e) {
                Logger.info("BaseDragBottomPanelView", e);
            }
        }
        if (config.collapsedHeight > 0) {
            bottomSheetBehavior.setPeekHeight(config.collapsedHeight);
        }

        if (config.expandedHeight > 0) {
            // The expanded height is raised to at least the collapsed height and written back into
            // config: collapsed 600 and expanded 400 become 600 and 600.
            if (config.expandedHeight < config.collapsedHeight) {
                config.expandedHeight = config.collapsedHeight;
                Logger.warn("BaseDragBottomPanelView", "修正expandedHeight为" + config.collapsedHeight);
            }
            ViewGroup.LayoutParams layoutParams = coordinatorLayout.getLayoutParams();
            // The expanded height becomes the CoordinatorLayout's height, which bounds how far the
            // sheet can open.
            layoutParams.height = config.expandedHeight;
            coordinatorLayout.setLayoutParams(layoutParams);
        }
        // Values other than 1 and 0 leave the current hideable setting unchanged; draggable and
        // collapsible below follow the same rule.
        if (config.hideable == 1) {
            bottomSheetBehavior.setHideable(true);
        } else if (config.hideable == 0) {
            bottomSheetBehavior.setHideable(false);
        }

        if (config.draggable == 1) {
            draggable = true;
        } else if (config.draggable == 0) {
            draggable = false;
        }

        if (config.collapsible == 0) {
            // collapsible 0 makes the sheet skip the collapsed state, so hiding goes straight from
            // expanded to hidden.
            bottomSheetBehavior.setSkipCollapsed(true);
        } else if (config.collapsible == 1) {
            bottomSheetBehavior.setSkipCollapsed(false);
        }
    }

    private void setBgAlpha(float alpha) {
        bgMid.setAlpha(alpha);
        bgTop.setAlpha(alpha);
    }

    protected void removeFromParent() {
        try {
            ViewGroup parent = (ViewGroup) getParent();
            // A detached panel has no parent, and the resulting exception is logged rather than
            // thrown.
            parent.removeView(this);
        } catch (Exception e) {
            Logger.info("BaseDragBottomPanelView", e);
        }
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Called from the callback only on real stable-state changes, and called from applyConfig
     * every time it sets expanded or collapsed.
     */
    protected abstract void onPanelStateChanged(int newState);

    @LayoutRes
    protected abstract int getContentRes();

    protected abstract Config getInitConfig();

    /**
     * Panel settings read by applyConfig. Default heights come from the screen height when each
     * Config is created: a 2000px screen gives 1400 expanded and 600 collapsed.
     */
    public static class Config extends BaseBean {
        public static final int STATE_EXPANDED = 1;//展开
        public static final int STATE_COLLAPSED = 2;//折叠
        public static final int STATE_REMOVE = 3;//移除

        // 1 展开, 2 折叠, 3 移除
        public int state = STATE_EXPANDED;
        // 1 收起， 0 不收起
        public int collapsible = 1;
        // 1 可滑动关闭 0 禁止滑动关闭
        public int hideable = 1;
        public String dimColor = "#B3000000";
        //展开时 面板高度
        public int expandedHeight = (int) (ScreenUtils.getScreenHeight() * 0.7);
        //收起状态面板高度
        public int collapsedHeight = (int) (ScreenUtils.getScreenHeight() * 0.3);
        //可拖动面板 0 不可拖动， 1 可拖动
        public int draggable = 1;
        //收起时点中背景区域是否可操作 1： 可操作 0： 不可操作
        public int collapsedBgOperative = 1;
        //展开时点中背景区域是否可操作 1： 可操作 0： 不可操作
        public int expandedBgOperative = 0;
    }
}
