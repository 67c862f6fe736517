/*
 * Holds everything one share needs and carries it between components as a Parcelable. The title,
 * content, link and image come through the constructors; the other fields come through setters or
 * from a parcel. Readers pick the link for a channel with getChannelUrl, check whether a channel
 * may be offered with the disabledChannels bit mask, and decide on the poster from posterShare,
 * posterHidden and posterConfig. Parcelling is positional, so writeToParcel and createFromParcel
 * must keep the same order: 19 strings, a seven-flag array, three ints, two nested parcelables,
 * then a count followed by channel/link pairs.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.android.share.callback.ShareChannels;

import java.util.HashMap;
import java.util.Map;

/**
 * What is shared: title, content, link, image and the poster, with per-channel links and the
 * channels the sharer allows.
 */
public class ShareBaseBean implements Parcelable {

    public static final Creator<ShareBaseBean> CREATOR = new Creator<ShareBaseBean>() {
        @Override
        public ShareBaseBean createFromParcel(Parcel in) {
            // Java evaluates constructor arguments from left to right. The four reads therefore
            // fill title, content, url and imageUrl, matching the first four writes.
            ShareBaseBean bean = new ShareBaseBean(in.readString(), in.readString(), in.readString(), in.readString());
            bean.text = in.readString();
            bean.subTitle = in.readString();
            bean.mainTitle = in.readString();
            bean.deepLink = in.readString();
            bean.shareId = in.readString();
            bean.alternateId = in.readString();
            bean.bgName = in.readString();
            bean.appShare = in.readString();
            bean.cid = in.readString();
            bean.extraParams = in.readString();
            bean.wxTimelineTitle = in.readString();
            bean.appId = in.readString();
            bean.miniProgramPath = in.readString();
            bean.shareSource = in.readString();
            bean.buttonText = in.readString();
            // The array length must equal the seven flags written, or readBooleanArray throws. The
            // indices follow the order of the array built in writeToParcel.
            boolean[] flags = new boolean[7];
            in.readBooleanArray(flags);
            bean.imageShare = flags[0];
            bean.localImage = flags[1];
            bean.showQrCode = flags[2];
            bean.posterShare = flags[3];
            bean.posterHidden = flags[4];
            bean.posterInfo = flags[5];
            bean.withShareTicket = flags[6];
            // The three ints come back in the order they were written: disabled channels,
            // mini-program type, template type.
            bean.disabledChannels = in.readInt();
            bean.miniProgramType = in.readInt();
            bean.templateType = in.readInt();
            // Either nested object may have been written as null, in which case it is read back as
            // null.
            bean.posterConfig = in.readParcelable(PosterConfig.class.getClassLoader());
            bean.miniProgramBean = in.readParcelable(MiniProgramBaseBean.class.getClassLoader());
            // First the count, then one channel name and link per entry. The channel is rebuilt
            // with valueOf from its constant name, so the writing side and the reading side must
            // know the same Channel names.
            int urls = in.readInt();
            for (int i = 0; i < urls; i++) {
                bean.channelUrls.put(ShareChannels.Channel.valueOf(in.readString()), in.readString());
            }
            return bean;
        }

        @Override
        public ShareBaseBean[] newArray(int size) {
            return new ShareBaseBean[size];
        }
    };

    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private String text;
    private String subTitle;
    private String mainTitle;
    private String deepLink;
    private String shareId;
    private String alternateId;
    private String bgName;
    private String appShare;
    private String cid;
    private String extraParams;
    private String wxTimelineTitle;
    private String appId;
    private String miniProgramPath;
    private String shareSource;
    private String buttonText;
    /**
     * Only parcelled and set here. No getter reads it back.
     */
    private boolean withShareTicket;
    private int miniProgramType;
    private int templateType;
    private MiniProgramBaseBean miniProgramBean;
    private boolean imageShare;
    private boolean localImage;
    private boolean showQrCode;
    private boolean posterShare;
    private boolean posterHidden;
    private boolean posterInfo;
    /**
     * A bit mask of channel codes the sharer turned off. The default of 0 leaves every channel
     * enabled.
     */
    private int disabledChannels;
    /**
     * May be null. hasPosterImage is then false.
     */
    private PosterConfig posterConfig;
    /**
     * Links that replace url for particular channels. The map is final and is filled from a
     * parcel; getChannelUrl falls back to url for any channel without an entry.
     */
    private final Map<ShareChannels.Channel, String> channelUrls = new HashMap<>();

    public ShareBaseBean(String title, String content) {
        // Link and image are left null.
        this(title, content, null, null);
    }

