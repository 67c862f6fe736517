package com.meituan.android.mrn.component.boxview.event;

import android.view.View;

/**
 * 盒子组件相关的点击、上报事件
 */
public interface BoxEventListener {

  /**
   * 盒子组件的点击事件
   *
   * @param view 点击的view
   * @param data 点击数据
   */
  void onClick(View view, Object data);

  /**
   * 盒子组件的埋点上报事件
   *
   * @param view 点击的view
   * @param data 上报数据
   */
  void onLxReport(View view, Object data);

}
