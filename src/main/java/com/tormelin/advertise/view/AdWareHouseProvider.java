package com.tormelin.advertise.view;

/**
 * A screen that keeps an ad warehouse for the ad slots on it.
 */
public interface AdWareHouseProvider {
    AdWareHouse getWareHouse();
}
