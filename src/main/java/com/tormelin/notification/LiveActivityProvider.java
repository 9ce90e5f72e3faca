package com.tormelin.notification;

import com.tormelin.netprotocol.data.AndroidRealTimeActVo;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * 小时光接口回调，供 SDK 使用
 */
public interface LiveActivityProvider {

    /**
     * 获得小时光活动状态码
     */
    int getLiveStatusCode();

    /**
     * 通过小时光活动状态
     * 获取借口数据
     */
    @Nullable
    LiveActivityData getLiveActiveData(@NotNull AndroidRealTimeActVo androidRealTimeActVo);
}
