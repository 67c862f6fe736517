package com.dianping.titansmodel;

/**
 * Stand-in for the Titans model library's bean (outside code): account or login information the app gives a page.
 */
public class FileAccessInfo {
}
