/*
 * Shows a loading dialog built in one of two styles and defers its appearance so that short
 * operations never flash it. A LoadingBuilder subclass fills a LinearLayout container with a
 * progress view, and optionally a message view, then wraps it in an AlertDialog. showDelayed()
 * posts a message to the main looper, and the dialog appears 100 ms later only if it is still not
 * showing and the activity is alive. dismiss() cancels a pending show as well as hiding a visible
 * dialog. The activity is held through a WeakReference and checked before showing.
 */
package com.meituan.android.yoda.widget.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.util.ToastUtils;
import com.meituan.android.yoda.util.ViewUtils;

import java.lang.ref.WeakReference;

public final class LoadingDialogHelper {

  /**
   * The only message the handler acts on; dismiss() removes it from the queue.
   */
  private static final int MSG_SHOW = 11;
  private android.support.v7.app.AlertDialog dialog;
  private WeakReference<Activity> activityRef;
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler(Looper.getMainLooper()) { // Local Handler: 非静态匿名内部类，持有外部类对象引用，直到Message消息被触发执行。
      @Override
      public void handleMessage(Message msg) {
          // Checking again at delivery time skips showing if the dialog became visible some other
          // way during the delay.
          if (msg.what == MSG_SHOW && !isShowing()) {
              try {
                  Activity mActivity = activityRef.get();
                  if (mActivity != null && !ViewUtils.isActivityGone(mActivity)) {
                      dialog.show();
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
      }
  };

  /**
   * Touches outside the dialog do not cancel it, although the builders mark it cancelable, so
   * other cancel paths such as the back key stay enabled.
   */
  private LoadingDialogHelper(android.support.v7.app.AlertDialog dialog) {
      this.dialog = dialog;
      this.dialog.setCanceledOnTouchOutside(false);
  }

  private LoadingDialogHelper(android.support.v7.app.AlertDialog dialog, Activity mActivity) {
      this(dialog);
      this.activityRef = new WeakReference<>(mActivity);
  }

  public boolean isShowing() {
      return dialog.isShowing();
  }

  /**
   * At most one show is pending at a time. For example, calls at 0 ms and 50 ms queue one message,
   * and the dialog appears once at about 100 ms.
   */
  public void showDelayed() {
      if (!isShowing() && !handler.hasMessages(MSG_SHOW)) {
          handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW), 100);
      }
  }

  /**
   * Removing the pending message first means a dismiss within 100 ms of showDelayed() keeps the
   * dialog from ever appearing. The return is true only when a visible dialog was actually closed.
   */
  public boolean dismiss() {
      handler.removeMessages(MSG_SHOW);
      if (isShowing()) {
          dialog.dismiss();
          return true;
      }
      return false;
  }

  /**
   * Each subclass constructor must set builder and container, because build() calls
   * builder.create() and setMessage() relies on attachContent() adding to container.
   */
  public abstract static class LoadingBuilder {

      protected android.support.v7.app.AlertDialog.Builder builder;
      protected LinearLayout container;
      protected TextView messageView;
      protected Activity activity;

      /**
       * @param activity 外部调用Activity，构建Dialog
       * @param style    当前采用的加载风格，0 为横向进度条，1 为 iOS 风格
       * @return 具体的Loading构建器
       */
      public static LoadingBuilder create(Activity activity, @IntRange(from = 0, to = 1) int style) {
          // Style 0 gives the horizontal bar tinted with the configured progress color. Style 1,
          // and any out-of-range value, give the iOS style.
          switch (style) {
              case 1:
                  return new IosLoadingBuilder(activity);
              case 0:
                  return new HorizontalLoadingBuilder(activity,
                      UiConfigManager.getInstance().getProgressColor()
                  );
              default:
                  return new IosLoadingBuilder(activity);
          }
      }

      protected LoadingBuilder(Activity activity) {
          this.activity = activity;
      }

      /**
       * description:
       * 向容器中添加用于显示消息的TextView，由子类实现
       */
      abstract LoadingBuilder attachContent();

      public LoadingBuilder setMessage(String message) {
          if (!TextUtils.isEmpty(message)) {
              // A text view is attached when none exists or the existing one has been detached.
              // Later calls reuse an attached view instead of adding another.
              if (messageView == null || messageView.getParent() == null) {
                  attachContent();
              }
              // IosLoadingBuilder's attachContent() creates no view, so for that style the message
              // is ignored rather than causing a crash.
              if (messageView != null) {
                  messageView.setText(message);
              }
          }
          return this;
      }

      public LoadingDialogHelper build() {
          return new LoadingDialogHelper(builder.create(), activity);
      }
  }

  private static class HorizontalLoadingBuilder extends LoadingBuilder {

      /**
       * The same 30 dp value pads the container's sides and separates the message from the spinner
       * through the text's left margin.
       */
      private static final int padding = (int) ToastUtils.dp2px(30);
      private static final int verticalPadding = (int) ToastUtils.dp2px(20);

      private HorizontalLoadingBuilder(@NonNull Activity activity, int progressColor) {
          super(activity);
          container = new LinearLayout(this.activity);
          container.setOrientation(LinearLayout.HORIZONTAL);
          container.setGravity(Gravity.CENTER_VERTICAL);
          container.setPadding(padding, verticalPadding, padding, verticalPadding);
          builder = new AlertDialog.Builder(activity)
              .setCancelable(true)
              .setView(container);

          ProgressBar progressImageView = new ProgressBar(activity);
          // The ProgressBar is indeterminate here, so the tint colors the spinning indicator.
          ViewUtils.setIndeterminateTint(progressImageView, progressColor);
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
              .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          params.gravity = Gravity.CENTER_VERTICAL;
          container.addView(progressImageView, params);
      }

      @Override
      LoadingBuilder attachContent() {
          messageView = new AppCompatTextView(this.activity);
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
              .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          params.gravity = Gravity.CENTER_VERTICAL;
          params.leftMargin = padding;
          container.addView(messageView, params);
          return this;
      }
  }

  private static class IosLoadingBuilder extends LoadingBuilder {

      private static final int largePadding = (int) ToastUtils.dp2px(30);
      private static final int smallPadding = (int) ToastUtils.dp2px(15);
      private static final int bottomPadding = smallPadding + (int) ToastUtils.dp2px(10);
      private static final int topPadding = largePadding;

      private IosLoadingBuilder(@NonNull Activity activity) {
          super(activity);
          container = new LinearLayout(this.activity);
          container.setOrientation(LinearLayout.VERTICAL);
          container.setGravity(Gravity.CENTER_HORIZONTAL);
          builder = new AlertDialog.Builder(activity, R.style.YodaAlertDialogStyle_IOSLoading)
              .setCancelable(true)
              .setView(container);

          // The layout is inflated without a parent, so its root XML layout params are not
          // applied; explicit WRAP_CONTENT params are supplied when it is added instead.
          ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.yoda_layout_progress, null);
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
          container.addView(viewGroup, params);
      }

      @Override
      LoadingBuilder attachContent() {
          // Returns without attaching anything, which is why setMessage() has no visible effect
          // for this style.
          return this;
      }
  }
}
