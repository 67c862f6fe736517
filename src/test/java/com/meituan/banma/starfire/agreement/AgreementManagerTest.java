package com.meituan.banma.starfire.agreement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.banma.databoard.DataBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The privacy-agreement gate InitManager reads before its async tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgreementManagerTest {

    @Test
    public void gateFollowsTheStoredAffirmation() {
        Application app = RuntimeEnvironment.getApplication();
        DataBoard.init(app, false);

        DataBoard.getInstance().put(AgreementManager.KEY_AGREEMENT_AFFIRMED, false);
        AgreementManager.init(app);
        assertFalse(AgreementManager.agreed);

        DataBoard.getInstance().put(AgreementManager.KEY_AGREEMENT_AFFIRMED, true);
        AgreementManager.init(app);
        assertTrue(AgreementManager.agreed);
    }
}
