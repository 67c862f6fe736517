package com.meituan.uuid;

/**
 * Part of the device-id library replacement (outside library): told when the id changes.
 */
public interface UUIDChangedListener {

    void notifyChanged(String oldUUID, String newUUID);
}
