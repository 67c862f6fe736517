/*
 * Empty marker type, so callers cast to a concrete tracker to report anything.
 */
package com.meituan.passport.exception.tracking.login;

public interface LoginTracker {}
