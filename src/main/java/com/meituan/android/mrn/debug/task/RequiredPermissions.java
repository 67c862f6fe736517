package com.meituan.android.mrn.debug.task;

/**
 * desc: MRN Debug 需要权限的接口
 */
public interface RequiredPermissions {
  String[] getPermissions();
}
