package com.afollestad.materialcamera.internal;

/**
 * A review page of the camera that knows the file its shot or recording was written to.
 */
public interface OutputUriProvider {

    String getOutputUri();
}
