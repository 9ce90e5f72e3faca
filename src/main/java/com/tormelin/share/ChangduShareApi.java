package com.tormelin.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;

import java.util.Map;

import stubs.signin.PlatformSignIn;

/**
 * A screen's link to the sign-in platforms: which of them the app can authorize with, their
 * authorization, and a panel of their buttons. The platforms' services are the stand-in
 * PlatformSignIn's.
 */
public class ChangduShareApi implements ShareApi {
    static final int[] PLATFORMS = {PlatformMapper.FACEBOOK, PlatformMapper.TWITTER, PlatformMapper.LINE,
            PlatformMapper.GOOGLE};

    public boolean isSupportAuth(int platform) {
        return PlatformSignIn.isAvailable(platform);
    }

    @Override
    public void getPlatformInfo(Activity activity, final int platform, final PlatformAuthListener listener) {
        PlatformSignIn.authorize(activity, platform, new PlatformSignIn.Callback() {
            @Override
            public void onGranted(Map<String, String> user) {
                listener.onComplete(platform, 0, user);
            }

            @Override
            public void onCancelled() {
                listener.onCancel(platform, 0);
            }
        });
    }

    /**
     * Fills the panel with a button for each platform the app can authorize with; a tap tells the
     * listener which.
     */
    @Override
    public void configAuthView(ViewGroup panel, final PlatformSelectListener listener) {
        if (panel == null) {
            return;
        }
        panel.removeAllViews();
        for (final int platform : PLATFORMS) {
            if (!isSupportAuth(platform)) {
                continue;
            }
            TextView button = (TextView) View.inflate(panel.getContext(), R.layout.s8_platform_button, null);
            button.setText(platformName(platform));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelect(platform);
                }
            });
            panel.addView(button);
        }
    }

    static int platformName(int platform) {
        switch (platform) {
            case PlatformMapper.FACEBOOK:
                return R.string.title_facebook;
            case PlatformMapper.LINE:
                return R.string.title_line;
            case PlatformMapper.TWITTER:
                return R.string.title_twitter;
            default:
                return R.string.title_google;
        }
    }

    /** The stand-in services open no page of their own, so no result is theirs. */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
