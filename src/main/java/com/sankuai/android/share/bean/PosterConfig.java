package com.sankuai.android.share.bean;

/**
 * How a share poster looks: its image (URL or encoded), logo, QR code target and texts.
 */
public class PosterConfig {

    private String posterImageUrl;
    private String posterImageString;
    private String logoImageUrl;
    private String qrCodeJumpUrl;
    private String qrCodeDesc;
    private String posterTitle;
    private String posterMainTitle;
    private String posterDesc;
    private android.graphics.Bitmap posterBitmap;
    private android.graphics.Bitmap logoBitmap;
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
}
