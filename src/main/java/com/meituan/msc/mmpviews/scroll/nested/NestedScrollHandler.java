package com.meituan.msc.mmpviews.scroll.nested;

/**
 * Implemented by the main scroll view; nestedId is the sub scroll view's tag.
 */
public interface NestedScrollHandler {

  /**
   * 应用ScrollView嵌套
   * @param nestedId 嵌套Id
   * @param maxTopOffset 最大偏移量
   * @param enableReversedNested 是否支持反向嵌套
   */
  void applyNestedScroll(int nestedId, int maxTopOffset, boolean enableReversedNested);

  /**
   * 取消ScrollView嵌套
   * @param nestedId 嵌套Id
   */
  void releaseNestedScroll(int nestedId);

}
