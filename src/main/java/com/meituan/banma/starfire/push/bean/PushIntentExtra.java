/*
 * Carries a push target (numeric id, link, and whether it came from a notification tap) between
 * components as a Parcelable extra under the pushExtra key. CREATOR rebuilds it through the Parcel
 * constructor.
 */
package com.meituan.banma.starfire.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushIntentExtra implements Parcelable {
    public static final String EXTAR_PUSH_INTENT = "pushExtra";

    public long id;
    public String url;
    public boolean fromNotify;

    public PushIntentExtra() {
    }

    public PushIntentExtra(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, string, byte. Changing one side
     * without the other misaligns every later field.
     */
    private void readFromParcel(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.fromNotify = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        // The boolean travels as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte((byte) (fromNotify ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushIntentExtra> CREATOR = new Creator<PushIntentExtra>() {
        @Override
        public PushIntentExtra createFromParcel(Parcel source) {
            return new PushIntentExtra(source);
        }

        @Override
        public PushIntentExtra[] newArray(int size) {
            return new PushIntentExtra[size];
        }
    };
}
