/*
 * Wraps a native indoor-map handle with Java calls that turn the indoor layer on or off, choose a
 * floor, highlight buildings and control a mask. Every public method first asks
 * InnerInitializer.canNativeBeUsed with its own label, and all but create also need nativePtr to
 * be nonzero; if either check fails the call does nothing. nativePtr starts at 0 and no Java
 * method here assigns it, so create is the only call that does not wait on it. Most methods pass
 * any Throwable to SdkExceptionHandler instead of letting it reach the caller.
 */
package com.meituan.mtmap.rendersdk;

public class Indoor {
    /**
     * Handle checked by every method except create; while it is 0 those methods return without
     * calling native code.
     */
    private long nativePtr = 0;

    private native void nativeAddHighlightBuilding(long buildingId);

    private native void nativeDestroy();

    private native void nativeDisable();

    private native void nativeEnable();

    private native void nativeInitialize(NativeMap nativeMap);

    private native void nativeRemoveHighlightBuilding();

    private native void nativeRemoveHighlightBuildingById(long buildingId);

    private native void nativeSetIndoorFloor(long buildingId, String indoorBuildingId, int floorId);

    private native void nativeSetMask(boolean enable);

    private native void nativeSetMaskColor(float[] rgb);

    public void addHighlightBuilding(long buildingId) {
        try {
            // The empty branch is the skip path: when native use is refused or the handle is 0,
            // the call returns silently.
            if (!InnerInitializer.canNativeBeUsed("Indoor.addHighlightBuilding") || this.nativePtr == 0) {
            } else {
                nativeAddHighlightBuilding(buildingId);
            }
        } catch (Throwable e) {
            // Errors are reported here rather than rethrown, so the caller gets no sign that the
            // native call failed.
            SdkExceptionHandler.handleException(e);
        }
    }

    public void create(NativeMap nativeMap) {
        try {
            // create checks only whether native code may be used, not nativePtr, and hands the
            // NativeMap to nativeInitialize.
            if (!InnerInitializer.canNativeBeUsed("Indoor.create")) {
            } else {
                nativeInitialize(nativeMap);
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public void destroy() {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.destroy") || this.nativePtr == 0) {
            } else {
                nativeDestroy();
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public void disable() {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.disable") || this.nativePtr == 0) {
            } else {
                nativeDisable();
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public void enable() {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.enable") || this.nativePtr == 0) {
            } else {
                nativeEnable();
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    /**
     * This form gives native code no building id, unlike the overload below; both report under the
     * same label.
     */
    public void removeHighlightBuilding() {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.removeHighlightBuilding") || this.nativePtr == 0) {
            } else {
                nativeRemoveHighlightBuilding();
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public void removeHighlightBuilding(long buildingId) {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.removeHighlightBuilding") || this.nativePtr == 0) {
            } else {
                nativeRemoveHighlightBuildingById(buildingId);
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public void setIndoorFloor(long buildingId, String indoorBuildingId, int floorId) {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.setIndoorFloor") || this.nativePtr == 0) {
            } else {
                // Both the numeric buildingId and the string indoorBuildingId are passed on
                // together with floorId.
                nativeSetIndoorFloor(buildingId, indoorBuildingId, floorId);
            }
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public void setMask(boolean enable) {
        // Unlike the methods above, setMask and setMaskColor have no try/catch, so a Throwable
        // from native code reaches the caller.
        if (InnerInitializer.canNativeBeUsed("Indoor.setMask") && this.nativePtr != 0) {
            nativeSetMask(enable);
        }
    }

    public void setMaskColor(float[] rgb) {
        if (InnerInitializer.canNativeBeUsed("Indoor.setMaskColor") && this.nativePtr != 0) {
            nativeSetMaskColor(rgb);
        }
    }
}
