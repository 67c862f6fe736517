package com.dianping.video.util;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Filter models keep their fields through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUtilTest {

    @Test
    public void filterModelKeepsItsTypeThroughAParcel() {
        Parcel in = Parcel.obtain();
        for (int i = 0; i < 5; i++) {
            in.writeString("s" + i);
        }
        in.writeByte((byte) 1);
        in.writeFloat(1f);
        in.writeInt(3);
        in.writeString("extra");
        in.writeString("tag");
        in.writeInt(2);
        in.setDataPosition(0);
        FilterManager.FilterModel model = FilterManager.FilterModel.CREATOR.createFromParcel(in);

        Parcel out = Parcel.obtain();
        model.writeToParcel(out, 0);
        out.setDataPosition(0);
        FilterManager.FilterModel copy = FilterManager.FilterModel.CREATOR.createFromParcel(out);

        assertEquals(3, copy.type);
        assertEquals(2, copy.version);
        in.recycle();
        out.recycle();
    }
}
