/*
 * Builds a themed alert-style dialog that can hold a title, a message, a custom view, a list and
 * up to two buttons, and ties the dialog's lifetime to an event bus and its hosting context. The
 * Builder collects texts, colors and listeners. Its create() resolves colors from the theme,
 * falling back to resources, then inflates the title layout as the root and appends the message,
 * custom, list and button parts, in that order, into its content container. Button and list clicks
 * go through the Builder, which dismisses the dialog it created last before calling the listener.
 * The dialog registers on the bus in show() and unregisters in dismiss(), so a broadcast carrying
 * its context hash can close it from elsewhere.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meituan.banma.base.common.bus.BusHolder;
import com.meituan.banma.base.common.ui.ResIds;
import com.meituan.banma.base.common.utils.AppDebugUtil;
import com.squareup.otto.Subscribe;

/**
 * Dialog that subscribes to the EventBus while shown, so a DialogWrappers.IntWrapper event carrying
 * the hash of this dialog's context closes it. Dismissing it unsubscribes, cancels any timer and finishes a
 * TransDialogActivity host.
 */
public class CommonDialog extends Dialog implements DialogInterface {

    private Context context;
    /**
     * Hash of the constructing context, captured once; onNotifyDismiss compares incoming event
     * values against it.
     */
    private int contextHash;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Cancelled and cleared by cancelTimer(), which dismiss() calls after unregistering.
     */
    private CountDownTimer countDownTimer;

    /**
     * Tracks bus registration so that repeated show() calls register only once, and dismiss()
     * unregisters only while a registration is active.
     */
    private boolean registered = false;

