package com.meituan.msi.api;

/**
 * An API whose implementation the host app supplies (an adaptor); registered like any other
 * {@link IMsiApi}.
 */
public interface IMsiCustomApi extends IMsiApi {
}
