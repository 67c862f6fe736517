/*
 * Adds Activity lifecycle tracking to LifecycleComponent. When the component starts and
 * isTrackingEnabled returns true, onStart registers a private forwarder with the Application, and
 * the forwarder relays each callback to this task's protected hooks. Stopping unregisters the
 * forwarder. Both steps depend on getApplication returning non-null, which the base class never
 * does, so subclasses must override getApplication and isTrackingEnabled to get any callbacks.
 */
package com.meituan.android.mrn.debug.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 感知 Activity 生命周期的抽象任务
 */
public abstract class ActivityAwareTask extends LifecycleComponent {
  /**
   * Held weakly so the task never keeps an Activity alive; getActivity returns null before any
   * Activity is set or after it is collected.
   */
  private WeakReference<Activity> activityRef;
  private LifecycleForwarder lifecycleForwarder;

  protected Activity getActivity() {
    return activityRef != null ? activityRef.get() : null;
  }

  /**
   * Returning null here disables both registration in onStart and unregistration in onStop.
   */
  protected Application getApplication() {
    return null;
  }

  /**
   * Records the most recently started Activity, so getActivity follows whichever screen started
   * last.
   */
  protected void onActivityStarted(Activity activity) {
    activityRef = new WeakReference<>(activity);
  }

  protected void onActivityResumed(Activity activity) {
  }

  protected void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  protected void onActivityPaused(Activity activity) {
  }

  protected void onActivityStopped(Activity activity) {
  }

  protected void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  protected void onActivityDestroyed(Activity activity) {
  }

  protected void onTrackingStarted() {
  }

  /**
   * Defaults to false, so a subclass must opt in before onStart registers any callbacks.
   */
  protected boolean isTrackingEnabled() {
    return false;
  }

  public void setActivity(Activity activity){
    activityRef = new WeakReference<>(activity);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // onTrackingStarted runs only after registration succeeds, so subclasses can set up
    // per-tracking state there.
    if (isTrackingEnabled()) {
      Application application = getApplication();
      if (application != null) {
        lifecycleForwarder = new LifecycleForwarder(this);
        application.registerActivityLifecycleCallbacks(lifecycleForwarder);
        onTrackingStarted();
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Looks up the Application again instead of caching it, so the lookup must still succeed when
    // the task stops.
    Application application = getApplication();
    if (application != null) {
      application.unregisterActivityLifecycleCallbacks(lifecycleForwarder);
    }
  }

  /**
   * Static nested class that reaches the task only through the owner field; each callback is a
   * null-checked pass-through to the matching protected hook.
   */
  private static class LifecycleForwarder implements Application.ActivityLifecycleCallbacks {
    private ActivityAwareTask owner;

    LifecycleForwarder(ActivityAwareTask owner) {
      this.owner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      if (owner != null) {
        owner.onActivityCreated(activity, savedInstanceState);
      }
    }

    @Override
    public void onActivityStarted(Activity activity) {
      if (owner != null) {
        owner.onActivityStarted(activity);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
      if (owner != null) {
        owner.onActivityResumed(activity);
      }
    }

    @Override
    public void onActivityPaused(Activity activity) {
      if (owner != null) {
        owner.onActivityPaused(activity);
      }
    }

    @Override
    public void onActivityStopped(Activity activity) {
      if (owner != null) {
        owner.onActivityStopped(activity);
      }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      if (owner != null) {
        owner.onActivitySaveInstanceState(activity, outState);
      }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      if (owner != null) {
        owner.onActivityDestroyed(activity);
      }
    }
  }
}
