package com.meituan.banma.csi.bean;

/**
 * The one video IMedia.chooseVideo answers: the same fields as a chosen media object (the
 * video's uri, its cover's uri, type, duration in ms, size in bytes and source).
 */
public class ChooseVideoInfo extends ChooseMedia.MediaObject {
}
