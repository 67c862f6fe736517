package com.sankuai.xm.im.session.extension;

/**
 * The business extension of one session (a key-value string the app keeps with the chat).
 */
public class SessionExtension {
}
