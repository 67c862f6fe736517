package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.agreement.AgreementManager;
import com.meituan.msc.extern.MSCEnvHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * InitManager as MainApplication runs it: the sync tasks at start, the async ones once the
 * privacy agreement is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InitTasksTest {

    static {
        Backend.get();
    }

    @Test
    public void syncTasksRunAtApplicationStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getApplication());
        assertEquals("starfire", AppContext.getAppKey());
        DataBoard.getInstance().putQuietly("init_test_key", 7);
        assertEquals(7, DataBoard.getInstance().getInt("init_test_key", 0));
    }

    @Test
    public void agreementFlagFollowsTheStoredAffirmation() {
        Application app = RuntimeEnvironment.getApplication();
        DataBoard.getInstance().put(AgreementManager.KEY_AGREEMENT_AFFIRMED, false);
        AgreementManager.init(app);
        assertFalse(AgreementManager.agreed);
        DataBoard.getInstance().put(AgreementManager.KEY_AGREEMENT_AFFIRMED, true);
        AgreementManager.init(app);
        assertTrue(AgreementManager.agreed);
    }

    @Test
    public void asyncTasksRunAfterTheAgreement() {
        StartDriver.confirmAgreement();
        assertEquals(AppInfo.appVersion, AppInfo.installedVersionName);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(MSCEnvHelper.isInited());
    }
}
