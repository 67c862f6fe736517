/*
 * KNB web fragment hosted by BaseKNBWebViewActivity. onAttach stores the activity as both page and
 * activity listener, and onCreate builds a title bar configuration with app drawables and a
 * KnbTitleBar. onViewCreated recolors that bar's texts, and onActivityCreated configures the
 * WebView, hands the stored listeners to the core, loads the "url" argument and shows or hides the
 * title bar. The lifecycle order is relied on: titleBar exists only after onCreate, and the
 * listeners saved in onAttach reach the core only in onActivityCreated.
 */
package com.meituan.banma.starfire.knb;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.ui.activity.BaseKNBWebViewActivity;
import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.meituan.android.knb.d.KnbActivityListener;
import com.sankuai.meituan.android.knb.d.KnbPageListener;
import com.sankuai.meituan.android.knb.KnbCore;

public class KnbFragment extends KNBWebFragment {
  KnbTitleBar titleBar;
  boolean hasToolbar = true;
  private KnbPageListener pageListener;
  private KnbActivityListener activityListener;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Precondition: the host activity must be a BaseKNBWebViewActivity, which serves as both
    // listeners, otherwise these casts throw ClassCastException.
    pageListener = (BaseKNBWebViewActivity) activity;
    activityListener = (BaseKNBWebViewActivity) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final com.dianping.titans.ui.TitleBarConfig titleBarConfig = new com.dianping.titans.ui.TitleBarConfig();
    titleBarConfig.setBackIconRes(R.drawable.knb_back);
    titleBarConfig.setCloseIconRes(R.drawable.knb_close);
    titleBarConfig.setBackTextRes(R.drawable.knb_back);
    titleBarConfig.setSearchIconRes(R.drawable.knb_search);
    titleBarConfig.setSearchBoxIconRes(R.drawable.knb_search);
    titleBarConfig.setShareIconRes(R.drawable.knb_share);
    titleBarConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.knb_toolbar_bg));
    titleBar = new KnbTitleBar(getContext());
    titleBarConfig.setTitleBar(titleBar);
    c.h().a(titleBarConfig);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // 此处用于调整titlebar字体颜色
    titleBar.titleText.setTextColor(getResources().getColor(R.color.black));
    titleBar.leftText.setTextColor(getResources().getColor(R.color.black));
    titleBar.rightText.setTextColor(getResources().getColor(R.color.black));
    titleBar.secondRightText.setTextColor(getResources().getColor(R.color.black));
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    c.b(false);
    c.c(false);
    c.j().getSettings().setDomStorageEnabled(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      c.j().getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    if (Build.DEVICE.equals("vbox86p")) {
      // 降级到软件加速
      c.j().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    c.a(pageListener);
    c.a(activityListener);
    // When the argument is absent it defaults to true, and it must be read before updateTitleBar
    // below, which branches on it.
    hasToolbar = getArguments().getBoolean("has_toolbar", true);
    e().a(getArguments().getString("url"));
    updateTitleBar();
  }

  public void updateTitleBar() {
    // Only the presence of a "notitlebar" argument is checked, not its value, and when present
    // hasToolbar is ignored entirely.
    if (getArguments().getString("notitlebar") != null) {
      return;
    }
    if (hasToolbar) {
      c.h().b();
    } else {
      c.h().a();
    }
  }

  /**
   * Exposes the inherited core field c to callers outside the fragment.
   */
  public KnbCore getKnbCore() {
    return c;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
