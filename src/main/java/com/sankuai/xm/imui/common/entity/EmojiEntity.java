package com.sankuai.xm.imui.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One emoji package: its type (1: small emojis written inline as text codes) and its items, each
 * a text code with the drawable that shows it.
 */
public class EmojiEntity {
    public int type;
    public String name;
    public List<Item> items = new ArrayList<>();

    public static class Item {
        public String text;
        public int resId;

        public Item(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }
    }
}
