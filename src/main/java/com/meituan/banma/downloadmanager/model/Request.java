/*
 * Carries one download's settings across the binder as a Parcelable that onTransact rebuilds
 * through CREATOR. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types; otherwise every later field is read from the wrong position.
 * Setters that return this can be chained after the three-argument constructor.
 */
package com.meituan.banma.downloadmanager.model;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download asked of MultiDownloadService: what to fetch (url) and where to put it
 * (destinationPath), the key it is known by and the tag of the caller, the networks it may use
 * (allowedNetworkType 0: Wi-Fi only, -1: any), its state and how its notification looks.
 * States: 1 waiting, 2 waiting for Wi-Fi, 3 downloading, 4 paused, 5 done, 6 failed.
 */
public class Request implements Parcelable {
    public static final int STATE_WAITING = 1;
    public static final int STATE_WAITING_WIFI = 2;
    public static final int STATE_DOWNLOADING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_SUCCESS = 5;
    public static final int STATE_FAILED = 6;

    public static final int NETWORK_WIFI = 0;
    public static final int NETWORK_ANY = -1;

    private String key;
    private String tag;
    private String url;
    private String destinationPath;
    private int state;
    /**
     * No setter exists for this field, so a Request built with the constructor stays NETWORK_ANY
     * (-1) unless it came from a parcel.
     */
    private int allowedNetworkType = NETWORK_ANY;
    private boolean showNotification;
    private String title;
    private String description;
    private int notificationIcon;
    private PendingIntent contentIntent;

    /**
     * Every other field keeps its Java default. That leaves state at 0, which matches none of the
     * STATE_ constants until setState is called, and notificationIcon at 0.
     */
    public Request(String key, String url, String destinationPath) {
        this.key = key;
        this.url = url;
        this.destinationPath = destinationPath;
    }

    /**
     * The order must match writeToParcel: four strings (key, tag, url, destinationPath), two ints,
     * one byte, two strings, one int, and the PendingIntent.
     */
    protected Request(Parcel in) {
        key = in.readString();
        tag = in.readString();
        url = in.readString();
        destinationPath = in.readString();
        state = in.readInt();
        allowedNetworkType = in.readInt();
        // The boolean travels as a byte; any nonzero value reads as true.
        showNotification = in.readByte() != 0;
        title = in.readString();
        description = in.readString();
        notificationIcon = in.readInt();
        // The PendingIntent's own class loader is passed so it can be rebuilt; a null written by
        // writeParcelable reads back as null.
        contentIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as the Parcel constructor
        dest.writeString(key);
        dest.writeString(tag);
        dest.writeString(url);
        dest.writeString(destinationPath);
        dest.writeInt(state);
        dest.writeInt(allowedNetworkType);
        dest.writeByte((byte) (showNotification ? 1 : 0));
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(notificationIcon);
        dest.writeParcelable(contentIntent, flags);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    /**
     * These setters return this for chaining; setState returns nothing.
     */
    public Request setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAllowedNetworkType() {
        return allowedNetworkType;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public Request setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Request setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Request setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public Request setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    @Override
    public String toString() {
        // Only key, url and state are printed.
        return "Request{key=" + key + ", url=" + url + ", state=" + state + '}';
    }
}
