/*
 * Creates loaders through the support LoaderManager of a set-up FragmentActivity. initLoader calls
 * onCreateLoader, and because the activity is already started, the loader is started during that
 * call. The asserts run right after initLoader with no looper drain, so both the started state and
 * the RxLoader's delivery of Observable.just("order") must happen within initLoader.
 */
package com.meituan.retrofit2.androidadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * A CallLoader made for an activity's loader manager is created and started there; an RxLoader
 * made there delivers what its observable emits.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLoaderTest {

    @Test
    public void aCallLoaderStartsUnderTheActivitysLoaderManager() {
        final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Loader id 0 with no arguments; the other test uses id 1 on its own activity.
        Loader<LoadResult<String>> loader = activity.getSupportLoaderManager().initLoader(0, null,
                new CallLoaderCallbacks<String>() {
                    @Override
                    public Loader<LoadResult<String>> onCreateLoader(int id, Bundle args) {
                        // The CallLoader gets no call to run; the test only checks that it is
                        // started, not what it loads.
                        return new CallLoader<>(activity);
                    }

                    // The interface requires these callbacks; this test reads nothing from them.
                    @Override
                    public void onLoadFinished(Loader<LoadResult<String>> loader, LoadResult<String> data) {
                    }

                    @Override
                    public void onLoaderReset(Loader<LoadResult<String>> loader) {
                    }
                });

        assertTrue(loader.isStarted());
    }

    @Test
    public void anRxLoaderDeliversItsObservablesValueUnderTheActivitysLoaderManager() {
        final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<LoadResult<String>> delivered = new ArrayList<>();
        activity.getSupportLoaderManager().initLoader(1, null, new RxLoaderCallbacks<String>() {
            @Override
            public Loader<LoadResult<String>> onCreateLoader(int id, Bundle args) {
                // Observable.just emits "order" and completes at once when subscribed.
                return new RxLoader<>(activity, Observable.just("order"));
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<String>> loader, LoadResult<String> data) {
                delivered.add(data);
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<String>> loader) {
            }
        });

        // One delivery, marked successful, for the single value the observable emits.
        assertEquals(1, delivered.size());
        assertTrue(delivered.get(0).isSuccessful());
    }
}