    public ShareBaseBean(String title, String content, String url) {
        // Image is left null.
        this(title, content, url, null);
    }

    public ShareBaseBean(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The description under the title: the content.
     */
    public String getDesc() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The link of the share.
     */
    public String c() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Text put before the title when the share is copied; empty when none.
     */
    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getShareId() {
        return shareId;
    }

    public String getAlternateId() {
        return alternateId;
    }

    public String getBgName() {
        return bgName;
    }

    public String getAppShare() {
        return appShare;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public void setWxTimelineTitle(String wxTimelineTitle) {
        this.wxTimelineTitle = wxTimelineTitle;
    }

    public boolean isImageShare() {
        return imageShare;
    }

    public void setImageShare(boolean imageShare) {
        this.imageShare = imageShare;
    }

    public void setLocalImage(boolean localImage) {
        this.localImage = localImage;
    }

    public boolean isShowQrCode() {
        return showQrCode;
    }

    public void setShowQrCode(boolean showQrCode) {
        this.showQrCode = showQrCode;
    }

    public void setPosterShare(boolean posterShare) {
        this.posterShare = posterShare;
    }

    public boolean isPosterEnabled() {
        return posterShare;
    }

    public boolean isPosterChannelSupported() {
        // Both conditions are needed. With posterShare true and posterHidden true, isPosterEnabled
        // is true but this returns false.
        return posterShare && !posterHidden;
    }

    public boolean isPosterHidden() {
        return posterHidden;
    }

    /**
     * Whether the poster's short link could not be made (the poster then shows the long one).
     */
    public boolean getPosterInfo() {
        return posterInfo;
    }

    public PosterConfig getPosterConfig() {
        return posterConfig;
    }

    public void setPosterConfig(PosterConfig posterConfig) {
        this.posterConfig = posterConfig;
    }

    public boolean hasPosterImage() {
        // A config with a null bitmap, an empty URL "" and a non-empty encoded string still counts
        // as having an image. A null config never does.
        return posterConfig != null
                && (posterConfig.getPosterBitmap() != null
                || !android.text.TextUtils.isEmpty(posterConfig.getPosterImageUrl())
                || !android.text.TextUtils.isEmpty(posterConfig.getPosterImageString()));
    }

    public String getChannelUrl(ShareChannels.Channel channel) {
        // The per-channel link wins. Otherwise the shared url is returned, which may itself be
        // null.
        String channelUrl = channelUrls.get(channel);
        return channelUrl == null ? url : channelUrl;
    }

    /**
     * Whether the channel with this code may be offered; all are unless the sharer disabled them.
     */
    public boolean isChannelEnabled(int channelCode) {
        // The channel is enabled only if none of its bits are in the mask. With disabledChannels 6
        // (binary 110), code 2 gives 6 & 2 = 2, so it is disabled, while code 1 gives 0, so it is
        // enabled.
        return (disabledChannels & channelCode) == 0;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setMiniProgramBean(MiniProgramBaseBean miniProgramBean) {
        this.miniProgramBean = miniProgramBean;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, only strings, ints, flags and nested parcelables.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first four writes must stay title, content, url, imageUrl, because createFromParcel
        // passes them straight into the four-argument constructor.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(text);
        dest.writeString(subTitle);
        dest.writeString(mainTitle);
        dest.writeString(deepLink);
        dest.writeString(shareId);
        dest.writeString(alternateId);
        dest.writeString(bgName);
        dest.writeString(appShare);
        dest.writeString(cid);
        dest.writeString(extraParams);
        dest.writeString(wxTimelineTitle);
        dest.writeString(appId);
        dest.writeString(miniProgramPath);
        dest.writeString(shareSource);
        dest.writeString(buttonText);
        // The flag order here fixes the indices 0 to 6 that createFromParcel reads back.
        dest.writeBooleanArray(new boolean[]{imageShare, localImage, showQrCode, posterShare, posterHidden, posterInfo, withShareTicket});
        dest.writeInt(disabledChannels);
        dest.writeInt(miniProgramType);
        dest.writeInt(templateType);
        dest.writeParcelable(posterConfig, flags);
        dest.writeParcelable(miniProgramBean, flags);
        // The size goes first so the reader knows how many pairs follow. HashMap order is
        // arbitrary, which does not matter because the reader puts each pair back into a map.
        dest.writeInt(channelUrls.size());
        for (Map.Entry<ShareChannels.Channel, String> entry : channelUrls.entrySet()) {
            dest.writeString(entry.getKey().name());
            dest.writeString(entry.getValue());
        }
    }
}
