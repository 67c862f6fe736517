package com.meituan.banma.starfire.library.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 声明当权限申请成功时的回调方法，对应{@link PermissionCallback#onSucceed(int, java.util.List)}方法。
 * </p>
 *
*/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    /**
     * 指定请求码。
     */
    int requestCode() default 0;
}
