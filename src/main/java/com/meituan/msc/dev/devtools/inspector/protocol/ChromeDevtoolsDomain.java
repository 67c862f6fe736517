package com.meituan.msc.dev.devtools.inspector.protocol;

/**
 * A Chrome DevTools protocol domain; its methods marked with {@link ChromeDevtoolsMethod} answer
 * the DevTools messages "Domain.method".
 */
public interface ChromeDevtoolsDomain {
}
