/*
 * Attaches one shared AccessibilityDelegate to component views when the custom aria setting is
 * enabled. The delegate is built on the first qualifying call and reused for every later view, so
 * it keeps no per-view state and reads everything from the host it receives. For an MSCViewPager
 * host whose adapter is a ViewPagerAdapter, it sets a "page X of Y" content description in Chinese
 * or English, depending on the default locale. Other hosts keep only the platform node info.
 */
package com.meituan.msc.viewkit;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.mmpviews.swiper.MSCViewPager;
import com.meituan.msc.mmpviews.swiper.ViewPagerAdapter;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Locale;

/**
 * 辅助Android无障碍服务实现的Helper。
 */
public class AccessibilityHelper {

  /**
   * This flag guards lazy creation of the shared delegate and is unsynchronized, which is
   * consistent with the UiThread contract on the installer.
   */
  private static boolean installed = false;
  private static View.AccessibilityDelegate delegate;

  /**
   * 为View安装自定义AccessibilityDelegate，实现自定义无障碍服务能力。
   * 首次调用时才创建Delegate实例，后续调用会复用。
   * @param view Component View。
   * @param context 调用上下文。
   */
  @UiThread
  public static void installAccessibilityDelegate(View view, Context context) {
    if (view == null || context == null) {
      return;
    }
    // The setting is checked on every call, so a view passed while the setting is off gets no
    // delegate at all.
    if (!MSCRenderRealtimeConfig.isCustomAriaContentDescriptionEnabled()) {
      return;
    }
    if (!installed) {
      delegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfo info) {
          // The platform defaults are filled in first, so the custom description is added on top
          // of them rather than replacing the whole node info.
          super.onInitializeAccessibilityNodeInfo(host, info);
          try {
            final boolean ch = isChineseLocale(host.getContext());
            if (host instanceof MSCViewPager) {
              // 对于MSCViewPager组件，设置无障碍当前页描述。
              MSCViewPager mscViewPager = (MSCViewPager) host;
              if (!(mscViewPager.getAdapter() instanceof ViewPagerAdapter)) {
                return;
              }
              final ViewPagerAdapter adapter = (ViewPagerAdapter) mscViewPager.getAdapter();
              // The current item is mapped through getPagePosition before it is shown one-based;
              // for example, a position of 2 with a count of 5 gives "Page 3 of 5".
              final int position = adapter.getPagePosition(mscViewPager.getCurrentItem());
              final int count = adapter.getPageCount();
              if (ch) {
                info.setContentDescription(String.format("第%s页，共%s页", position + 1, count));
              } else {
                info.setContentDescription(String.format("Page %s of %s", position + 1, count));
              }
            }
          } catch (Exception e) {
            // 确保前向兼容，保证异常场景下也能正常工作，只是无法享受功能加成。
            MSCLogger.info("[MSCAriaHelper]", String.format("fail to set custom aria description, err[%s]", e));
          }
        }
      };
      installed = true;
    }
    view.setAccessibilityDelegate(delegate);
  }

  /**
   * @param context 调用上下文。
   * @return 是否中文环境。
   */
  private static boolean isChineseLocale(Context context) {
    return "zh".equals(Locale.getDefault().getLanguage());
  }
}
