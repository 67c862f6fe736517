package com.meituan.msi.annotations;

import com.meituan.msi.bean.ComponentType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an MSI component: the name pages create it by, the class its params are read into, and
 * the ways it is embedded (none for a native component view).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MsiComponent {

    String name();

    String docName() default "";

    Class<?> property();

    ComponentType[] type() default {};
}
