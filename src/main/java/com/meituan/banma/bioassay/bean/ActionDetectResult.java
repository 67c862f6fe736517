/*
 * Records the outcome of one detected action: the action itself, a success flag, the attempt count
 * and two timings. It is Parcelable so it can travel together with its nested ActionBean.
 */
package com.meituan.banma.bioassay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionDetectResult extends BaseBean implements Parcelable{
    public static final int ERROR = 0;
    public static final int SUCCESS = 1;

    public ActionBean bmOcrActionVO;
    public int isSuccess;
    public int attempts;
    /**
     * 动作花费的时间
     */
    public int spentTime;

    /**
     * 动作识别的耗时
     */
    public int frameDetectTime;

    public ActionDetectResult(){}

    /**
     * Mirrors writeToParcel's order; the nested ActionBean is read with its own class loader so
     * its CREATOR can be found.
     */
    protected ActionDetectResult(Parcel in) {
        bmOcrActionVO = in.readParcelable(ActionBean.class.getClassLoader());
        isSuccess = in.readInt();
        attempts = in.readInt();
        spentTime = in.readInt();
        frameDetectTime = in.readInt();
    }

    public static final Creator<ActionDetectResult> CREATOR = new Creator<ActionDetectResult>() {
        @Override
        public ActionDetectResult createFromParcel(Parcel in) {
            return new ActionDetectResult(in);
        }

        @Override
        public ActionDetectResult[] newArray(int size) {
            return new ActionDetectResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first, so the constructor must read it first.
        dest.writeParcelable(bmOcrActionVO, flags);
        dest.writeInt(isSuccess);
        dest.writeInt(attempts);
        dest.writeInt(spentTime);
        dest.writeInt(frameDetectTime);
    }
}
