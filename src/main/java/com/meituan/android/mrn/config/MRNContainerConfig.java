/*
 * Lets a container config give a priority for a value and decide whether it handles a delegate in
 * a scene.
 */
package com.meituan.android.mrn.config;

import com.meituan.android.mrn.container.MRNContainerDelegate;

public interface MRNContainerConfig {

    int getPriority(String value);

    boolean shouldHandle(MRNContainerDelegate delegate, MRNScene scene);

}
