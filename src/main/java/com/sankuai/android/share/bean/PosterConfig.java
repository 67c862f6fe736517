/*
 * Describes a share poster, which ShareBaseBean carries and parcels along with the share. The
 * poster image can come from a URL, an encoded string or a bitmap, and
 * ShareBaseBean.hasPosterImage accepts any one of the three. Before drawing,
 * PosterLayoutHelper.processPosterConfig fills an empty title or QR caption from the share itself.
 * Parcelling is positional: eight strings, then the two bitmaps, then the hide flag as an int.
 * writeToParcel and CREATOR must keep exactly that order.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a share poster looks: its image (URL or encoded), logo, QR code target and texts.
 */
public class PosterConfig implements Parcelable {

    public static final Creator<PosterConfig> CREATOR = new Creator<PosterConfig>() {
        @Override
        public PosterConfig createFromParcel(Parcel in) {
            // The reads follow the order of writeToParcel: strings first, bitmaps next, the flag
            // last.
            PosterConfig config = new PosterConfig();
            config.posterImageUrl = in.readString();
            config.posterImageString = in.readString();
            config.logoImageUrl = in.readString();
            config.qrCodeJumpUrl = in.readString();
            config.qrCodeDesc = in.readString();
            config.posterTitle = in.readString();
            config.posterMainTitle = in.readString();
            config.posterDesc = in.readString();
            // A null bitmap was written as a null parcelable and is read back as null. Bitmap is a
            // framework class, so its own class loader can rebuild it.
            config.posterBitmap = in.readParcelable(android.graphics.Bitmap.class.getClassLoader());
            config.logoBitmap = in.readParcelable(android.graphics.Bitmap.class.getClassLoader());
            // The flag travels as an int. Any non-zero value reads as true, so 1 gives true and 0
            // gives false.
            config.hidePosterMainTitle = in.readInt() != 0;
            return config;
        }

        @Override
        public PosterConfig[] newArray(int size) {
            return new PosterConfig[size];
        }
    };

    private String posterImageUrl;
    /**
     * A second way to supply the poster image, for when no URL or bitmap is given. hasPosterImage
     * treats it as enough on its own.
     */
    private String posterImageString;
    private String logoImageUrl;
    /**
     * The link the poster's QR code leads to.
     */
    private String qrCodeJumpUrl;
    private String qrCodeDesc;
    private String posterTitle;
    private String posterMainTitle;
    private String posterDesc;
    /**
     * Bitmaps already in memory. They are parcelled with their pixels, unlike the URL fields.
     */
    private android.graphics.Bitmap posterBitmap;
    private android.graphics.Bitmap logoBitmap;
    /**
     * When true, the poster is drawn without its main title. The default is false, so the main
     * title is shown.
     */
    private boolean hidePosterMainTitle;

    public String getPosterImageUrl() {
        return posterImageUrl;
    }

    public void setPosterImageUrl(String posterImageUrl) {
        this.posterImageUrl = posterImageUrl;
    }

    public String getPosterImageString() {
        return posterImageString;
    }

    public void setPosterImageString(String posterImageString) {
        this.posterImageString = posterImageString;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getQrCodeJumpUrl() {
        return qrCodeJumpUrl;
    }

    public void setQrCodeJumpUrl(String qrCodeJumpUrl) {
        this.qrCodeJumpUrl = qrCodeJumpUrl;
    }

    public String getQrCodeDesc() {
        return qrCodeDesc;
    }

    public void setQrCodeDesc(String qrCodeDesc) {
        this.qrCodeDesc = qrCodeDesc;
    }

    public String getPosterTitle() {
        return posterTitle;
    }

    public void setPosterTitle(String posterTitle) {
        this.posterTitle = posterTitle;
    }

    public String getPosterMainTitle() {
        return posterMainTitle;
    }

    public void setPosterMainTitle(String posterMainTitle) {
        this.posterMainTitle = posterMainTitle;
    }

    public String getPosterDesc() {
        return posterDesc;
    }

    public void setPosterDesc(String posterDesc) {
        this.posterDesc = posterDesc;
    }

    public android.graphics.Bitmap getPosterBitmap() {
        return posterBitmap;
    }

    public void setPosterBitmap(android.graphics.Bitmap posterBitmap) {
        this.posterBitmap = posterBitmap;
    }

    public android.graphics.Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    public void setLogoBitmap(android.graphics.Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    public boolean isHidePosterMainTitle() {
        return hidePosterMainTitle;
    }

    public void setHidePosterMainTitle(boolean hidePosterMainTitle) {
        this.hidePosterMainTitle = hidePosterMainTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in createFromParcel.
        dest.writeString(posterImageUrl);
        dest.writeString(posterImageString);
        dest.writeString(logoImageUrl);
        dest.writeString(qrCodeJumpUrl);
        dest.writeString(qrCodeDesc);
        dest.writeString(posterTitle);
        dest.writeString(posterMainTitle);
        dest.writeString(posterDesc);
        dest.writeParcelable(posterBitmap, flags);
        dest.writeParcelable(logoBitmap, flags);
        // The boolean is written as 1 or 0 because it has no dedicated write call here.
        dest.writeInt(hidePosterMainTitle ? 1 : 0);
    }
}
