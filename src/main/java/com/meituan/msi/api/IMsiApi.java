package com.meituan.msi.api;

/**
 * An MSI API class: its {@link com.meituan.msi.annotations.MsiApiMethod} methods are what JS calls.
 * Implementations are listed in the ServiceLoader under this interface.
 */
public interface IMsiApi {
}
