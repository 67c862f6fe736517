/*
 * Moves a map marker along a list of points, one straight segment at a time. setPoints measures
 * each segment, splits the total duration in proportion to segment length, and places the marker
 * on the first point. startSmoothMove then animates the marker's position toward each remaining
 * point, and each animation's end starts the next one. MarkerStatus holds the path data and
 * MarkerController holds the run flags, so setPoints must come before starting. The optional
 * MoveListener is told the remaining distance at each segment start and 0 when the last segment
 * begins.
 */
package com.sankuai.meituan.mapsdk.api.utils.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.api.Map;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.Marker;
import com.sankuai.meituan.mapsdk.api.utils.MapUtils;
import com.sankuai.meituan.mapsdk.core.utils.MapLog;

import java.util.LinkedList;
import java.util.List;

public class SmoothMoveMarker{
    private final Map map;
    private final MarkerStatus markerStatus;
    private final MarkerController markerController;
    private MoveListener moveListener;

    //SmoothMoveMarker过程中对剩余距离的监听接口
    public interface MoveListener {
        /**
         * move callback 每次Marker移动的时候都会回调此方法
         *
         * @param distance double distance
         */
        void move(double distance);
    }

    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {
        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            // Linear interpolation in raw degrees; fraction 0.5 between lat 10 and lat 20 yields
            // lat 15.
            double latitude = startValue.latitude + (endValue.latitude - startValue.latitude) * fraction;
            double longitude = startValue.longitude + (endValue.longitude - startValue.longitude) * fraction;
            return new LatLng(latitude, longitude);
        }
    }


    public SmoothMoveMarker(Map map, Marker marker) {
        this.map = map;
        markerStatus = new MarkerStatus(marker);
        markerController = new MarkerController(markerStatus);
    }

    /** 销毁点线 **/
    public void destroy() {
        // stop runs first so any animator is cancelled with running already false, then the marker
        // is removed from the map and the path cleared.
        markerController.stop();
        markerStatus.reset();
    }

    public Marker getMarker() {
        return markerStatus.marker;
    }

    /** 暂时停止 **/
    public void pauseSmoothMove() {
        markerController.pause();
    }

    public void setMoveListener(MoveListener listener){
        moveListener = listener;
    }

    /**
     * 传入一组点
     *
     * @param points 动画经过的点
     */
    public void setPoints(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        // Stopping before replacing the path keeps an in-flight animator from continuing into the
        // new points; null or empty input leaves the old path intact.
        markerController.stop();
        markerStatus.setPoints2(points);
        // Must follow setPoints2, because it reads the freshly built segmentDistances.
        markerController.initLastIndex();
    }

    /**
     * 设置Marker运行所有点的总时间
     *
     * 默认10秒
     *
     * @param duration 运动总时长
     */
    public void setTotalDuration(long duration) {
        // Rebuilds the durations from segmentDistances; before setPoints only the total is kept.
        markerStatus.setDuration(duration);
    }

    public void setVisible(boolean visible){
        markerStatus.marker.setVisible(visible);
    }

    //开始平滑移动
    public void startSmoothMove() {
        markerController.start();
    }

    /** 停止移动 **/
    public void stopSmoothMove() {
        markerController.stop();
    }


    private class MarkerController extends AnimatorListenerAdapter {
        /**
         * running: a sequence was started; moving: at least one segment animation began; finished:
         * the last segment has begun; paused: set by pause until the next start.
         */
        private boolean running = false;
        private boolean moving = false;
        private boolean finished = false;
        private boolean paused = false;
        private int lastIndex;
        /**
         * Next entry of status.points to animate toward; since initPath removes the start point,
         * entry i is the end of segment i.
         */
        private int index;

        private MarkerStatus status;

        private ValueAnimator animator;

        MarkerController(MarkerStatus s) {
            status = s;
        }

        //计算当前Marker的方向
        private float calculateBearing(LatLng start, LatLng to) {
            if (start != null && to != null) {
                double a1 = to.longitude - start.longitude;
                double a2 = to.latitude - start.latitude;
                // atan2(dLng, dLat) makes 0 degrees point toward increasing latitude and 90 toward
                // increasing longitude. Example: dLng 1, dLat 0 gives 90.
                double result = Math.atan2(a1, a2);
                return (float) (result / Math.PI * 180);
            } else {
                return 0;
            }
        }

        private void animateTo(LatLng target, long duration) {
            float bearing = calculateBearing(status.marker.getPosition(), target);
            // Adds the camera bearing to the marker's rotation.
            status.marker.setRotateAngle((float) ((double) bearing + map.getCameraPosition().bearing));
            // ObjectAnimator drives the marker through its "position" property setter,
            // interpolating from the current position, so a resumed segment starts wherever the
            // marker stopped.
            animator = ObjectAnimator.ofObject(status.marker, "position", new LatLngEvaluator(), new Object[]{status.marker.getPosition(), target});
            animator.setDuration(duration);
            animator.addListener(this);
            animator.start();
        }

        private void moveNext() {
            if (running && !paused && !finished && index < status.points.size()) {
                final LatLng target = status.points.get(index);
                animateTo(target, status.durations[index]);
                index++;
                moving = true;

                // Marks finished as soon as the last segment starts; when that segment ends,
                // moveNext sees finished and stops the chain.
                if (index > lastIndex) {
                    markFinished();
                }
            }
        }

        private void reset() {
            running = false;
            moving = false;
            finished = false;
            paused = false;
            index = 0;
            // Moves the marker back to the start point and restores the full remaining distance;
            // the animator itself is cancelled by stop, not here.
            status.resetPosition();
        }

        private void markFinished() {
            if (moving){
                if (moveListener != null) {
                    moveListener.move(0);
                }
                finished = true;
            }
        }

        /**
         * 记录最后一段路径的下标
         */
        void initLastIndex() {
            lastIndex = status.segmentDistances.length - 1;
        }

        void start() {
            // Branches: a fresh start, a resume that replays the rewound segment, or a replay from
            // the start after a finished run via stop; a call while already running only logs.
            if (!running) {
                running = true;
            } else if (paused) {
                paused = false;
            } else if (finished) {
                stop();
                running = true;
            } else {
                MapLog.warn("Smooth Marker Animation is Running");
                return;
            }
            moveNext();
        }

        void pause() {
            if (!moving) {
                MapLog.warn("Smooth Marker Animation isn't Running, could not pause it");
            } else {
                // paused is set before cancel because cancelling also fires onAnimationEnd, whose
                // moveNext must not start the next segment.
                paused = true;
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                    // The segment was cut short, so it runs again on resume.
                    finished = false;
                    // Rewinds to the interrupted segment and adds back the distance
                    // onAnimationStart had already subtracted for it.
                    index--;
                    if (moveListener != null) {
                        status.remainingDistance += status.segmentDistances[index];
                    }
                }
            }
        }

        void stop() {
            // reset clears running before the cancel, so the onAnimationEnd that cancel triggers
            // does not chain to another segment.
            reset();
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animator = null;
            moveNext();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            //每次Marker移动的时候都会先回调此方法
            if (moveListener != null){
                moveListener.move(status.remainingDistance);
                // Reports the distance still ahead, including this segment, then subtracts this
                // segment. Example: segments 300 and 700 m report 1000, then 700, then 0 from
                // markFinished.
                status.remainingDistance -= status.segmentDistances[index];
            }
        }
    }

    private class MarkerStatus {
        /**
         * Per-segment durations in milliseconds and distances in metres, both indexed by segment.
         */
        private long[] durations;
        private float[] segmentDistances;
        private float remainingDistance;
        private float totalDistance;
        /**
         * Default total of 10000 ms, split across segments by initPath and setDuration.
         */
        private long totalDuration = 10000;
        private List<LatLng> points = new LinkedList<>();
        private Marker marker;
        /**
         * The start point removed from points, kept so resetPosition can put the marker back
         * there.
         */
        private LatLng currentPosition;

        //初始化状态
        MarkerStatus(Marker marker) {
            this.marker = marker;
        }

        //重置状态
        private void reset() {
            points.clear();
            if (marker != null)
                marker.remove();

            segmentDistances = null;
            durations = null;
            remainingDistance = 0;
            totalDistance = 0;
        }

        //运动前的参数初始化
        private void initPath() {
            int pointsSize = points.size();
            remainingDistance = 0;
            totalDistance = 0;
            // One segment per consecutive pair; a single point yields empty arrays, so start
            // animates nothing.
            segmentDistances = new float[pointsSize - 1];
            int points2Size = points.size();
            for (int i = 0; i < points2Size - 1; i++) {
                segmentDistances[i] = MapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
                totalDistance += segmentDistances[i];
            }
            remainingDistance = totalDistance;
            durations = new long[points2Size - 1];
            int durationsLength = durations.length;
            for (int i = 0; i < durationsLength; i++) {
                // Each segment gets its share of the total by length. Example: 10000 ms over 300
                // and 700 m gives 3000 and 7000 ms.
                durations[i] = (long) (totalDuration * (segmentDistances[i] / totalDistance));
            }
            // The start point is removed only after the distances are computed, since they need
            // it; the marker is then placed there.
            currentPosition = points.remove(0);
            marker.setPosition(currentPosition);
        }

        private void resetPosition() {
            remainingDistance = totalDistance;
            marker.setPosition(currentPosition);
        }

        void setDuration(long duration) {
            // Non-positive durations are ignored. Without a path, only the total is stored, for
            // initPath to use later.
            if (duration > 0) {
                totalDuration = duration;
                if (segmentDistances == null) {
                    return;
                }
                int segmentDistancesLength = segmentDistances.length;
                durations = new long[segmentDistancesLength];
                int durationsLength = durations.length;
                for (int i = 0; i < durationsLength; i++) {
                    durations[i] = (long) (totalDuration * (segmentDistances[i] / totalDistance));
                }
            }
        }

        void setPoints2(List<LatLng> points2) {
            points.clear();
            segmentDistances = null;
            durations = null;
            remainingDistance = 0;
            totalDistance = 0;
            // Points are copied into the internal list, so initPath's removal of the start point
            // leaves the caller's list unchanged.
            this.points.addAll(points2);
            initPath();
        }
    }
}
