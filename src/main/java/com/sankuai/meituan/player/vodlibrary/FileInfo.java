/*
 * Copies the VOD library's resource ids from the imported application R class into fixed holders:
 * one layout and a set of view ids, presumably the debug overlay's text fields. Because the values
 * come from that R class, this class compiles only against that application's resources. Library
 * code can read the ids here without referring to R itself.
 */
package com.sankuai.meituan.player.vodlibrary;

import com.meituan.banma.starfire.R;

/**
 * The VOD library's resource ids as the app's resources hold them: the debug overlay's layout and
 * its text views.
 */
public final class FileInfo {

    /**
     * Private so the class is only a namespace for Layout and Id.
     */
    private FileInfo() {
    }

    public static final class Layout {
        public static final int mt_vod_debug_view = R.layout.mt_vod_debug_view;
    }

    /**
     * Each id is a view inside the layout above, found with findViewById after inflating it.
     */
    public static final class Id {
        public static final int model = R.id.model;
        public static final int appVersion = R.id.appVersion;
        public static final int sdkVersion = R.id.sdkVersion;
        public static final int playerType = R.id.playerType;
        public static final int url = R.id.url;
        public static final int streamType = R.id.streamType;
        public static final int cpuMem = R.id.cpuMem;
        public static final int meta = R.id.meta;
        public static final int vDec = R.id.vDec;
        public static final int aDec = R.id.aDec;
        public static final int playerId = R.id.playerId;
        public static final int playerState = R.id.playerState;
        public static final int errorCode = R.id.errorCode;
        public static final int firstFrameCost = R.id.firstFrameCost;
        public static final int frozenInfo = R.id.frozenInfo;
        public static final int cacheInfo = R.id.cacheInfo;
        public static final int downloadSpeed = R.id.downloadSpeed;
        public static final int downloadType = R.id.downloadType;
        public static final int seekCost = R.id.seekCost;
    }
}
