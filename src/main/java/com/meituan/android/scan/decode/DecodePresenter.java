/*
 * Runs one image decode with a 10-second timeout and relays its progress to a ScanView on the main
 * thread. decode first reports start, then starts a CountDownTimer, then hands the bitmap to d.a
 * with a callback. If the timer finishes, it calls d.a() and reports stop, then timeout. When the
 * callback runs for a live activity, it reports stop and cancels the timer. It then reports either
 * no result or, after passing the result to the listener, result found.
 */
package com.meituan.android.scan.decode;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.edfu.mbar.util.d;
import com.meituan.android.edfu.mbar.util.l;
import com.meituan.android.scan.contract.ScanContract;
import com.meituan.android.scan.mvp.BasePresenter;

import java.lang.ref.WeakReference;

/**
 * 扫码识别逻辑处理
 */
public class DecodePresenter extends BasePresenter<ScanContract.ScanView> {
  /**
   * Holds the timer from the latest decode call; cancelTimer and the decode callback act on this
   * instance.
   */
  private CountDownTimer timer;

  public DecodePresenter(ScanContract.ScanView view) {
    super(view);
  }

  /**
   * 二维码图片解码
   */
  public void decode(Bitmap bitmap, ScanContract.ResultListener resultCallback) {
    notifyDecodeStart();
    // The timer is assigned before d.a runs, so a callback that arrives immediately still finds a
    // timer to cancel.
    startTimer(10 * 1000);// 10秒超时
    d.a(bitmap, new DecodeResultCallback(getActivity(), resultCallback));
  }

  public void cancelTimer() {
    if (timer != null) {
      timer.cancel();
    }
  }

  private void startTimer(int millis) {
    // Ticks once per second, but only onFinish does anything.
    timer = new CountDownTimer(millis, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        //没有结果，超时了，停止解码
        d.a();
        notifyDecodeStop();
        notifyTimeout();
      }
    };
    timer.start();
  }

  private void notifyDecodeStart() {
    if (getView() != null) {
      runOnMain(new Runnable() {
        @Override
        public void run() {
          getView().onDecodeStart();
        }
      });
    }
  }

  private void notifyDecodeStop() {
    if (getView() != null) {
      runOnMain(new Runnable() {
        @Override
        public void run() {
          getView().onDecodeStop();
        }
      });
    }
  }

  private void notifyNoResult() {
    if (getView() != null) {
      runOnMain(new Runnable() {
        @Override
        public void run() {
          getView().onNoResult();
        }
      });
    }
  }

  private void notifyTimeout() {
    if (getView() != null) {
      runOnMain(new Runnable() {
        @Override
        public void run() {
          getView().onTimeout();
        }
      });
    }
  }

  private void notifyResultFound() {
    if (getView() != null) {
      runOnMain(new Runnable() {
        @Override
        public void run() {
          getView().onResultFound();
        }
      });
    }
  }

  private class DecodeResultCallback implements d.c_2 {
    ScanContract.ResultListener callback;
    WeakReference<FragmentActivity> activityRef;

    private DecodeResultCallback(FragmentActivity activity, ScanContract.ResultListener resultCallback) {
      activityRef = new WeakReference<>(activity);
      this.callback = resultCallback;
    }

    @Override
    public void a(l result) {
      // The activity is held weakly so the callback does not keep it alive; if it is gone or
      // finishing, the result is ignored.
      final FragmentActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return;
      }
      notifyDecodeStop();
      cancelTimer();
      // Null or empty decoded text counts as no result, and the listener is not called.
      if (result == null || TextUtils.isEmpty(result.b())) {
        //结果为空
        notifyNoResult();
        return;
      }
      //找到结果
      if (callback != null) {
        // The listener runs on the callback's own thread, before onResultFound is handed to
        // runOnMain.
        callback.onDecoded(result);
      }
      notifyResultFound();

    }
  }
}
