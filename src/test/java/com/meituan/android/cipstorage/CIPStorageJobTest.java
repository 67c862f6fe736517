/*
 * Checks storage through two flows. An id obtained after the agreement is confirmed must still be
 * found in the oneid storage once its memory cache is cleared, and its backing file must not be
 * empty. USER_ONLY values follow the current user id while DEFAULT values stay put, and
 * removeUserData clears only the user scope.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CIPStorageJobTest {

    static {
        Backend.get();
    }

    @Test
    public void unionIdTaskKeepsTheIdInStorageAcrossAReload() {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        final String[] got = new String[1];
        // got is checked right after this call, so the callback must already have run by the time
        // getOneId returns.
        OneIdHandler.getInstance(app).getOneId(new IOneIdCallback() {
            @Override
            public void call(String oneId) {
                got[0] = oneId;
            }
        });
        assertFalse(got[0] == null || got[0].isEmpty());

        CIPStorageCenter center = CIPStorageCenter.instance(app, "oneid");
        // Dropping the in-memory copy forces the next read to come from the stored data.
        center.clearMemoryCache();
        assertEquals(got[0], center.getString("one_id", ""));
        assertTrue(new File(PathResolver.getPath("oneid", StorageScope.ALL_SCOPES)).length() > 0);
    }

    @Test
    public void userScopesFollowTheUserAndClearingLeavesOtherScopes() {
        Application app = RuntimeEnvironment.getApplication();
        CIPStorageCenter.updateUserId("rider-1", app);
        CIPStorageCenter center = CIPStorageCenter.instance(app, "job_scope");
        center.setString("k", "device", StorageScope.DEFAULT);
        center.setString("k", "rider-1", StorageScope.USER_ONLY);
        assertEquals("device", center.getString("k", "", StorageScope.DEFAULT));
        assertEquals("rider-1", center.getString("k", "", StorageScope.USER_ONLY));

        // Switching users hides rider-1's USER_ONLY value, so the default none comes back, while
        // the DEFAULT value is unchanged.
        CIPStorageCenter.updateUserId("rider-2", app);
        center = CIPStorageCenter.instance(app, "job_scope");
        assertEquals("none", center.getString("k", "none", StorageScope.USER_ONLY));
        assertEquals("device", center.getString("k", "", StorageScope.DEFAULT));

        center.setString("k", "rider-2", StorageScope.USER_ONLY);
        // Clears rider-2's user-scoped data; the device-wide DEFAULT value must survive.
        center.removeUserData();
        assertFalse(center.isExist("k", StorageScope.USER_ONLY));
        assertEquals("device", center.getString("k", "", StorageScope.DEFAULT));
    }
}
