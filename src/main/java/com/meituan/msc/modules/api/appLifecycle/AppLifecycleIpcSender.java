/*
 * Publishes lifecycle parcels to other processes over the multiprocess event channel.
 */
package com.meituan.msc.modules.api.appLifecycle;

import com.android.meituan.multiprocess.event.EventPublisher;

public class AppLifecycleIpcSender extends EventPublisher<MSCAppLifecycleParcel> {

}
