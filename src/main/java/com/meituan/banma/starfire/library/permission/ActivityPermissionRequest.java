/*
 * The builder type returned for an Activity; its chained calls keep returning this type.
 */
package com.meituan.banma.starfire.library.permission;

public interface ActivityPermissionRequest extends PermissionBuilder<ActivityPermissionRequest> {
}
