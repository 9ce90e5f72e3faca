/*
 * Ad request whose position ids and tracking data come from action parameters: "adpositionid",
 * "interstitialadposition" and "sensorsdata". Book info comes from ScreenBook. getAdPosition
 * chooses between the main and interstitial ids for each ad task.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.net.Uri;

import logging.ErrorLogger;
import book.ScreenBook;
import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.zone.ndaction.NdActionHandler;
import app.tracking.TrackingHelper;

public class AdPositionConfig extends AdRequest2 {

    /**
     * 广告位置
     */
    public int adPositionId;

    /**
     * 插页广告位置
     */
    public int interstitialPositionId;

    /**
     * 广告所处阅读章节位置
     */
    public final TrackingHelper.ChapterSource adSource;

    public String sensorsData;

    public AdPositionConfig(Context context, NdActionHandler.ActionParams params, TrackingHelper.ChapterSource adSource) {
        super(ScreenBook.getBookInfo(context));
        this.adSource = adSource;

        if (params != null) {
            String adPosition = params.getParam("adpositionid");
            // An absent or non-numeric value leaves the field at 0, and a parse failure is logged
            // with the field still at 0.
            if (ParseUtil.isNumeric(adPosition)) {
                try {
                    adPositionId = Integer.parseInt(adPosition);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }

            adPosition = params.getParam("interstitialadposition");

            if (ParseUtil.isNumeric(adPosition)) {
                try {
                    interstitialPositionId = Integer.parseInt(adPosition);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
            try {
                String value = params.getParam("sensorsdata");
                if (value != null) {
                    // The value is percent-decoded with Uri.decode before it is stored.
                    sensorsData = Uri.decode(value);
                }
            } catch (Throwable throwable) {
                ErrorLogger.log(throwable);
            }
        }
    }

    @Override
    public int getAdPosition(AdInfo task) {
        // With no task, the main position is used.
        if (task == null) {
            return adPositionId;
        }

        // With adPositionId 10, an interstitial task gets 10 while interstitialPositionId is 0,
        // but gets 25 once it is 25. Only a positive interstitial id overrides the main id.
        if (task.adType == AdType.INTERSTITIAL) {
            if (interstitialPositionId > 0) {
                return interstitialPositionId;
            }
        }

        return adPositionId;
    }

    @Override
    public TrackingHelper.ChapterSource getAdSource() {
        return adSource;
    }

    @Override
    public String getSensorsData() {
        return sensorsData;
    }
}
