/*
 * Shows a user's avatar full screen. start passes the image URL in the EXTRA_HEAD_URL extra, and
 * initView closes the screen at once if the URL is empty. The image first loads from a "_big.jpg"
 * variant of the URL; if that fails, it falls back to the original URL with the default big avatar
 * as placeholder. The shared pullover loads both images and is released and cleared in onDestroy.
 * Any touch event that reaches the activity closes it.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;

import uikit.DimenUtils;

public class UserHeadActivity extends BaseActivity {

    public static final String EXTRA_HEAD_URL = "head_url";

    public ZoomImageView imageView;

    public IDrawablePullover pullover;

    public static final void start(Activity activity, String headUrl) {
        Intent intent = new Intent(activity, UserHeadActivity.class);
        intent.putExtra(EXTRA_HEAD_URL, headUrl);
        activity.startActivity(intent);
    }

    private void initView() {
        String headUrl = getIntent().getStringExtra(EXTRA_HEAD_URL);

        imageView = (ZoomImageView) findViewById(R.id.zoom_image_view);
        // The pullover is created before the empty-URL check, so onDestroy still has one to
        // release when the screen closes straight away.
        pullover = DrawablePulloverFactory.createDrawablePullover();

        if (TextUtils.isEmpty(headUrl)){
            finish();
            return;
        }
        
        // Replaces every ".jpg" in the URL, so "a/123.jpg" becomes "a/123_big.jpg"; a URL without
        // ".jpg" is left unchanged.
        String bigHeadUrl = headUrl.replace(".jpg", "_big.jpg");
        pullover.loadImage(bigHeadUrl, new IDrawablePullover.onDrawablePullListener() {

            @Override
            public void onFail(String url, int ErrorCode, String ErrorMsg) {
                // onDestroy sets pullover to null, so a failure reported after the screen is gone
                // skips the fallback load.
                if (pullover != null) {
                    pullover.pullDrawable(UserHeadActivity.this, headUrl, R.drawable.default_big_avatar, 0, 0, DimenUtils.dpToPx(9.0f),
                            new IDrawablePullover.OnPullDrawableAdapter() {

                                @Override
                                public void onPulled(int state, Bitmap bitmap, String url) {
                                    // 加载头像
                                    if (imageView != null) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onPulled(int state, Bitmap bitmap, String url) {
                // 加载头像
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_head_layout);
        initView();
    }

    @Override
    public void onDestroy() {
        // Releases the cache and resources before destroying the pullover, then clears the field
        // so late callbacks see null.
        if (pullover != null) {
            pullover.releaseHolderCache();
            pullover.releaseResource();
            pullover.destroy();
            pullover = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the activity receives closes the viewer, and the event is reported as handled.
        finish();
        return true;
    }
}
