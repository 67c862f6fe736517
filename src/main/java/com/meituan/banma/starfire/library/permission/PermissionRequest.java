/*
 * A type for a running request that adds nothing beyond cancel().
 */
package com.meituan.banma.starfire.library.permission;

public interface PermissionRequest  extends com.meituan.banma.starfire.library.permission.Cancelable {
}
