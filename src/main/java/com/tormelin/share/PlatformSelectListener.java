package com.tormelin.share;

/**
 * Hears which platform the user chose in an authorization panel (ShareApi.configAuthView).
 */
public interface PlatformSelectListener {
    void onSelect(int platform);
}
