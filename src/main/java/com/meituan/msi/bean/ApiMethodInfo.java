/*
 * Public-field holder for one API method's registration metadata, with a nested name and type pair
 * for each declared parameter; it has no behavior.
 */
package com.meituan.msi.bean;

import java.util.List;

public class ApiMethodInfo {

  public  String  name;

  public  Class<?> requestType;

  public  Class<?> responseType;

  public ComponentType  componentType;

  public  boolean  async;

  public static class ParamInfo{
    public    String name;
    public Class<?> type;
  }

  public List<ParamInfo> params;

  public String description;

}
