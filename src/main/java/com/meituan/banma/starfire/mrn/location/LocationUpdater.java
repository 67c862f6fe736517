/*
 * Supplies positions to a map through MapLocationSource. activate starts a repeating timer, each
 * tick asks LocationModel for a fix, and each fix is converted to an android.location.Location and
 * passed to the map's callback. deactivate cancels the timer and stops the locating in
 * LocationModel.
 */
package com.meituan.banma.starfire.mrn.location;

import android.location.Location;

import com.meituan.banma.starfire.location.LocationInfo;
import com.meituan.banma.starfire.location.LocationListener;
import com.meituan.banma.starfire.location.LocationModel;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapLocationSource;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Feeds location fixes to the map callback on a timer until deactivate() stops it.
 */
public class LocationUpdater implements MapLocationSource {
    private String source;
    /**
     * Null until activate runs, and deactivate checks for that before unsubscribing.
     */
    private Subscription subscription;

    public LocationUpdater(String requestSource) {
        this.source = requestSource;
    }

    /**
     * The subscription is kept so that deactivate() can cancel the timer. The first tick comes after 1
     * second, then every 5 seconds; ticks run on the computation scheduler and are handled on the
     * main thread.
     */
    @Override
    public void activate(final MapLocationSource.OnLocationChangedListener callback) {
        // 每5秒请求一次定位，并把结果回传给地图
        this.subscription = Observable.interval(1, 5, TimeUnit.SECONDS, Schedulers.computation()).
                observeOn(AndroidSchedulers.mainThread()).
        subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long aLong) {
                // Each tick starts a new locate request with a new listener. The tick count (0, 1,
                // 2 at 1 s, 6 s, 11 s) does not change the request.
                requestLocation(aLong);
            }

            public void requestLocation(Long aLong){
                LocationModel.getInstance().startLocate(new LocationListener() {
                    @Override
                    public void onLocationChanged(LocationInfo locationInfo) {
                        // A null callback skips both the delivery and the setLocating(false)
                        // reset.
                        if (callback != null) {
                            // Only provider, latitude, longitude and bearing are copied, so
                            // accuracy and time on the new Location keep their defaults.
                            Location location = new Location(locationInfo.getProvider());
                            location.setLatitude(locationInfo.getLatitude());
                            location.setLongitude(locationInfo.getLongitude());
                            location.setBearing(locationInfo.getBearing());
                            callback.onLocationChanged(location);
                            LocationModel.getInstance().setLocating(false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void deactivate() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // stopLocate runs even when there is no subscription to cancel, so calling deactivate
        // before activate still calls stopLocate.
        LocationModel.getInstance().stopLocate();
    }
}
