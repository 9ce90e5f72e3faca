package com.tormelin.common;

import android.app.Application;

/**
 * Settings that the network code reads; DataInitHelper.initConfig fills them at start.
 * apiUrlHead is the back end's address.
 */
public class CommonConfig {
    public static Application application;
    public static ClientInfo clientInfo;
    public static boolean isEreaderSpainProduct;
    public static boolean isStoriesProduct;
    public static String apiUrlHead;
}
