/*
 * Marker-only tracker with no reporting methods. getTracker returns it for
 * chinamobile_login_get_mobile.
 */
package com.meituan.passport.exception.tracking.login;

public class ChinaMobileGetMobileTracker implements LoginTracker{}
