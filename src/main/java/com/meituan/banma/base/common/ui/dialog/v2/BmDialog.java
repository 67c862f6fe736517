/*
 * Shows a card-style dialog fragment whose content is a vertical stack of views assembled by the
 * nested DialogBuilder. Callers chain add* calls on the builder. Each call asks a ViewProvider for
 * a view and appends it to the builder's content list, or, between withMaxHeight and
 * endScrollContent, into a height-capped scroll view. build() creates the fragment and hands it
 * the builder, which the fragment then reads in onCreateDialog, onCreateView and onStart to apply
 * cancel rules, content, corner radius, background and window size. Button listeners are wrapped
 * so each click first dismisses the fragment that build() most recently produced.
 */
package com.meituan.banma.base.common.ui.dialog.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.base.common.AppConfig;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.ResIds;
import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.base.common.ui.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BmDialog extends BaseDialogFragment {
    /**
     * Used both as the log tag and as the fragment tag passed to show.
     */
    private static final String LOG_TAG = "BmDialog";

    /**
     * Set only through setBuilder from DialogBuilder.build(). A fragment created any other way,
     * such as one the framework recreates after a restore, has it null, so it adds no content and
     * applies none of the builder's settings.
     */
    private DialogBuilder builder;
    private CardView dialogView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builder views are added to the inner container of this inflated card, and the iv_bg
        // ImageView receives the optional icon drawable.
        CardView view = (CardView) inflater.inflate(ResIds.LayoutIds.base_dialog_v2, container, false);
        ViewGroup content = view.findViewById(ResIds.ViewIds.container);
        final ImageView bg = view.findViewById(ResIds.ViewIds.iv_bg);
        // Without a builder the card is returned exactly as inflated.
        if (builder != null) {
            view.setRadius(builder.cornerRadius);

            // An iconRes of 0 means no icon was set, and a context is needed to resolve the
            // drawable.
            if (builder.context != null && builder.iconRes != 0) {
                bg.setImageDrawable(builder.context.getResources().getDrawable(builder.iconRes));
            }
            // The card background is overridden only when the colour is not -1.
            if (builder.backgroundColor != -1) {
                view.setCardBackgroundColor(builder.backgroundColor);
            }
            // Views are added in the order the add* calls ran; null entries are skipped, although
            // addContentView already refuses null.
            if (builder.contentViews != null) {
                for (View contentView : builder.contentViews) {
                    if (contentView != null) {
                        content.addView(contentView);
                    }
                }
            }

            // Logs the text of the top-level TextViews so the content that was shown can be
            // traced.
            Logger.e(LOG_TAG, "BmDialog展示了，内容为：" + collectText());
        }
        dialogView = view;
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel settings go on both the fragment and the Dialog, because DialogFragment otherwise
        // pushes its own cancelable flag onto the dialog when it is shown.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (builder != null) {
            setCancelable(builder.cancelable);
            dialog.setCancelable(builder.cancelable);
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            // Consumes the back key's down event while the dialog is not cancelable, so back
            // neither cancels it nor reaches other handlers. When it is cancelable, returning
            // false leaves normal handling in place.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    /* 用户点击back键，且不可以cancel的话， 拦截事件 */
                    return keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && !builder.cancelable;
                }
            });
        }
        return dialog;
    }

    @Override
    public void onStart() {
        // Any failure while starting or sizing the window is logged together with the collected
        // text instead of being thrown.
        try {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                // 设置窗口的宽、高
                if (builder != null && builder.width != Integer.MIN_VALUE && builder.height != Integer.MIN_VALUE) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                } else if (AppConfig.screenWidth != 0) {
                    dialog.getWindow().setLayout((int) (AppConfig.screenWidth * 0.888), WindowManager.LayoutParams.WRAP_CONTENT);
                }

                // The transparent window background lets the card's rounded corners show instead
                // of a rectangular frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 确保背景色为透明
            }
        } catch (Throwable e) {
            Logger.e(LOG_TAG, new Throwable(e.getMessage() + collectText()));
        }
    }

    private void setBuilder(DialogBuilder builder) {
        this.builder = builder;
    }

    /**
     * Shows the fragment only when the builder's context is, or directly wraps, a FragmentActivity
     * that is neither finishing nor destroyed. Each failed check is logged, and the call returns
     * without showing anything.
     */
    public void showDialog() {
        if (builder == null) {
            Logger.e(LOG_TAG, "builder is null");
            return;
        }
        if (builder.context == null) {
            Logger.e(LOG_TAG, "context is null");
            return;
        }

        FragmentActivity activity = DialogUtils.getFragmentActivity(builder.context);
        if (activity == null) {
            Logger.e(LOG_TAG, "jump not from activity");
            return;
        }
        if (!DialogUtils.isActivityAlive(activity)) {
            Logger.e(LOG_TAG, "activity is died");
            return;
        }

        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) {
            Logger.e(LOG_TAG, "fragment manager is null");
            return;
        }
        super.show(manager, LOG_TAG);
    }

    /**
     * Joins the text of each TextView held directly in contentViews, each followed by a space.
     * Views nested in the scroll view or in a button row are not reached. Errors are logged, and
     * whatever was gathered so far is returned.
     */
    private String collectText() {
        StringBuilder builder = new StringBuilder();
        try {
            if (this.builder != null && this.builder.contentViews != null) {
                for (View contentView : this.builder.contentViews) {
                    if (contentView instanceof TextView) {
                        builder.append(((TextView) contentView).getText());
                        builder.append(' ');
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(LOG_TAG, e.getMessage());
        }
        return builder.toString();
    }

    /**
     * Collects the settings and content views for one BmDialog. Every add* method returns this for
     * chaining. Each does nothing when context is null, which happens when the no-arg constructor
     * finds no live top activity.
     */
    public static class DialogBuilder {
        /**
         * Holds the fragment from the latest build(). Wrapped listeners read it at click time, so
         * buttons added before build() still dismiss the right fragment.
         */
        private BmDialog dialog;
        private Context context;
        /**
         * True between withMaxHeight and endScrollContent; while it is set, addContentView routes
         * views into scrollView.
         */
        private boolean scrollable;
        private MaxHeightScrollView scrollView;

        private int backgroundColor = Color.WHITE;
        /**
         * Stored in pixels; the 5 dp default is converted when the builder is constructed.
         */
        private int cornerRadius = UiUtils.dp2px(5);
        @DrawableRes
        private int iconRes;
        /**
         * Integer.MIN_VALUE in either width or height means no explicit window size.
         */
        private int width = Integer.MIN_VALUE;
        private int height = Integer.MIN_VALUE;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        /**
         * Creates every title, message, subtitle and button view, while images and spaces come
         * from DialogViews directly.
         */
        private ViewProvider viewProvider = new DefaultViewProvider();
        private List<View> contentViews = new ArrayList<>();

        public DialogBuilder() {
            // Uses the current top activity, or null if none is alive, which turns every later
            // add* call into a no-op.
            context = DialogUtils.getTopActivity();
        }

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Takes dp; for example, 8 becomes UiUtils.dp2px(8) pixels of card radius.
         */
        public DialogBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = UiUtils.dp2px(cornerRadius);
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Starts scroll mode: views added until endScrollContent go into a freshly inflated
         * MaxHeightScrollView capped at maxHeight. The value reaches setMaxHeight without dp
         * conversion, and 0 leaves the height uncapped.
         */
        public DialogBuilder withMaxHeight(int maxHeight) {
            if (context == null) {
                return this;
            }

            this.scrollable = true;
            scrollView = (MaxHeightScrollView) View.inflate(context, ResIds.LayoutIds.base_dialog_scroll_view, null);
            scrollView.setMaxHeight(maxHeight);
            return this;
        }

        /**
         * Clears scroll mode before adding, so the scroll view lands in contentViews rather than
         * inside itself. Without a prior withMaxHeight, scrollView is null and nothing is added.
         */
        public DialogBuilder endScrollContent() {
            scrollable = false;
            addContentView(scrollView);
            return this;
        }

        public DialogBuilder addContentView(View view) {
            if (view == null) {
                return this;
            }

            // Inside the scroll view, existing left and right margins are zeroed, since the scroll
            // view supplies its own side margins and padding. Views without margin params are
            // added unchanged.
            if (scrollable && scrollView != null) {
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = 0;
                    ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = 0;
                }
                scrollView.addContent(view);
                return this;
            }

            this.contentViews.add(view);
            return this;
        }

        public DialogBuilder addImage(@DrawableRes int drawableRes, int topMargin, int width, int height) {
            if (context == null) {
                return this;
            }

            return addContentView(DialogViews.createImageView(context, drawableRes, topMargin, width, height));
        }

        public DialogBuilder addSpace(int space) {
            if (context == null) {
                return this;
            }

            return addContentView(DialogViews.createSpace(context, space));
        }

        /**
         * An empty title yields a null view from the default provider, which addContentView then
         * ignores.
         */
        public DialogBuilder addTitle(CharSequence title) {
            if (context == null) {
                return this;
            }

            return addContentView(viewProvider.createTitleView(context, title));
        }

        /**
         * Under the default provider, margin is the message's top margin in dp, and empty text
         * adds nothing.
         */
        public DialogBuilder addMessage(CharSequence message, int margin) {
            if (context == null) {
                return this;
            }

            return addContentView(viewProvider.createMessageView(context, message, margin));
        }

        public DialogBuilder addSubtitle(CharSequence subtitle) {
            if (context == null) {
                return this;
            }
            // Empty subtitles are dropped here, before the provider is asked.
            if (TextUtils.isEmpty(subtitle)) {
                return this;
            }

            return addContentView(viewProvider.createSubtitleView(context, subtitle));
        }

        /**
         * The listener is wrapped so the click dismisses the dialog before the caller's listener
         * runs; a null listener still dismisses.
         */
        public DialogBuilder addButton(CharSequence button, @ColorRes int colorRes, boolean bold, @DrawableRes int bgRes, View.OnClickListener onClickListener) {
            if (context == null) {
                return this;
            }
            return addContentView(viewProvider.createButtonView(context, button, colorRes, bold, bgRes, wrapListener(onClickListener)));
        }

        public DialogBuilder addButton(CharSequence button, @ColorRes int colorRes, boolean bold, @DrawableRes int bgRes, View.OnClickListener onClickListener, int topMargin, int bottomMargin) {
            if (context == null) {
                return this;
            }

            return addContentView(viewProvider.createButtonView(context, button, colorRes, bold, bgRes, wrapListener(onClickListener), topMargin, bottomMargin));
        }

        public DialogBuilder addDoubleButton(CharSequence left, @ColorRes int leftColor, boolean leftBold, @DrawableRes int leftBgRes, View.OnClickListener onLeftClickListener,
                                             CharSequence right, @ColorRes int rightColor, boolean rightBold, @DrawableRes int rightBgRes, View.OnClickListener onRightClickListener) {
            if (context == null) {
                return this;
            }

            return addContentView(viewProvider.createDoubleButtonView(context, left, leftColor, leftBold, leftBgRes, wrapListener(onLeftClickListener),
                    right, rightColor, rightBold, rightBgRes, wrapListener(onRightClickListener)));
        }

        /**
         * Requests dismissal first and only then calls the original listener, so work in the
         * listener starts after the dialog has been asked to close.
         */
        private View.OnClickListener wrapListener(final View.OnClickListener listener) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            };
        }

        /**
         * Each call creates a new fragment that shares this builder and repoints the dialog field
         * that wrapped listeners dismiss.
         */
        public BmDialog build() {
            dialog = new BmDialog();
            dialog.setBuilder(this);
            return dialog;
        }

        /**
         * Shorthand for build().showDialog(), so all of showDialog's context and activity checks
         * apply.
         */
        public void show() {
            build().showDialog();
        }
    }
}
