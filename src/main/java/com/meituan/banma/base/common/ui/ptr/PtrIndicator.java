/*
 * Tracks the vertical pull distance of a pull-to-refresh gesture and answers threshold questions
 * about it. Touch input arrives through onPress, onMove and onRelease. onMove turns each raw
 * finger delta into an offset, damping the vertical part by resistance, and stores it in offsetX
 * and offsetY. setCurrentPosition records a new position and keeps the old one, so the crossing
 * checks can compare two consecutive positions. The refresh threshold is headerHeight times a
 * ratio, so it stays 0 until setHeaderHeight runs.
 */
package com.meituan.banma.base.common.ui.ptr;

import android.graphics.PointF;

/**
 * 下拉刷新过程状态
 */
public class PtrIndicator {

    /**
     * Pixel pull distance at which a release triggers a refresh; updateHeight keeps it equal to
     * headerHeight * ratio, e.g. 100 * 1.2 = 120.
     */
    protected int offsetToRefresh = 0;
    //上一次触摸点位置
    private PointF lastPos = new PointF();
    private int currentPos = 0;
    private int previousPos = 0;
    private int pressedPos = 0;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    /**
     * Divides only the vertical finger delta: a 17px drag with 1.7 becomes a 10px offset, while
     * the horizontal delta stays raw.
     */
    private float resistance = 1.7f;

    //是否接触屏幕
    private boolean touching = false;
    private float offsetX;
    private float offsetY;
    /**
     * -1 means unset, so getOffsetToKeepHeaderWhileLoading falls back to headerHeight.
     */
    private int offsetToKeepHeaderWhileLoading = -1;
    private int headerHeight;
    /**
     * Position saved by markRefreshPos for the hasMovedAboveMark comparison, which also counts
     * equality as above.
     */
    private int markPos = 0;

    public boolean isTouching() {
        return touching;
    }

    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void onRelease() {
        touching = false;
    }

    public void markRefreshPos() {
        markPos = currentPos;
    }

    public boolean hasMovedAboveMark() {
        return currentPos >= markPos;
    }

    /**
     * 更新位置
     *
     * @param x      x坐标
     * @param y      y坐标
     * @param offset 偏移值
     * @param change 改变值
     */
    protected void updatePosition(float x, float y, float offset, float change) {
        setOffset(offset, (change / resistance));
    }

    /**
     * 设置刷新高度与顶部高度的比率
     *
     * @param ratio
     */
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioOfHeaderHeightToRefresh = ratio;
        // Recomputed at once, so a header height set earlier still applies; with headerHeight 0
        // the threshold stays 0.
        this.offsetToRefresh = (int) (headerHeight * ratio);
    }

    public float getRatioOfHeaderHeightToRefresh() {
        return ratioOfHeaderHeightToRefresh;
    }

    public int getOffsetToRefresh() {
        return this.offsetToRefresh;
    }

    public void setOffsetToRefresh(int offset) {
        // Inverse of setRatioOfHeaderHeightToRefresh: offset 150 over header 100 gives ratio 1.5,
        // so a later setHeaderHeight keeps the same proportion.
        this.ratioOfHeaderHeightToRefresh = offset * 1.0f / headerHeight;
        this.offsetToRefresh = offset;
    }

    public void onPress(float x, float y) {
        touching = true;
        // Remembered so hasPositionChanged can tell whether this gesture has moved the header at
        // all.
        pressedPos = currentPos;
        lastPos.set(x, y);
    }

    public final void onMove(float x, float y) {
        float offsetX = x - lastPos.x;
        float offsetY = y - lastPos.y;
        // The delta is measured against the previous move event, not the press point, and lastPos
        // then advances.
        updatePosition(x, y, offsetX, offsetY);
        lastPos.set(x, y);
    }

    protected void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getLastPosition() {
        return previousPos;
    }

    public int getCurrentPosition() {
        return currentPos;
    }

    public final void setCurrentPosition(int current) {
        previousPos = currentPos;
        currentPos = current;
        // previousPos is already updated here, so subclasses receive the old value as previous.
        onPositionChanged(current, previousPos);
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        updateHeight();
    }

    protected void updateHeight() {
        this.offsetToRefresh = (int) (ratioOfHeaderHeightToRefresh * headerHeight);
    }

    /**
     * Copies only the two positions and headerHeight; offsetToRefresh and the ratio are not
     * recomputed.
     */
    public void updateFrom(PtrIndicator ptrSlider) {
        currentPos = ptrSlider.currentPos;
        previousPos = ptrSlider.previousPos;
        headerHeight = ptrSlider.headerHeight;
    }

    public boolean hasMovedFromStart() {
        return currentPos > 0;
    }

    public boolean hasJustLeftStartPosition() {
        // 上一位置在Start位置，且当前已离开Start位置
        return previousPos == 0 && hasMovedFromStart();
    }

    public boolean hasJustBackToStart() {
        // 上一位置不在Start位置，且当前在Start位置
        return previousPos != 0 && isInStartPosition();
    }

    /**
     * 是否已经移动到刷新高度
     *
     * @return
     */
    public boolean isOverOffsetToRefresh() {
        return currentPos >= getOffsetToRefresh();
    }

    public boolean hasPositionChanged() {
        return currentPos != pressedPos;
    }

    public boolean isInStartPosition() {
        return currentPos == 0;
    }

    public boolean hasJustReachedRefreshOffset() {
        // True only on the step that crosses the threshold upward: previous 110, current 125,
        // threshold 120 gives true; the next step from 125 gives false.
        return previousPos < getOffsetToRefresh() && currentPos >= getOffsetToRefresh();
    }

    public boolean isOverHeaderHeight() {
        // Also a crossing test: true only on the move that first reaches headerHeight from below.
        return previousPos < headerHeight && currentPos >= headerHeight;
    }

    public boolean isOverKeepHeight() {
        return currentPos > getOffsetToKeepHeaderWhileLoading();
    }

    public void setOffsetToKeepHeaderWhileLoading(int offset) {
        offsetToKeepHeaderWhileLoading = offset;
    }

    public int getOffsetToKeepHeaderWhileLoading() {
        // A negative stored value means unset, so the header height is the default keep-height.
        return offsetToKeepHeaderWhileLoading >= 0 ? offsetToKeepHeaderWhileLoading : headerHeight;
    }

    public boolean isMovingUp(int id) {
        return id < 0;
    }

    public boolean isAtPosition(int idxCurrent) {
        return currentPos == idxCurrent;
    }

    protected void onPositionChanged(int current, int previous) {
        // Subclass can override this method
    }

}
