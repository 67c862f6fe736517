/*
 * Feeds barometric altitude into the floor algorithm's shared Logger once per second and reads the
 * floor number and status back from it. init() must run before getInstance() returns anything but
 * null. startAtEnterBuilding() configures the Logger, then starts the barometer and the timer, and
 * stop() undoes the barometer and timer. While stopped, the getters return -1000 and -2 without
 * touching the Logger.
 */
package com.meituan.android.common.locate.megrez.library.flooddetect;

import com.meituan.android.common.locate.megrez.library.Engine;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.sensor.Barometers;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.util.TimerJob;
import com.meituan.floor.algorithm.Logger;

public class FloorRecogEngine {

    private static final String TAG = "FloorRecogEngine ";
    private static FloorRecogEngine sInstance;

    private boolean isStart = false;

    /**
     * Runs only between start and stop; each tick pushes one altitude sample stamped with the wall
     * clock.
     */
    TimerJob altitudeDataSender = new TimerJob()
            .setInterval(1000L).setRunnable(new Runnable() {
                @Override
                public void run() {
                    sendAltitudeDataToAlgorithm();
                }
            });

    public static FloorRecogEngine getInstance() {
        return sInstance;
    }

    public static void init() {
        sInstance = new FloorRecogEngine();
    }

    private void sendAltitudeDataToAlgorithm() {
        float altitude = Barometers.getAltitude();
        // -1000 marks an invalid barometer reading
        if (altitude != -1000.0F) {
            // Any failure inside the algorithm is logged and swallowed, so one bad sample does not
            // escape the timer callback.
            try {
                Logger.getInstance().addAltitude(altitude, System.currentTimeMillis());
            } catch (Throwable e) {
                MegrezLogUtils.log(e);
            }
        }
    }

    /**
     * Both values come from the getters below, so calling this while stopped writes -1000 and -2.
     */
    public void appendFloorInfo(InertialLocation inertialLocation) {
        inertialLocation.setFloor(getFloorNum());
        inertialLocation.setFloorStatus(getFloorStatus());
    }


    public int getFloorNum() {
        int floorNum = -1000;
        if (!isStart) {
            MegrezLogUtils.d("FloorRecogEngine is not start");
            return floorNum;
        }

        floorNum = Logger.getInstance().getFloorNum();
        // A -1000 answer from the algorithm clears its state and shuts sensing down, so later
        // calls return -1000 until startAtEnterBuilding() runs again.
        if (floorNum == -1000) {
            Logger.getInstance().reset();
            stop();
        }

        return floorNum;
    }

    public int getFloorStatus() {
        if (!isStart) {
            return -2;
        }
        return Logger.getInstance().getStatus();
    }


    //在进出建筑物前开始进出
    public void startAtEnterBuilding() {
        // The isStart guard makes repeated calls harmless, and the Logger is configured before the
        // timer starts, so the first sample already sees window size 1 and offset 0.
        if (!isStart) {
            MegrezLogUtils.d("FloorRecogEngine start");
            Logger logger = Logger.getInstance().setWindowSize(1).setOffset(0);
            logger.setUpdateMode(1);
            logger.setAutoCalibrate(true);
            Engine.getInstance().startBarometersAlone();
            altitudeDataSender.start();
            isStart = true;
        }
    }

    public void stop(){
        if(isStart) {
            MegrezLogUtils.d("FloorRecogEngine stop");
            Engine.getInstance().stopBarometersAlone();
            altitudeDataSender.stop();
            isStart = false;
        }
    }
}
