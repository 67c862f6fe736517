package com.meituan.banma.base.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.BasePresenter;
import com.meituan.banma.starfire.init.tasks.DataBoardTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseQRScanActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new DataBoardTask().run(app);
        AppContext.init(new BasePresenter() {
            @Override
            public Application getApplication() {
                return app;
            }

            @Override
            public String getAppKey() {
                return "test";
            }

            @Override
            public String getAppDisplayName() {
                return "test";
            }

            @Override
            public int getAppType() {
                return 1;
            }
        }, false);
    }

    private BaseQRScanActivity open(Intent intent) {
        return Robolectric.buildActivity(BaseQRScanActivity.class, intent).setup().get();
    }

    @Test
    public void decodedCodeIsReturnedAsTheResultAndBackCancels() {
        Intent intent = new Intent(app, BaseQRScanActivity.class).putExtra("hint", "对准快递单");
        BaseQRScanActivity scan = open(intent);
        assertEquals("对准快递单", scan.tipTextView.getText().toString());

        scan.a("WB20231201");

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("WB20231201", shadowOf(scan).getResultIntent().getStringExtra("RESULT"));

        BaseQRScanActivity cancelled = open(new Intent(app, BaseQRScanActivity.class));
        cancelled.backBtn.performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(-103, shadowOf(cancelled).getResultCode());
    }
}
