package com.meituan.msc.dev.devtools.inspector.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a {@link ChromeDevtoolsDomain} that answers the DevTools method of the same
 * name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ChromeDevtoolsMethod {
}
