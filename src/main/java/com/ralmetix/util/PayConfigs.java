package com.ralmetix.util;

import java.util.ArrayList;

/**
 * The pay ways a native pay list offers, by category: the pay code of a category and its
 * channels, of which the first pays.
 */
public final class PayConfigs {
    private PayConfigs() {
    }

    public static class Category {
        public int code;
        public ArrayList<Channel> channels;
    }

    public static class Channel {
    }
}
