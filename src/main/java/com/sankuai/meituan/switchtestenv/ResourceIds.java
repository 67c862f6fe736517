/*
 * Collects the generated R resource ids of the test-environment switcher into nested constant
 * holders grouped by resource kind. Other code can then reach layouts, views, menus and strings
 * through one class. Each field copies the R value of the same name.
 */
package com.sankuai.meituan.switchtestenv;

/** 资源 id 常量 */
public final class ResourceIds {
  /**
   * Layout resource ids, each named exactly as its R.layout entry.
   */
  public static final class LayoutIds {
    public static final int listitem_devmode_testenv = R.layout.listitem_devmode_testenv;
    public static final int listitem_devmode_testenvurl = R.layout.listitem_devmode_testenvurl;
    public static final int devmode_testenvurl = R.layout.devmode_testenvurl;
    public static final int dev_onekeyswitch_edit_url_layout = R.layout.dev_onekeyswitch_edit_url_layout;
  }

  /**
   * View ids from R.id. The http and https entries come in parallel env and prod groups, each with
   * a layout, name and url id.
   */
  public static final class ViewIds {
    public static final int refresh = R.id.refresh;
    public static final int custom = R.id.custom;
    public static final int name = R.id.name;
    public static final int editurl = R.id.editurl;
    public static final int module_layout = R.id.module_layout;
    public static final int modulename = R.id.modulename;
    public static final int env_http_layout = R.id.env_http_layout;
    public static final int env_http_name = R.id.env_http_name;
    public static final int env_http_url = R.id.env_http_url;
    public static final int env_https_layout = R.id.env_https_layout;
    public static final int env_https_name = R.id.env_https_name;
    public static final int env_https_url = R.id.env_https_url;
    public static final int envswitch = R.id.envswitch;
    public static final int list = R.id.list;
    public static final int prod_http_layout = R.id.prod_http_layout;
    public static final int prod_http_name = R.id.prod_http_name;
    public static final int prod_http_url = R.id.prod_http_url;
    public static final int prod_https_layout = R.id.prod_https_layout;
    public static final int prod_https_name = R.id.prod_https_name;
    public static final int prod_https_url = R.id.prod_https_url;
    public static final int scan = R.id.scan;
  }

  /**
   * Holds the single menu resource id.
   */
  public static final class MiscIds {
    public static final int devmode_testenv_refresh = R.menu.devmode_testenv_refresh;
  }

  /**
   * String resource ids, named as their R.string entries.
   */
  public static final class StringIds {
    public static final int dev_switch_test_env = R.string.dev_switch_test_env;
    public static final int dev_switch_test_env_fail = R.string.dev_switch_test_env_fail;
    public static final int dev_switch_test_env_success = R.string.dev_switch_test_env_success;
    public static final int dev_switch_test_env_url_fail = R.string.dev_switch_test_env_url_fail;
  }
}
