/*
 * Brings the installed bundles in line with the list from the update server. update() fetches the
 * list from EnvironmentConfig's base url. Inside the Observable's map step it downloads each
 * listed bundle in turn, blocking, using one BundleDownloader with DebugBundleUpdateCallback.
 * checkUpdate subscribes and only logs the outcome. Apart from the single instance, the class
 * holds no state.
 */
package com.meituan.android.mrn.update;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.mrn.debug.DebugBundleUpdateCallback;
import com.meituan.android.mrn.debug.MRNTestUtils;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNEngine;
import com.meituan.android.mrn.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Brings the installed bundles up to what the update server (EnvironmentConfig) lists for the
 * app: every listed version that is not installed is downloaded and installed.
 */
public class UpdateManager {
    private static final String TAG = "MRNUpdateManager";
    /**
     * Created eagerly when the class loads.
     */
    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts an update in the background; failures are logged.
     */
    public void checkUpdate() {
        update().subscribe(new Action1<List<MRNBundle>>() {
            @Override
            public void call(List<MRNBundle> bundles) {
                LogUtils.log(TAG, "bundles up to date: " + bundles);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.log(TAG, "check update failed: " + throwable);
            }
        });
    }

    /**
     * Emits the listed bundles once each is installed; errors with the first that fails.
     */
    public Observable<List<MRNBundle>> update() {
        final Context context = MRNEngine.getContext();
        if (context == null) {
            // A missing context gives an error Observable instead of a thrown exception, so
            // subscribers see it in onError.
            return Observable.error(new IllegalStateException("MRN engine not initialised"));
        }
        return MRNTestUtils.fetchBundleList(null, EnvironmentConfig.getBaseUrl(context))
                .map(new Func1<List<ResponseBundle>, List<MRNBundle>>() {
                    @Override
                    public List<MRNBundle> call(List<ResponseBundle> listed) {
                        List<MRNBundle> installed = new ArrayList<>();
                        // A null list gives an empty result, and nothing is downloaded.
                        if (listed == null) {
                            return installed;
                        }
                        // One downloader serves every listed bundle.
                        BundleDownloader downloader = new BundleDownloader(context, new DebugBundleUpdateCallback());
                        for (ResponseBundle bundle : listed) {
                            // The first failure throws out of the loop, and map turns it into
                            // onError. Bundles installed before it stay installed.
                            installed.add(download(downloader, bundle));
                        }
                        return installed;
                    }
                });
    }

    private static MRNBundle download(BundleDownloader downloader, final ResponseBundle bundle) {
        // A one-element array lets the anonymous listener record the failure. This works because
        // download calls the listener on this thread before it returns, so the check below sees
        // the value.
        final Throwable[] failure = new Throwable[1];
        downloader.download(bundle, true, new BundleDownloadListener() {
            @Override
            public void onSuccess(@NonNull SuccessInfo result) {
            }

            @Override
            public void onStateChanged(@NonNull StateInfo state) {
            }

            @Override
            public void onFailure(@NonNull FailureInfo error) {
                failure[0] = error.throwable;
            }
        });
        if (failure[0] != null) {
            // Func1 cannot throw checked exceptions, so the cause is wrapped in a
            // RuntimeException.
            throw new RuntimeException(failure[0].getMessage(), failure[0]);
        }
        // Also runs when nothing was fetched because the version was already there; the installed
        // bundle is looked up by the listed name and version.
        return MRNBundleManager.sharedInstance().getBundle(bundle.name, bundle.version);
    }
}
