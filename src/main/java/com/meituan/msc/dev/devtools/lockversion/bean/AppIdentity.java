/*
 * Plain data holder for a project's id, name, description and source path.
 */
package com.meituan.msc.dev.devtools.lockversion.bean;

public class AppIdentity {
  public int projectId;
  public String name;
  public String description;
  public String sourcePath;
}
