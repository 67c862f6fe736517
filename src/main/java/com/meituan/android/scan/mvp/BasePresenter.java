/*
 * Base for presenters that reach their view through a dynamic proxy holding the real view weakly.
 * attach records the view, optionally caches its activity, and builds a proxy over the interfaces
 * of the view's class and its superclasses. Each proxy call is forwarded only while the presenter
 * is attached, not destroyed, and the view is still reachable; otherwise it returns null.
 * runOnMain runs a task on the main thread, immediately or by posting, but only while attached.
 * getActivity derives the activity from a FragmentActivity or Fragment view when none is cached.
 */
package com.meituan.android.scan.mvp;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

public abstract class BasePresenter<VIEW> {
  /**
   * Shared by every presenter; it is bound to the main looper, so posted tasks run there.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  private VIEW view;
  private boolean destroyed = false;
  private boolean attached = false;
  private FragmentActivity activity;
  private BasePresenter<VIEW>.ViewProxyHandler viewHandler;

  public BasePresenter(VIEW view) {
    attach(view);
  }

  /**
   * VIEW可以是Activity或fragment
   */
  public FragmentActivity getActivity() {
    // The activity is cached only when requiresActivity returns true; otherwise it is resolved
    // from the weakly held view on each call and may be null.
    if (activity == null && attached) {
      //未缓存activity时从view动态获取
      return resolveActivity((VIEW) viewHandler.getView());
    }
    return activity;
  }

  protected void runOnMain(Runnable runnable) {
    runIfAttached(runnable, true);
  }

  /**
   * With safe set to false, the task runs even when the presenter is not attached.
   */
  protected void runIfAttached(Runnable runnable, boolean safe) {
    if (!safe || isAttached()) {
      // Off the main thread the task is posted and runs later, so attachment is checked only when
      // it is posted.
      if (Looper.myLooper() != Looper.getMainLooper()) {
        mainHandler.post(runnable);
      } else {
        runnable.run();
      }
    }
  }

  /**
   * 此方法也是构造方法调用的，所以attach结束之后，presenter一定是处于可用状态 {@link #isAttached()}
   * 如果当前已经是attached，则会替换为新的view
   */
  @CallSuper
  public void attach(@NonNull VIEW view) {
    attached = true;
    if (requiresActivity()) {
      activity = resolveActivity(view);
    }
    // A new handler and proxy replace any earlier ones, so getView then returns the proxy for the
    // new view.
    viewHandler = new ViewProxyHandler(view);
    this.view = (VIEW) Proxy.newProxyInstance(
        getClass().getClassLoader(),
        getProxyInterfaces(view.getClass()),
        //VIEW本身是个（多层）接口,所以可以动态代理
        viewHandler);
  }

  /**
   * 获取类实现的所有接口，包括递归基类的接口
   */
  private Class<?>[] getProxyInterfaces(Class<?> clazz) {
    Class<?>[] interfaces = collectInterfaces(clazz);
    // The set removes interfaces gathered from more than one class, because Proxy.newProxyInstance
    // rejects repeated interfaces.
    HashSet<Class<?>> set = new HashSet<>(Arrays.asList(interfaces));
    return set.toArray(new Class[0]);
  }

  /**
   * Only interfaces declared directly on each class in the chain are collected, not the interfaces
   * those interfaces extend.
   */
  private Class<?>[] collectInterfaces(Class<?> clazz) {
    Class<?>[] baseInterfaces = clazz.getInterfaces();
    if (clazz.getSuperclass() != null) {
      Class<?>[] superInterfaces = collectInterfaces(clazz.getSuperclass());
      if (superInterfaces != null) {
        baseInterfaces = concatArrays(baseInterfaces, superInterfaces);
      }
    }
    return baseInterfaces;
  }

  public boolean isAttached() {
    // state ensure
    return attached && !destroyed && viewHandler != null && viewHandler.isViewAlive();
  }

  public VIEW getView() {
    return view;
  }

  protected boolean requiresActivity() {
    return false;
  }

  private FragmentActivity resolveActivity(VIEW view) {
    FragmentActivity activity = null;
    if (view != null) {
      if (view instanceof FragmentActivity) {
        activity = (FragmentActivity) view;
      } else if (view instanceof Fragment) {
        activity = ((Fragment) view).getActivity();
      }
    }
    return activity;
  }

  /**
   * Example: head [A] with tails [B, C] and null gives [A, B, C]; null tails add no length and are
   * skipped.
   */
  public static <T> T[] concatArrays(@NonNull T[] head,
      @NonNull T[]... tails) {
    int addsLen = tails.length;
    if (addsLen > 0) {
      int len = head.length;
      int offset = head.length;
      for (int i = 0; i < addsLen; i++) {
        if (tails[i] != null) {
          len += tails[i].length;
        }
      }
      head = Arrays.copyOf(head, len);
      for (int i = 0; i < addsLen; ++i) {
        if (tails[i] != null && tails[i].length != 0) {
          System.arraycopy(tails[i], 0, head, offset, tails[i].length);
          offset += tails[i].length;
        }
      }
    }
    return head;
  }


  private class ViewProxyHandler implements InvocationHandler {

    final WeakReference<VIEW> viewRef;

    public ViewProxyHandler(VIEW view) {
      this.viewRef = new WeakReference<VIEW>(view);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      // state ensure
      if (isAttached()) {
        VIEW view = viewRef.get();
        if (view != null) {
          return method.invoke(view, args);
        }
      }
      return null;
    }

    private boolean isViewAlive() {
      return viewRef != null && viewRef.get() != null;
    }

    private VIEW getView() {
      return viewRef.get();
    }
  }
}
