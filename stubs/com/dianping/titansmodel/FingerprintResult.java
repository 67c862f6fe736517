package com.dianping.titansmodel;

/**
 * Stand-in for the Titans model library's bean (outside code): the device fingerprint the app gives a page.
 */
public class FingerprintResult {
}
