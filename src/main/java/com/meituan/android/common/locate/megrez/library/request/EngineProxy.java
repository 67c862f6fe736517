/*
 * Wraps the shared Engine and FloorRecogEngine singletons behind one started flag, so that starts
 * and stops are not repeated. Each instance registers its own listener with ErrorProvider in the
 * constructor. Any reported error stops both engines first and then forwards the code to the
 * optional outer listener. getLocation returns null while stopped; otherwise it passes the engine
 * result to floor recognition to have floor data attached.
 */
package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.Engine;
import com.meituan.android.common.locate.megrez.library.flooddetect.FloorRecogEngine;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

public class EngineProxy {
    private static final String TAG = "EngineProxy ";
    private boolean isStarted;
    private ErrorProvider.ErrorHappenListener mErrorListener;
    private ErrorProvider.ErrorHappenListener errorHappenListener = new ErrorProvider.ErrorHappenListener() {
        @Override
        public void onNewErrorHappended(int errorCode) {
            EngineProxy.this.tryStop();
            if (EngineProxy.this.mErrorListener != null) {
                // The outer listener is optional; without one, errors only stop the engines.
                EngineProxy.this.mErrorListener.onNewErrorHappended(errorCode);
            }
        }
    };

    public EngineProxy() {
        registerInnerErrorListener();
    }

    private void registerInnerErrorListener() {
        ErrorProvider.addListener(this.errorHappenListener);
    }

    public void setErrorListener(ErrorProvider.ErrorHappenListener errorListener) {
        this.mErrorListener = errorListener;
    }

    public boolean isStarted() {
        return this.isStarted;
    }

    public boolean tryStart(double latitude, double longitude, double altitude, double cep, double direction, double speed, Class clizz) {
        if (isStarted) {
            MegrezLogUtils.d(TAG + "tryStart:has Started!");
            return false;
        }
        MegrezLogUtils.d(TAG + "do start action");
        // The flag takes whatever Engine.start returns, so a failed start leaves it false and a
        // later tryStart tries again.
        isStarted = Engine.getInstance().start(latitude, longitude, altitude, cep, direction, speed);

        // Floor recognition starts only for GpsDriveRequestWrapper requests, and only after the
        // engine reports a successful start.
        if (isStarted && GpsDriveRequestWrapper.class.equals(clizz)) {
            FloorRecogEngine.getInstance().startAtEnterBuilding();
        }
        return isStarted;
    }

    public boolean tryStop() {
        if (!isStarted) {
            MegrezLogUtils.d(TAG + "tryStop:has stopped!");
            return false;
        }
        MegrezLogUtils.d(TAG + "do stop action");
        Engine.getInstance().stop();
        // Floor recognition is stopped even when it was not started for this request type.
        FloorRecogEngine.getInstance().stop();
        this.isStarted = false;
        return true;
    }

    public InertialLocation getLocation() {
        InertialLocation loc = null;
        if (isStarted) {
            loc = Engine.getInstance().getLocation();
            FloorRecogEngine.getInstance().appendFloorInfo(loc);
        }
        return loc;
    }
}
