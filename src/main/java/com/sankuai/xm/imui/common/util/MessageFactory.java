/*
 * Static builders that create a message bean and copy the given values into it through setters
 * without checks, so a null text, path or name reaches the bean as passed.
 */
package com.sankuai.xm.imui.common.util;

import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.im.message.bean.LocationMessage;
import com.sankuai.xm.im.message.bean.TextMessage;

/**
 * Makes the messages the chat screen sends.
 */
public class MessageFactory {
    public static TextMessage createTextMessage(String text) {
        TextMessage message = new TextMessage();
        message.setText(text);
        return message;
    }

    public static ImageMessage createImageMessage(String path, boolean compress) {
        ImageMessage message = new ImageMessage();
        // PhotoPlugin passes a picked content URI string here, with compress true.
        message.setPath(path);
        message.setCompress(compress);
        return message;
    }

    public static LocationMessage createLocationMessage(double latitude, double longitude, String name, String address) {
        LocationMessage message = new LocationMessage();
        message.setLatitude(latitude);
        message.setLongitude(longitude);
        message.setName(name);
        message.setAddress(address);
        return message;
    }
}
