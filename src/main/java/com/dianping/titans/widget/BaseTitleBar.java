package com.dianping.titans.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.titans.protocol.webcompat.elements.ElementStyle;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page's title bar: side buttons on the left and right and, between them, the title content
 * the subclass makes. Taps on the content go to the {@link TitleEventListener}.
 */
public abstract class BaseTitleBar extends LinearLayout {

    protected LinearLayout leftView;
    protected LinearLayout rightView;
    protected FrameLayout contentView;
    protected TitleBarContent titleContent;
    protected TitleEventListener eventListener;
    private final Map<String, TextView> elements = new HashMap<>();
    private ImageView titleImage;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTitleBar();
    }

    public void initTitleBar() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = new LinearLayout(getContext());
        leftView.setOrientation(HORIZONTAL);
        contentView = new FrameLayout(getContext());
        rightView = new LinearLayout(getContext());
        rightView.setOrientation(HORIZONTAL);
        addView(leftView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(rightView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleContent = createTitleContent();
        if (titleContent instanceof View) {
            contentView.addView((View) titleContent);
        }
        setupViews();
    }

    /**
     * Called once the bar's views are made; subclasses adjust them here.
     */
    public void setupViews() {
    }

    public abstract TitleBarContent createTitleContent();

    public void setEventListener(TitleEventListener listener) {
        this.eventListener = listener;
    }

    public void setTitleText(String text) {
        if (titleImage != null && titleContent instanceof View) {
            titleImage.setVisibility(GONE);
            ((View) titleContent).setVisibility(VISIBLE);
        }
        if (titleContent != null) {
            titleContent.setTitleText(text);
        }
    }

    public String getTitleText() {
        return titleContent == null ? null : titleContent.getTitleText();
    }

    public void setTitleContentParams(JSONObject params) {
        if (titleContent != null) {
            titleContent.setTitleContentParams(params);
        }
    }

    /**
     * Sets the inner button of the left side (text; the icon's name when there is no text).
     */
    public void setLRButton(String text, String icon, boolean showRedPoint, View.OnClickListener listener) {
        setButton(leftView, text, icon, listener);
    }

    /**
     * Sets the inner button of the right side.
     */
    public void setRLButton(String text, String icon, boolean showRedPoint, View.OnClickListener listener) {
        setButton(rightView, text, icon, listener);
    }

    private void setButton(LinearLayout side, String text, String icon, View.OnClickListener listener) {
        for (int i = side.getChildCount() - 1; i >= 0; i--) {
            if (!elements.containsValue(side.getChildAt(i))) {
                side.removeViewAt(i);
            }
        }
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(icon)) {
            return;
        }
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText(TextUtils.isEmpty(text) ? icon : text);
        button.setOnClickListener(listener);
        side.addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds the page's element {@code name} on the right side; false when the bar already has one of that name.
     */
    public boolean addElement(String name, ElementStyle style) {
        if (elements.containsKey(name)) {
            return false;
        }
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        showElement(view, style);
        rightView.addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        elements.put(name, view);
        return true;
    }

    /**
     * Shows style in the element {@code name}; false when the bar has no such element.
     */
    public boolean replaceElement(String name, ElementStyle style) {
        TextView view = elements.get(name);
        if (view == null) {
            return false;
        }
        showElement(view, style);
        return true;
    }

    /**
     * Removes the element {@code name}; false when the bar has no such element.
     */
    public boolean removeElement(String name) {
        TextView view = elements.remove(name);
        if (view == null) {
            return false;
        }
        rightView.removeView(view);
        return true;
    }

    /**
     * Shows a page's element in view: its text (none when it has only an icon), enabled unless disabled,
     * in its colour when that can be read, else in the colour it had.
     */
    protected static void showElement(TextView view, ElementStyle style) {
        view.setText(style.text);
        view.setEnabled(!style.disable);
        if (!TextUtils.isEmpty(style.color)) {
            try {
                view.setTextColor(android.graphics.Color.parseColor(style.color));
            } catch (IllegalArgumentException e) {
                // a colour Android can't read, such as #fff or rgba(...)
            }
        }
    }

    /**
     * Shows the image at imageUrl in place of the title content.
     */
    public void setTitleImage(String imageUrl) {
        if (titleImage == null) {
            titleImage = new ImageView(getContext());
            titleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            contentView.addView(titleImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (titleContent instanceof View) {
            ((View) titleContent).setVisibility(GONE);
        }
        titleImage.setVisibility(VISIBLE);
        Picasso.h(getContext()).c(imageUrl).into(titleImage);
    }

    /**
     * The centre of the bar.
     */
    public interface TitleBarContent {
        String getTitleText();

        void setTitleText(String text);

        void setTitleContentParams(JSONObject params);
    }

    /**
     * Told of the events of the title content, as JSON.
     */
    public interface TitleEventListener {
        void onEvent(JSONObject event);
    }

    /**
     * The container side of a title bar.
     */
    public interface TitleBarListener {
    }
}
