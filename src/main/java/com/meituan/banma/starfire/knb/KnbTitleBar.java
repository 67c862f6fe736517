/*
 * Builds the KNB title bar from plain TextViews. BaseTitleBar calls setupViews and
 * createTitleContent, which fill its left and right containers and its centre. Each side text is
 * wrapped in a TextButton and handed out by the LL, RL and RR getters; LR has no button and
 * returns null. When the page sets an element, the TextButton keeps the style, shows it on its
 * text view through the bar's static showElement and confirms at once.
 */
package com.meituan.banma.starfire.knb;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.widget.BaseTitleBar;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;
import com.sankuai.titans.protocol.webcompat.elements.ElementStyle;
import com.sankuai.titans.protocol.webcompat.elements.ElementWidget;
import com.sankuai.titans.protocol.webcompat.jshost.UiManager;

import org.json.JSONObject;

/**
 * Title bar of the KNB pages: a text title in the centre, a left text button and two right text
 * buttons, whose text views KnbFragment colours. The page sets the buttons (setLLButton on the left
 * one, setRLButton and setRRButton on the right ones).
 */
public class KnbTitleBar extends BaseTitleBar implements UiManager.TitleBar {
    /**
     * Package-private fields; titleText stays null until createTitleContent has run.
     */
    TextView titleText;
    TextView leftText;
    TextView rightText;
    TextView secondRightText;
    private ElementWidget leftButton;
    private ElementWidget rightButton;
    private ElementWidget secondRightButton;

    public KnbTitleBar(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        leftText = addText(leftView);
        // The order of the addView calls sets the order of children in rightView: secondRightText
        // comes first and rightText second, matching what the RL and RR getters return.
        secondRightText = addText(rightView);
        rightText = addText(rightView);
        leftButton = new TextButton(leftText);
        secondRightButton = new TextButton(secondRightText);
        rightButton = new TextButton(rightText);
    }

    @Override
    public ElementWidget getTitleLLBtn() {
        return leftButton;
    }

    @Override
    public ElementWidget getTitleLRBtn() {
        return null;
    }

    @Override
    public ElementWidget getTitleRLBtn() {
        return secondRightButton;
    }

    @Override
    public ElementWidget getTitleRRBtn() {
        return rightButton;
    }

    private TextView addText(LinearLayout side) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // Each text takes its own width and the full height of its side container.
        side.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }

    @Override
    public TitleBarContent createTitleContent() {
        titleText = new TitleText(getContext());
        // One object serves both as the titleText field and as the TitleBarContent the base class
        // places in the centre.
        return (TitleText) titleText;
    }

    private static class TitleText extends TextView implements TitleBarContent {
        TitleText(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
        }

        /**
         * Title content params are ignored; only the title text is kept.
         */
        @Override
        public void setTitleContentParams(JSONObject params) {
        }

        @Override
        public String getTitleText() {
            // getText returns a CharSequence, so a styled title comes back as a plain string.
            return getText().toString();
        }

        @Override
        public void setTitleText(String text) {
            setText(text);
        }
    }

    /**
     * A text button of the bar as the page sets it, shown as the bar shows its elements.
     */
    private static class TextButton implements ElementWidget {
        private final TextView view;
        private ElementStyle element;

        TextButton(TextView view) {
            this.view = view;
        }

        @Override
        public void setElement(ElementStyle style, ElementCallback callback) {
            element = style;
            showElement(view, style);
            // onComplete is called synchronously, right after the style is shown.
            callback.onComplete();
        }

        @Override
        public ElementStyle getElement() {
            // Returns the last style set, or null before the first setElement.
            return element;
        }
    }
}
