/*
 * Provides a test screen with three buttons for exercising the ad helpers by hand. The back button
 * closes the screen. One button builds a single AdMob native-ad config in code and passes it to
 * AdvertiseHelper.loadAds. The reward button parses a rewarded-video config from JSON and passes
 * it to AdvertiseHelper.showRewardAds with this activity; its listener reloads the same configs
 * after a load event or an error, and most other callbacks do nothing. AdvertiseFactory.prepare
 * runs before any button is usable, and AdvertiseHelper.releaseAds runs when the screen is
 * destroyed.
 */
package com.tormelin.advertise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.tormelin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseAttachActivity2 extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_advertise_attach);

        // Runs in onCreate before the click listeners exist, so it precedes every load or show
        // below.
        AdvertiseFactory.prepare();

        ViewGroup container = findViewById(R.id.container);

        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                // Reports the click to the Sensors Data auto-tracking helper after the handler's
                // own work, as each listener here does.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // One config built field by field; the list passed on holds just this entry.
                AdvertiseHelper.AdConfig2 config = new AdvertiseHelper.AdConfig2(0);
                config.setGdsId("ca-app-pub-3940256099942544/2247696110");
                config.sdkType = AdSdkType.ADMOB;
                config.adType = AdType.NATIVE;
                ArrayList<AdvertiseHelper.AdConfig2> configs = new ArrayList<>();
                configs.add(config);
                // Null is passed as the second argument; only close and payment events are
                // forwarded to NormalAdvertiseCallbacks.
                AdvertiseHelper.loadAds(configs, null, new NormalAdvertiseListener<AdCallback>() {
                    @Override
                    public void onAdLoaded(AdInfo adInfo) {

                    }

                    @Override
                    public void onADClicked(AdInfo adInfo) {

                    }

                    @Override
                    public void onEvent(String event, Bundle extInfo) {

                    }

                    @Override
                    public void onAdClose(AdInfo adInfo) {
                        // Passes this listener itself as the source of the closed notice.
                        NormalAdvertiseCallbacks.notifyAdClosed(this, adInfo);
                    }

                    @Override
                    public void onPayEvent(AdInfo adInfo) {
                        NormalAdvertiseCallbacks.notifyAdShown(this, adInfo);
                    }

                    @Override
                    public void onAdLoad(AdCallback adLo) {

                    }

                    @Override
                    public void onAdExposure(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdError(AdError adError) {

                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button reward = findViewById(R.id.reward);
        reward.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Parses one AdConfig2 with ADMOB SDK type, REWARDED_VIDEO ad type, isVertical
                // false and ratio 0.0; it is final so the listener below can reload the same list.
                final List<AdvertiseHelper.AdConfig2> advertises = JSON.parseArray("[{\"adSdkType\":\"ADMOB\",\"adType\":\"REWARDED_VIDEO\",\"gdsId\":\"ca-app-pub-0000000000000000/0000000000\",\"isVertical\":false,\"ratio\":0.0}]",AdvertiseHelper.AdConfig2.class);

                // This activity is passed as the host for showing the reward ad.
                AdvertiseHelper.showRewardAds(AdvertiseAttachActivity2.this,
                        advertises,
                        null,
                        new RewardVediolAdvertiseListener() {
                            @Override
                            public void onAdLoaded(AdInfo adInfo) {

                            }

                            @Override
                            public void onADClicked(AdInfo adInfo) {

                            }

                            @Override
                            public void onEvent(String event, Bundle extInfo) {

                            }

                            @Override
                            public void onAdClose(AdInfo adInfo) {

                            }

                            @Override
                            public void onPayEvent(AdInfo value) {
                                NormalAdvertiseCallbacks.notifyAdShown(this, value);
                            }

                            @Override
                            public void onAdLoad(AdLoader adLo) {
                                // A load event triggers a reload of the same configs with 0, an
                                // empty string and false.
                                AdvertiseHelper.reloadAds(advertises, 0,"", false);
                            }

                            @Override
                            public void onAdExposure(AdInfo adInfo) {

                            }

                            @Override
                            public void onAdReward(AdInfo adInfo) {

                            }

                            @Override
                            public void onAdError(AdError adError) {
                                // An error triggers the same reload, but with null in place of the
                                // empty string.
                                AdvertiseHelper.reloadAds(advertises, 0, null, false);
                            }
                        });

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Ad resources tied to this activity are released before the superclass tears it down.
        AdvertiseHelper.releaseAds(this);

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
