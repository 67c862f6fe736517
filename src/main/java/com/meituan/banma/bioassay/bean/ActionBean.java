/*
 * Describes one liveness action step (its order, type code from the TYPE_ constants, name,
 * description, duration, detail array and attachment) and can be passed between Android components
 * as a Parcelable.
 */
package com.meituan.banma.bioassay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionBean extends BaseBean implements Parcelable{
    public static final int TYPE_TRANSITION = 10;
    public static final int TYPE_FACE = 0;
    public static final int TYPE_BLINK = 1;
    public static final int TYPE_OPEN_MOUTH = 2;
    public static final int TYPE_SHAKE_HEAD = 3;

    public ActionBean(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added or moved must
     * change both methods together, or later fields are read from the wrong positions.
     */
    protected ActionBean(Parcel in) {
        order = in.readInt();
        type = in.readInt();
        name = in.readString();
        desc = in.readString();
        duration = in.readInt();
        actionDetail = in.createIntArray();
        attachment = in.readString();
    }

    public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
        @Override
        public ActionBean createFromParcel(Parcel in) {
            return new ActionBean(in);
        }

        @Override
        public ActionBean[] newArray(int size) {
            return new ActionBean[size];
        }
    };

    public int order;

    /**
     * @see {@link #TYPE_FACE},{@link #TYPE_BLINK},{@link #TYPE_OPEN_MOUTH},{@link #TYPE_SHAKE_HEAD}, {@link #TYPE_TRANSITION}
     */
    public int type;

    public String name;

    public String desc;

    public int duration;

    public int[] actionDetail;

    public String attachment;

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(duration);
        // The array goes through writeIntArray so the constructor can rebuild it with
        // createIntArray.
        dest.writeIntArray(actionDetail);
        dest.writeString(attachment);
    }
}
