package com.dianping.titansmodel;

/**
 * Stand-in for the Titans model library's bean (outside code): city information the app gives a page.
 */
public class CityInfo {
}
