package com.meituan.msi.dispather;

/**
 * Hears the events of the container it lives in (for example "onConfigurationChanged" with the
 * new configuration).
 */
public interface IContainerEvent {

    void onEvent(String eventName, Object data);
}