    /**
     * Starts cancelable and closable by an outside touch; Builder.create() then overrides
     * cancelability with its own argument.
     */
    protected CommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.contextHash = context.hashCode();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Exceptions from showing are printed and swallowed. The registration below is skipped
        // when showing fails.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (!registered) {
            registered = true;
            BusHolder.getBus().register(this);
        }
    }

    @Override
    public void dismiss() {
        // The window is dismissed first. Dismiss and cleanup failures are ignored so that the
        // cleanup and finishing the host activity below still run.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
        try {
            if (registered) {
                registered = false;
                BusHolder.getBus().unregister(this);
            }
            cancelTimer();
        } catch (Exception e) {
        }
        try {
            if (context instanceof TransDialogActivity) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onNotifyDismiss(DialogWrappers.IntWrapper wrapper) {
        // A null event, a hash from another context or an already hidden dialog is ignored.
        // Example: with dialogs open on two activities, only the one whose context hash equals
        // wrapper.value closes.
        if (wrapper != null && wrapper.value == contextHash && isShowing()) {
            dismiss();
        }
    }

    public void setPositiveButton(Button positiveButton) {
        this.positiveButton = positiveButton;
    }

    public void setNegativeButton(Button negativeButton) {
        this.negativeButton = negativeButton;
    }

    /**
     * Repeated calls are harmless: after the first call the field is null and nothing happens.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Collects the dialog's content and styling, then assembles the view tree in create(); it is
     * also the click listener for both buttons and tells them apart by view id.
     */
    public static class Builder implements View.OnClickListener {
        private final Context context;
        private CharSequence title = null;
        private CharSequence message;
        /**
         * Passed unchanged as whichClick to both the positive and the negative callback.
         */
        private int buttonWhich;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogClickListener buttonListener;
        private Button positiveButton;
        private Button negativeButton;

        private View customView;
        private boolean hasCustomPadding;
        private boolean cancelable = true;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private ListAdapter adapter;
        private int selection;
        private AdapterView.OnItemClickListener itemClickListener;
        /**
         * only 0,1,2 is valid
         */
        private int boldButtons = 0;
        /**
         * Used as whichClick when setListener is called without one, so listeners set that way
         * receive 1.
         */
        private int defaultWhich = 1;
        /**
         * Per-state button background colors, filled in create() from the theme; both buttons read
         * the same theme attributes but keep separate fallbacks.
         */
        private int positiveBgNormal;
        private int positiveBgPressed;
        private int positiveBgFocused;
        private int negativeBgNormal;
        private int negativeBgPressed;
        private int negativeBgFocused;
        /**
         * The last dialog made by create(); the button and list click handlers dismiss and report
         * this instance.
         */
        private CommonDialog dialog;
        private final LayoutInflater inflater;
        private ColorStateList negativeTextColor;
        private ColorStateList positiveTextColor;
        /**
         * Zero means unset: create() replaces it with the theme or resource color only in that
         * case, so a value from setButtonDividerColor takes precedence.
         */
        private int buttonDividerColor;
        private int titleColor;
        private int titleDividerColor;
        private int messageColor;
        //判断此对话框是否透明或半透明
        private boolean transparent;
        //为原生对话框按钮提供背景
        private int buttonBackgroundRes;
        /**
         * Replaced on each create() that has a message; the layout listener reads it to choose the
         * alignment.
         */
        private TextView messageView;

        public Builder(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置确认按钮
         *
         * @param positiveText
         * @return
         */
        public Builder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * 设置取消按钮
         *
         * @param negativeText
         * @return
         */
        public Builder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Shows the negative button in bold when true, the positive button when false
         * (default: neither)
         *
         * @param bold
         * @return
         */
        public Builder setBoldButtons(boolean bold) {
            // Maps true to 2 and false to 1; boldButtons stays 0 until this is called.
            this.boldButtons = bold ? 2 : 1;
            return this;
        }

        public Builder setListener(int whichClick, DialogClickListener listener) {
            buttonWhich = whichClick;
            buttonListener = listener;
            return this;
        }

        public Builder setListener(DialogClickListener listener) {
            // Reuses defaultWhich, so the listener receives 1 as whichClick.
            return setListener(defaultWhich, listener);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getMessage() {
            return message;
        }

        public CharSequence getPositiveText() {
            return positiveText;
        }

        public CharSequence getNegativeText() {
            return negativeText;
        }

        public DialogClickListener getButtonListener() {
            return buttonListener;
        }

        public View getCustomView() {
            return customView;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public int getBoldButtons() {
            return boldButtons;
        }

        public Builder setCustomView(View view) {
            customView = view;
            // Clears custom padding, so the new view keeps the panel's own padding.
            hasCustomPadding = false;
            return this;
        }

        public Builder setTransparent(boolean transparent) {
            this.transparent = transparent;
            return this;
        }

        public boolean isTransparentFlag() {
            return transparent;
        }

        public Builder setButtonBackground(int drawableRes) {
            buttonBackgroundRes = drawableRes;
            return this;
        }

        public int getButtonBackgroundRes() {
            return buttonBackgroundRes;
        }

        public Builder setButtonDividerColor(int color) {
            buttonDividerColor = color;
            return this;
        }

        public int getButtonDividerColor() {
            return buttonDividerColor;
        }

        /**
         * Colors are resolved before any view is built, because buildTitleView, the message part
         * and the button builders read those fields. Each call makes a new CommonDialog and
         * replaces the builder's dialog field. The cancelable argument is applied last and
         * overrides the constructor's default.
         */
        public CommonDialog create(boolean cancelable) {

            final Resources resources = context.getResources();

            dialog = new CommonDialog(context, ResIds.StyleIds.CommonDialogStyle);

            // Resource colors used when the theme's dialog style omits an attribute.
            final int defaultTitleColor = resources.getColor(ResIds.ColorIds.base_black_primary);
            final int defaultTitleDividerColor = resources.getColor(ResIds.ColorIds.base_gray_tint);
            final int defaultMessageColor = resources.getColor(ResIds.ColorIds.base_black_primary);
            final ColorStateList defaultNegativeButtonTextColors = resources.getColorStateList(ResIds
                    .ColorIds.base_sdl_negative_button_text_dark);
            final ColorStateList defaultPositiveButtonTextColors = resources.getColorStateList(ResIds
                    .ColorIds.base_sdl_positive_button_text_dark);
            final int defaultButtonDividerColor = resources.getColor(ResIds.ColorIds.base_gray_tint);
            final int defaultPositiveButtonBgNormal = resources.getColor(ResIds.ColorIds.base_white);
            final int defaultPositiveButtonBgPressed = resources.getColor
                    (ResIds.ColorIds.base_gray_deep);
            final int defaultPositiveButtonBgFocused = resources.getColor
                    (ResIds.ColorIds.base_gray_deep);
            final int defaultNegativeButtonBgNormal = resources.getColor(ResIds.ColorIds.base_white);
            final int defaultNegativeButtonBgPressed = resources.getColor
                    (ResIds.ColorIds.base_gray_deep);
            final int defaultNegativeButtonBgFocused = resources.getColor
                    (ResIds.ColorIds.base_gray_deep);

            // Retrieve style attributes
            TypedArray a = context.getTheme().obtainStyledAttributes(null, ResIds.StyleableIds
                    .BaseDialogStyle, ResIds.AttrIds.basesdlDialogStyle, 0);
            // Values come from the style referenced by the theme's dialog style attribute; the
            // TypedArray must be recycled once all reads are done.
            titleColor = a.getColor(ResIds.StyleableIds.BaseDialogStyle_basedialogTitleTextColor,
                    defaultTitleColor);
            titleDividerColor = a
                    .getColor(ResIds.StyleableIds.BaseDialogStyle_basetitleSeparatorColor, defaultTitleDividerColor);
            messageColor = a.getColor(ResIds.StyleableIds.BaseDialogStyle_basemessageTextColor, defaultMessageColor);
            // Both button text colors read the same attribute. getColorStateList returns null when
            // the attribute is absent, and the null checks below then pick a separate default for
            // each button.
            negativeTextColor = a
                    .getColorStateList(ResIds.StyleableIds.BaseDialogStyle_basebuttonTextColor);
            positiveTextColor = a
                    .getColorStateList(ResIds.StyleableIds.BaseDialogStyle_basebuttonTextColor);
            if (negativeTextColor == null) {
                negativeTextColor = defaultNegativeButtonTextColors;
            }
            if (positiveTextColor == null) {
                positiveTextColor = defaultPositiveButtonTextColors;
            }
            if (buttonDividerColor == 0) {
                buttonDividerColor = a.getColor(ResIds.StyleableIds
                        .BaseDialogStyle_basebuttonSeparatorColor, defaultButtonDividerColor);
            }
            positiveBgNormal = a.getColor(ResIds.StyleableIds
                    .BaseDialogStyle_basebuttonBackgroundColorNormal, defaultPositiveButtonBgNormal);
            positiveBgPressed = a.getColor(ResIds.StyleableIds
                    .BaseDialogStyle_basebuttonBackgroundColorPressed, defaultPositiveButtonBgPressed);
            positiveBgFocused = a.getColor(ResIds.StyleableIds
                    .BaseDialogStyle_basebuttonBackgroundColorFocused, defaultPositiveButtonBgFocused);
            negativeBgNormal = a.getColor(ResIds.StyleableIds
                    .BaseDialogStyle_basebuttonBackgroundColorNormal, defaultNegativeButtonBgNormal);
            negativeBgPressed = a.getColor(ResIds.StyleableIds
                    .BaseDialogStyle_basebuttonBackgroundColorPressed, defaultNegativeButtonBgPressed);
            negativeBgFocused = a.getColor(ResIds.StyleableIds
                    .BaseDialogStyle_basebuttonBackgroundColorFocused, defaultNegativeButtonBgFocused);
            a.recycle();

            // Creates the main window
            View parent = buildTitleView();
            // The container that every later part is appended to; the order of the appends becomes
            // the vertical order on screen.
            LinearLayout contentParent = (LinearLayout) parent.findViewById(ResIds.ViewIds.sdl__content);
            //设置背景
            if (this.transparent) {
                // Clearing the window background removes the frame drawn behind the layout, so
                // only the transparent views remain.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                parent.setBackgroundResource(android.R.color.transparent);
                contentParent.setBackgroundResource(android.R.color.transparent);
            }

            // Creates the message
            if (message != null) {
                // The message view is kept on the builder and is built and attached anew on each
                // create(), because a view can belong to only one dialog's layout.
                messageView = null;
                if (messageView == null) {
                    View messagePart = inflater
                            .inflate(ResIds.LayoutIds.base_dialog_part_message_green, contentParent, false);
                    ScrollView contentPanel = (ScrollView) messagePart.findViewById(ResIds.ViewIds.sdl__contentPanel);
                    // The TextView is created in code with the message text style, then given the
                    // theme message color, an 18sp size and fake-bold paint, which override those
                    // values from the style.
                    messageView = new TextView(contentParent.getContext(), null, ResIds.StyleIds
                            .SDL_TextView_Message);
                    messageView.setText(message);
                    messageView.setTextColor(messageColor);
                    messageView.setVerticalScrollBarEnabled(true);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    messageView.getPaint().setFakeBoldText(true);
                    contentPanel.addView(messageView);
                    contentParent.addView(messagePart);

                    // Runs on every layout pass while the view is attached: text that wraps to two
                    // or more lines is left-aligned, and a single line is centered. Example: a
                    // short one-line message is centered, while a longer text wrapping to three
                    // lines aligns left.
                    messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                            .OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (messageView.getLineCount() > 1) {
                                messageView.setGravity(Gravity.LEFT);
                            } else {
                                messageView.setGravity(Gravity.CENTER);
                            }
                        }
                    });
                }

                // Sets the text on the newly built view.
                messageView.setText(message);

            }

            // Builds the content
            if (customView != null) {
                // The custom view fills the inner frame, while the panel takes the content width
                // and wraps its height.
                FrameLayout customPanel = (FrameLayout) inflater.inflate(ResIds.LayoutIds.base_dialog_part_custom,
                        contentParent, false);
                FrameLayout custom = (FrameLayout) customPanel.findViewById(ResIds.ViewIds.sdl__custom);
                if (transparent) {
                    customPanel.setBackgroundResource(android.R.color.transparent);
                    custom.setBackgroundResource(android.R.color.transparent);
                }
                // addView requires customView to have no parent, so the same view cannot be
                // attached by a second create() until it has been removed from the first.
                custom.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT));
                if (hasCustomPadding) {
                    custom.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
                contentParent.addView(customPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (adapter != null) {
                ListView lv = (ListView) inflater.inflate(ResIds.LayoutIds.base_dialog_part_list, contentParent, false);
                lv.setAdapter(adapter);
                lv.setSelector(ResIds.DrawableIds.base_item_bg_selector);
                // The dialog is dismissed before the caller's listener runs, so the listener sees
                // a closed dialog.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                });
                // A value of -1 skips positioning; any other value scrolls the list to that item.
                if (selection != -1) {
                    lv.setSelection(selection);
                }
                contentParent.addView(lv);
            }

            // Buttons are added last, so they sit below the message, the custom view and the list.
            buildButtonPanel(contentParent);

            if (dialog == null) {
                dialog = new CommonDialog(context, ResIds.StyleIds.CommonDialogStyle);
            }

            // The root is the inflated title layout, which holds the content container.
            dialog.setContentView(parent);
            dialog.setCancelable(cancelable);
            dialog.setPositiveButton(positiveButton);
            dialog.setNegativeButton(negativeButton);

            return dialog;
        }

        /**
         * Inflated with no parent, so it becomes the root of the dialog's view tree. Without a
         * title, the title text and its divider are hidden rather than removed.
         */
        private View buildTitleView() {
            View parent = inflater.inflate(ResIds.LayoutIds.base_dialog_part_title, null);
            TextView titleView = (TextView) parent.findViewById(ResIds.ViewIds.sdl__title);
            View titleDivider = parent.findViewById(ResIds.ViewIds.sdl__titleDivider);
            if (title != null) {
                titleView.setText(title);
                titleView.setTextColor(titleColor);
                titleDivider.setBackgroundDrawable(new ColorDrawable(titleDividerColor));
            } else {
                titleView.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
            }
            return parent;
        }

        private void buildButtonPanel(LinearLayout parent) {
            // No panel is added when both texts are null.
            if (negativeText != null || positiveText != null) {
                View buttonPanel = inflater.inflate(ResIds.LayoutIds.base_dialog_part_button_panel, parent, false);
                LinearLayout panel = (LinearLayout) buttonPanel.findViewById(ResIds.ViewIds.dialog_button_panel);

                View divider = buttonPanel.findViewById(ResIds.ViewIds.dialog_horizontal_separator);
                divider.setBackgroundDrawable(new ColorDrawable(buttonDividerColor));

                // A nonzero drawable resource replaces the background of both the panel and its
                // inner row; zero keeps the layout's own.
                if (buttonBackgroundRes != 0) {
                    buttonPanel.setBackgroundResource(buttonBackgroundRes);
                    panel.setBackgroundResource(buttonBackgroundRes);
                }

                // anyButtons is passed through both builder calls so that a separator is added
                // only before the second button. Before Ice Cream Sandwich the positive button
                // comes first; from then on the negative one does. Example: on a newer platform
                // with both texts set, the negative call adds its button and returns true, so the
                // positive call adds a separator first. With only positiveText set, no separator
                // appears.
                boolean anyButtons = false;
                // Button order depends on the platform version
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    anyButtons = buildPositiveButton(panel, anyButtons);
                } else {
                    anyButtons = buildNegativeButton(panel, anyButtons);
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    buildNegativeButton(panel, anyButtons);
                } else {
                    buildPositiveButton(panel, anyButtons);
                }

                parent.addView(buttonPanel);
            }
        }

        /**
         * Returns true if it added a button or one was already present, so the caller knows
         * whether a later button needs a separator.
         */
        private boolean buildNegativeButton(ViewGroup parent, boolean anyButtons) {
            if (negativeText != null) {
                if (anyButtons) {
                    addSeparator(parent);
                }
                negativeButton = (Button) inflater.inflate(ResIds.LayoutIds.base_dialog_part_button, parent, false);
                // onClick uses this fixed id to route the tap to onNegativeClick.
                negativeButton.setId(ResIds.ViewIds.base_sdl__negative_button);
                negativeButton.setText(negativeText);
                negativeButton.setTextColor(negativeTextColor);

                // Transparent dialogs get no state colors; otherwise a new state list is built for
                // this button.
                if (transparent) {
                    negativeButton.setBackgroundResource(android.R.color.transparent);
                } else {
                    negativeButton.setBackgroundDrawable(negativeButtonBackground());
                }

                // Bold only when setBoldButtons(true) stored 2.
                if (boldButtons == 2) {
                    negativeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                negativeButton.setOnClickListener(this);

                // The accessibility binding is applied only in builds that AppDebugUtil reports as
                // not debuggable.
                if (!AppDebugUtil.isDebuggable(context)) {
                    AccessibilityUtils.bindAccessibility(negativeButton, true);
                }
                parent.addView(negativeButton);
                anyButtons = true;
            }
            return anyButtons;
        }

        private boolean buildPositiveButton(ViewGroup parent, boolean anyButtons) {
            if (positiveText != null) {
                if (anyButtons) {
                    addSeparator(parent);
                }
                positiveButton = (Button) inflater.inflate(ResIds.LayoutIds.base_dialog_part_button, parent, false);
                // onClick uses this fixed id to route the tap to onPositiveClick.
                positiveButton.setId(ResIds.ViewIds.base_sdl__positive_button);
                positiveButton.setText(positiveText);
                positiveButton.setTextColor(positiveTextColor);

                if (transparent) {
                    positiveButton.setBackgroundResource(android.R.color.transparent);
                } else {
                    positiveButton.setBackgroundDrawable(positiveButtonBackground());
                }

                // Bold only when setBoldButtons(false) stored 1; the default 0 leaves both buttons
                // regular.
                if (boldButtons == 1) {
                    positiveButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                positiveButton.setOnClickListener(this);

                if (!AppDebugUtil.isDebuggable(context)) {
                    AccessibilityUtils.bindAccessibility(positiveButton, true);
                }
                parent.addView(positiveButton);
                anyButtons = true;
            }
            return anyButtons;
        }

        /**
         * The separator takes the same color as the horizontal divider above the buttons.
         */
        private void addSeparator(ViewGroup parent) {
            View separator = inflater.inflate(ResIds.LayoutIds.base_dialog_part_button_separator, parent, false);
            View divider = separator.findViewById(ResIds.ViewIds.dialog_button_separator);
            divider.setBackgroundDrawable(new ColorDrawable(buttonDividerColor));
            parent.addView(separator);
        }

        /**
         * A StateListDrawable uses the first entry whose states match, so pressed is checked
         * before focused and enabled comes last. Example: a pressed, focused, enabled button shows
         * negativeBgPressed, and a disabled button matches no entry and draws nothing.
         */
        private StateListDrawable negativeButtonBackground() {
            int[] statePressedFocus = {android.R.attr.state_pressed};
            int[] stateFocused = {android.R.attr.state_focused};
            int[] stateActivated = {android.R.attr.state_enabled};

            Drawable normalDrawable = new ColorDrawable(negativeBgNormal);
            Drawable pressedDrawable = new ColorDrawable(negativeBgPressed);
            Drawable focusedDrawable = new ColorDrawable(negativeBgFocused);
            StateListDrawable bgDrawable = new StateListDrawable();
            bgDrawable.addState(statePressedFocus, pressedDrawable);
            bgDrawable.addState(stateFocused, focusedDrawable);
            bgDrawable.addState(stateActivated, normalDrawable);
            return bgDrawable;
        }

        /**
         * Uses the same state order as negativeButtonBackground, with the positive colors.
         */
        private StateListDrawable positiveButtonBackground() {
            int[] statePressedFocus = {android.R.attr.state_pressed};
            int[] stateFocused = {android.R.attr.state_focused};
            int[] stateActivated = {android.R.attr.state_enabled};

            Drawable normalDrawable = new ColorDrawable(positiveBgNormal);
            Drawable pressedDrawable = new ColorDrawable(positiveBgPressed);
            Drawable focusedDrawable = new ColorDrawable(positiveBgFocused);
            StateListDrawable bgDrawable = new StateListDrawable();
            bgDrawable.addState(statePressedFocus, pressedDrawable);
            bgDrawable.addState(stateFocused, focusedDrawable);
            bgDrawable.addState(stateActivated, normalDrawable);
            return bgDrawable;
        }

        /**
         * Both buttons dismiss the dialog first and then call the listener with the same
         * buttonWhich value; taps on other views are ignored. Without a listener, a tap only
         * closes the dialog.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == ResIds.ViewIds.base_sdl__positive_button) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (buttonListener != null) {
                    buttonListener.onPositiveClick(dialog, buttonWhich);
                }
            } else if (v.getId() == ResIds.ViewIds.base_sdl__negative_button) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (buttonListener != null) {
                    buttonListener.onNegativeClick(dialog, buttonWhich);
                }
            }
        }
    }
}
