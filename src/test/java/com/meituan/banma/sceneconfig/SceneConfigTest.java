package com.meituan.banma.sceneconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.banma.csi.config.CsiBaseClientConfigModel;
import com.meituan.banma.databoard.DataBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneConfigTest {
    private static final String KEY = "scene_client_config_findActivityWithStackDegrade";

    private static int notifyAndRead(String value) {
        DataBoard.getInstance().put(KEY, value);
        SceneConfigCenter.getInstance().notifySceneConfigChanged("scene_client_config");
        shadowOf(Looper.getMainLooper()).idle();
        return CsiBaseClientConfigModel.getInstance().getClientConfig().findActivityWithStackDegrade;
    }

    @Test
    public void boundConfigFieldFollowsDataBoardKeyOfItsScene() {
        CsiBaseClientConfigModel.getInstance();

        assertEquals(1, notifyAndRead("1"));
        assertEquals(0, notifyAndRead("0"));
        // Text that is not a number keeps the field's value.
        assertEquals(0, notifyAndRead("abc"));
        assertEquals(1, notifyAndRead("1"));
    }
}
