/*
 * Shows a dark tip bubble, with a downward arrow, above an anchor view while the ad-free header
 * says the reader still has ad-free reads. The constructor registers with the event center, and
 * release undoes that. onAnchorAttached keeps the anchor weakly and passes the data to setData.
 * inflate2 fills the text and calls showArrowWhenReady, which installs a one-shot pre-draw
 * listener that moves the bubble above the anchor. dispatchTouchEvent hides the bubble on a press
 * outside it, and refresh2 recolors it for the current visibility mode.
 */
package com.tormelin.zone.bookstore;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormelin.common.BackgroundUtils;
import com.tormelin.frame.databinding.LayoutArrowMessageBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.AdFreeListHeaderVo;

import java.lang.ref.WeakReference;

import tracking.ExceptionTracker;
import utils.ActivityNavigator;
import utils.ActivityUtils;

public class AdFreeHeaderHolder2 extends AsyncViewStubHolder<AdFreeListHeaderVo> implements events.EventObserver {

    /**
     * Null until onBindView runs; every method that touches views, except inflate2, returns early
     * while it is null.
     */
    public LayoutArrowMessageBinding binding;

    /**
     * Held weakly so the holder does not keep the anchor view alive; a null or cleared reference
     * makes inflate2 hide the bubble.
     */
    public WeakReference<View> anchorRef;

    public AdFreeHeaderHolder2(AsyncViewStub viewStub) {
        super(viewStub);
        enableAttachWait();
        events.EventCenter.INSTANCE.register(this);
    }

    @Override
    public void onAnchorAttached(@NonNull View anchor, @NonNull AdFreeListHeaderVo data) {
        // When the activity is not resumed, both the anchor and the data are dropped, and
        // anchorRef keeps its earlier value.
        if (isActivityResumed2()) {
            anchorRef = new WeakReference<>(anchor);
            setData(data);
        }
    }

    /** Whether the header has a tip to show: the reader still has ad-free reads. */
    public boolean isHeaderValid(AdFreeListHeaderVo headerItem) {
        // A null header counts as having no tip.
        return headerItem != null && headerItem.hasAdFreeNum;
    }

    @Override
    public boolean hasData(AdFreeListHeaderVo data) {
        return isHeaderValid(data);
    }

    /**
     * With false, the arrow keeps the fixed 20dp left margin from onBindView; returning true makes
     * the pre-draw listener center the arrow under the anchor.
     */
    public boolean shouldOffsetArrow() {
        return false;
    }

    public final void showArrowWhenReady(View anchorView) {
        // The main thread aligns at once; any other thread posts the work against getAnchorView()
        // through postWhenReady.
        if (ActivityUtils.isMainThread()) {
            alignArrowToAnchor(anchorView);
        } else
            ActivityNavigator.postWhenReady(getAnchorView(), () -> alignArrowToAnchor(anchorView));
    }

    @MainThread
    public final void alignArrowToAnchor(View anchorView) {
        if (binding == null)
            return;
        final ConstraintLayout layout = binding.container;
        // The listener runs on the next pre-draw, when the container has been measured and the
        // anchor's window position is known.
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);

