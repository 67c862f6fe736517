package com.meituan.banma.starfire.library.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 声明当权限拒绝时的回调方法，对应{@link PermissionCallback#onFailed(int, java.util.List)}方法。
 * </p>
 *
*/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    /**
     * 指定请求码。
     */
    int requestCode() default 0;
}
