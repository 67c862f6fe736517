/*
 * Keeps a map text label's state on the Java side. The constructor copies the text, position or
 * positions, alignment, colours, font size, rotation and typeface from TextOptions, and takes the
 * zoom range from the map instead. It passes the overlay kind "text", the z-index and the
 * visibility up to MapOverlay. Each setter stores its value and then calls the inherited
 * changed(). Each getter returns its stored field as it is.
 */
package com.sankuai.meituan.mapsdk.core;

import android.graphics.Typeface;

import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.TextOptions;
import com.sankuai.meituan.mapsdk.core.interfaces.TextInterface;

import java.util.List;

/**
 * A text of a map at a position (or along positions), shown between its minimum and maximum zoom.
 */
class MapText extends MapOverlay implements TextInterface {

    private String text;
    private LatLng position;
    private List<LatLng> positions;
    private float alignX;
    private float alignY;
    private int backgroundColor;
    private int fontColor;
    private int fontSize;
    private float rotate;
    private Typeface typeface;
    /**
     * Starts at 0 because the constructor copies no spacing from the options; setTextSpacing is
     * its only writer.
     */
    private float textSpacing;
    private float minZoomLevel;
    private float maxZoomLevel;

    MapText(MapImpl map, TextOptions options) {
        // Only the kind, z-index and visibility go to the superclass; every other value is kept in
        // this class's own fields.
        super(map, "text", options.getzIndex(), options.isVisible());
        this.text = options.getText();
        this.position = options.getPosition();
        this.positions = options.getPositions();
        this.alignX = options.getAlignX();
        this.alignY = options.getAlignY();
        this.backgroundColor = options.getBackgroundColor();
        this.fontColor = options.getFontColor();
        this.fontSize = options.getFontSize();
        this.rotate = options.getRotate();
        this.typeface = options.getTypeface();
        // The zoom bounds are not read from TextOptions: they are float copies of the map's
        // limits, read once here. By default the label therefore spans the whole zoom range the
        // map allowed when this text was made.
        this.minZoomLevel = map.getMinZoomLevel();
        this.maxZoomLevel = map.getMaxZoomLevel();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        // Each setter assigns its field first and only then calls changed(), so whatever changed()
        // triggers sees the new value. No setter checks for null, or for a minimum zoom above the
        // maximum.
        changed();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    @Override
    public List<LatLng> getPositions() {
        return positions;
    }

    @Override
    public void setPositions(List<LatLng> positions) {
        // Keeps the caller's list itself, so later edits the caller makes to that list are not
        // followed by a changed() call.
        this.positions = positions;
        changed();
    }

    @Override
    public float getAlignX() {
        return alignX;
    }

    @Override
    public float getAlignY() {
        return alignY;
    }

    @Override
    public void setAlign(int alignX, int alignY) {
        // The int arguments are widened to float here, so setAlign(1, 2) makes getAlignX return
        // 1.0f and getAlignY return 2.0f.
        this.alignX = alignX;
        this.alignY = alignY;
        changed();
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        changed();
    }

    @Override
    public int getFontColor() {
        return fontColor;
    }

    @Override
    public void setFontColor(int color) {
        this.fontColor = color;
        changed();
    }

    @Override
    public int getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        changed();
    }

    @Override
    public float getRotate() {
        return rotate;
    }

    @Override
    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    @Override
    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        changed();
    }

    @Override
    public void setTextSpacing(float spacing) {
        this.textSpacing = spacing;
        changed();
    }

    @Override
    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    @Override
    public void setMinZoomLevel(float minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
        changed();
    }

    @Override
    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    @Override
    public void setMaxZoomLevel(float maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
        changed();
    }
}