                    int height = layout.getMeasuredHeight();
                    // With anchor top y=600, bubble height 80 and 5dp = 10px, the top margin
                    // becomes 600 - 80 - 10 = 510, so the bubble ends 10px above the anchor. A
                    // height of 0 skips positioning, and the listener is still removed, so nothing
                    // retries.
                    if (height > 0) {
                        // place the tip just above the anchor
                        if (layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).topMargin = location[1] - height - ActivityUtils.dpToPx(5.0F);
                        }
                        // With anchor x=100, anchor width 200 and arrow width 20, the left margin
                        // is 100 + 100 - 10 = 190, which puts the arrow's middle over the anchor's
                        // middle.
                        if (shouldOffsetArrow()) {
                            if (binding.arrowDown.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                ((ViewGroup.MarginLayoutParams) binding.arrowDown.getLayoutParams()).leftMargin = location[0] + anchorView.getMeasuredWidth() / 2 - binding.arrowDown.getMeasuredWidth() / 2;
                            }
                        }
                        // The margins are changed in place on the existing LayoutParams, and they
                        // only take effect after a new layout pass.
                        layout.requestLayout();
                    }
                    viewtree.PreDrawHelper.INSTANCE.removePreDrawListener(layout, this);
                } catch (Exception e) {
                    errors.ErrorLogger.log(e);
                    ExceptionTracker.track(e);
                }
                // Returning false cancels this frame's draw, so the first frame shown already uses
                // the new margins.
                return false;
            }
        };

        viewtree.PreDrawHelper.INSTANCE.addPreDrawListener(layout, listener);
    }


    @Override
    public void inflate2(View contentView, AdFreeListHeaderVo data) {
        // Without a live anchor the bubble cannot be placed, so it is hidden and its text is left
        // as it was.
        if (anchorRef == null || anchorRef.get() == null) {
            binding.container.setVisibility(View.GONE);
            return;
        }

        // binding is used here without a null check, so this expects onBindView to have run first.
        binding.message.setText(data.adFreeTip);

        binding.container.setVisibility(View.VISIBLE);
        showArrowWhenReady(anchorRef.get());
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (binding == null) {
            return false;
        }

        // isShown is true only when the container and all of its ancestors are visible.
        boolean isShownNow = binding.container.isShown();

        // Only ACTION_DOWN is handled, and only while the bubble is shown; it is then consumed
        // even if it lands on the bubble. Every other event returns false.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isShownNow) {
            Rect rect = new Rect();
            int[] location = new int[2];
            binding.container.getLocationInWindow(location);
            rect.set(location[0], location[1], location[0] + binding.container.getWidth(), location[1] + binding.container.getHeight());
            boolean clickOnTip = false;

            View anchorView = anchorRef != null ? anchorRef.get() : null;
            // clickOnArrow tests the press against the container's rectangle in window
            // coordinates; clickOnTip below tests it against the anchor's rectangle.
            boolean clickOnArrow = rect.contains((int) ev.getX(), (int) ev.getY());
            if (anchorView != null) {
                anchorView.getLocationInWindow(location);
                rect.set(location[0], location[1], location[0] + anchorView.getMeasuredWidth(), location[1] + anchorView.getMeasuredHeight());
                clickOnTip = rect.contains((int) ev.getX(), (int) ev.getY());
            }

            // a touch outside both the tip and its anchor hides the tip
            if (!clickOnTip && !clickOnArrow) {
                binding.container.setVisibility(View.GONE);
            }

            return true;
        }

        return false;
    }

    public void release() {
        if (anchorRef != null) {
            anchorRef = null;
        }
        events.EventCenter.INSTANCE.unregister(this);
    }

    @Override
    public void onBindView(@NonNull View view) {
        // Only the downward arrow is used; the upward one is hidden once, at bind time.
        binding = LayoutArrowMessageBinding.bind(view);
        binding.arrowUp.setVisibility(View.GONE);

        if (binding.arrowDown.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) binding.arrowDown.getLayoutParams()).leftMargin = display.DimenUtils.dpToPx(20f);
        }
        if (binding.message.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams messageParams = (ViewGroup.MarginLayoutParams) binding.message.getLayoutParams();
            messageParams.leftMargin = ActivityUtils.dpToPx(10f);
            messageParams.rightMargin = ActivityUtils.dpToPxByContext(ActivityNavigator.appContext, 10f);
        }
    }

    @Override
    public void refresh2() {
        if (binding == null)
            return;

        // isCurrentVisible selects the transparent model, which gets the alpha-prefixed background
        // color; the other model gets an opaque one.
        final boolean isTransparentModel = isCurrentVisible();
        BackgroundUtils.applyTheme(binding.container, isTransparentModel);

        //背景颜色
        int colorBg = Color.parseColor(isTransparentModel ? "#b3000000" : "#323232");
        // The message background is a rounded rectangle with a 7dp corner radius in the chosen
        // color.
        binding.message.setBackground(drawable.DrawableUtils.createRoundRect(getContext2(), colorBg, 0, 0, ActivityUtils.dpToPx(7.0F)));
    }
}
