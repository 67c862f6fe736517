/*
 * Holds one text style as four fields with defaults fontSize 14, fontBlod 0, fontColor "#000000"
 * and numberOfLines 0, each read and written through a plain getter and setter. TextStyleCache
 * hands out the stored bean itself, so a setter call on a bean from the cache changes what every
 * later lookup of that style id sees.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.styles;

import com.meituan.banma.base.common.model.BaseBean;

public class TextStyleBean extends BaseBean {
    int fontSize = 14;
    int fontBlod = 0;
    String fontColor = "#000000";
    int numberOfLines = 0;

    public int getFontSize(){
        return fontSize;
    }

    public void setFontSize(int fontSize){
        this.fontSize = fontSize;
    }

    public int getFontBlod(){
        return fontBlod;
    }

    public void setFontBlod(int fontBlod){
        this.fontBlod = fontBlod;
    }

    public String getFontColor(){
        return fontColor;
    }

    public void setFontColor(String fontColor){
        this.fontColor = fontColor;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public void setNumberOfLines(int numberOfLines) {
        this.numberOfLines = numberOfLines;
    }
}
