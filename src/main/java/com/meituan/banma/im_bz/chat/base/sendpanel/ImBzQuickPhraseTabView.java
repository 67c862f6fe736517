/*
 * One quick-phrase category tab: a title plus an indicator line, restyled through five status
 * codes. setSelectedStatus maps each code to a background drawable, title weight and color, and
 * indicator visibility; the tab layout picks the code from this tab's position relative to the
 * selected tab.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;

public class ImBzQuickPhraseTabView extends RelativeLayout {
    TextView titleView;
    View indicatorLine;

    public ImBzQuickPhraseTabView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ImBzResources.Layout.imbz_quick_phrase_tab_view, this, true);
        this.titleView = findViewById(ImBzResources.Id.title);
        this.indicatorLine = findViewById(ImBzResources.Id.indicator_line);
    }

    /**
     * Both selected codes show the indicator with bold black text; the three unselected codes hide
     * it and use color_666 text, differing only in background rounding.
     */
    public static final int STATUS_SELECTED = 0;
    public static final int STATUS_SELECTED_BOTTOM = 1;
    public static final int STATUS_UNSELECTED_NO_RADIUS = 2;
    public static final int STATUS_UNSELECTED_BOTTOM = 3;
    public static final int STATUS_UNSELECTED_TOP = 4;

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    public void setSelectedStatus(int status) {
        // A value outside these five constants matches no case and leaves the view as it was.
        switch (status) {
            case STATUS_SELECTED_BOTTOM:
                this.setBackground(getResources().getDrawable(ImBzResources.Drawable.bg_imbz_quick_phrase_selected_bottom_radius));
                setTextStyle(true, ImBzResources.ColorIds.black);
                indicatorLine.setVisibility(View.VISIBLE);
                break;
            case STATUS_SELECTED:
                this.setBackground(getResources().getDrawable(ImBzResources.Drawable.bg_imbz_quick_phrase_selected_radius));
                setTextStyle(true, ImBzResources.ColorIds.black);
                indicatorLine.setVisibility(View.VISIBLE);
                break;
            case STATUS_UNSELECTED_NO_RADIUS:
                this.setBackground(getResources().getDrawable(ImBzResources.Drawable.bg_imbz_quick_phrase_unselected_no_radius));
                setTextStyle(false, ImBzResources.ColorIds.color_666);
                // INVISIBLE rather than GONE keeps the line's layout space, so the tab's size
                // stays the same across states.
                indicatorLine.setVisibility(View.INVISIBLE);
                break;
            case STATUS_UNSELECTED_BOTTOM:
                this.setBackground(getResources().getDrawable(ImBzResources.Drawable.bg_imbz_quick_phrase_unselected_bottom_radius));
                setTextStyle(false, ImBzResources.ColorIds.color_666);
                indicatorLine.setVisibility(View.INVISIBLE);
                break;
            case STATUS_UNSELECTED_TOP:
                this.setBackground(getResources().getDrawable(ImBzResources.Drawable.bg_imbz_quick_phrase_unselected_top_radius));
                setTextStyle(false, ImBzResources.ColorIds.color_666);
                indicatorLine.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Bold is faked on the title's paint instead of swapping the typeface; the color argument is a
     * resource id resolved here.
     */
    private void setTextStyle(boolean isBold, int color) {
        TextPaint paint = this.titleView.getPaint();
        paint.setFakeBoldText(isBold);
        this.titleView.setTextColor(getResources().getColor(color));
    }

}
