/*
 * Entry points for permission requests: each wraps the Activity or Context in a target and returns
 * a new PermissionBuilderImpl around it.
 */
package com.meituan.banma.starfire.library.permission;

import android.app.Activity;
import android.content.Context;

import com.meituan.banma.starfire.library.permission.target.ActivityTarget;
import com.meituan.banma.starfire.library.permission.target.ContextTarget;

public class PermissionManager {

	/**
	 * Activity
	 */
	public static ActivityPermissionBuilder forActivity(Activity activity) {
		// Returns the narrower ActivityPermissionBuilder type for activities.
		return new PermissionBuilderImpl(new ActivityTarget(activity));
	}

	/**
	 * 通用方法
	 */
	public static PermissionBuilder forContext(Context context) {
		return new PermissionBuilderImpl(new ContextTarget(context));
	}
}
