package com.dianping.titansmodel.apimodel;

/**
 * Stand-in for the Titans model library's bean (outside code): the arguments of a media operation call.
 */
public class MediaArgs {
}
