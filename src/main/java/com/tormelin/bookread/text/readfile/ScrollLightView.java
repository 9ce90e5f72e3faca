/*
 * Plays a light sweep: an image slides horizontally across a rounded clip layout that is inflated
 * through an AsyncViewStub. createAndAttach adds a stub sized to a parent group and marks the
 * holder floating. inflate2 receives the sweep params and posts the animation start. When the
 * animation ends the holder hides itself, and a floating one then removes its clip layout after
 * the next layout pass and drops its binding. Posted tasks and animator listeners reach the holder
 * only through weak references, and loading events pause and resume a running sweep.
 */
package com.tormelin.bookread.text.readfile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.databinding.LayoutScrollLightBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;

import java.lang.ref.WeakReference;

import appkit.ActivityNavigator;
import dimen.DimenUtils;
import utils.ResourceUtils2;

public class ScrollLightView extends AsyncViewStubHolder<ScrollLightView.ScrollLightParams> implements View.OnAttachStateChangeListener {
    public static final String TAG2 = "HighLightAnimate";

    public static boolean sEnabled = false;

    public Animator animator;

    /**
     * The start task currently posted on the light image, kept so a newer show or a hide can
     * remove it before it runs.
     */
    private Runnable pendingStart;

    public static class ScrollLightParams {
        /**
         * In milliseconds; showAfterDelay uses the same value as a fallback when the duration is
         * not positive.
         */
        public static final int DEFAULT_DURATION = 3000;
        public static final int DEFAULT_REPEAT_MODE = ValueAnimator.RESTART;

        public int duration = DEFAULT_DURATION;
        /**
         * -1 is ValueAnimator.INFINITE, so params built without a count sweep until hidden.
         */
        public int repeatCount = -1;
        public int repeatMode = DEFAULT_REPEAT_MODE;

        public ScrollLightParams() {

        }

        public ScrollLightParams(int repeatCount) {
            this.repeatCount = repeatCount;
        }

        public ScrollLightParams(int repeatCount, int duration) {
            this.duration = duration;
            this.repeatCount = repeatCount;
        }

        public ScrollLightParams(int repeatCount, int duration, int repeatMode) {
            this.duration = duration;
            this.repeatCount = repeatCount;
            this.repeatMode = repeatMode;
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public final float clipRadius;
    public final @DrawableRes int bgResId;
    public final int bgTint;
    /**
     * Invoked only from hide(true), so dismiss never calls it.
     */
    public final DismissCallback callback;
    /**
     * True for overlays made by createAndAttach; only those remove their clip layout on hide.
     */
    public boolean floating = false;

    public LayoutScrollLightBinding binding;

    /**
     * Set by dismiss so the end callback fired by cancelling the animator does not hide again with
     * notify; each new show clears it.
     */
    public boolean dismissed = false;

    /**
     * Defaults are a tint of -1 and a 9dp clip radius, with the light drawable and no callback.
     */
    public ScrollLightView(AsyncViewStub stub) {
        this(stub, -1, DimenUtils.dpToPx(9f));
    }

    public ScrollLightView(AsyncViewStub stub, int bgTint, float clipRadius) {
        this(stub, R.drawable.bg_animator_scroll_light_vip, bgTint, clipRadius, null);
    }

    public ScrollLightView(AsyncViewStub stub, @DrawableRes int bgResId, int bgTint, float clipRadius) {
        this(stub, bgResId, bgTint, clipRadius, null);
    }

    public ScrollLightView(AsyncViewStub stub, @DrawableRes int bgResId, int bgTint, float clipRadius, DismissCallback callback) {
        super(stub);
        this.callback = callback;
        disableAttachWait();
        this.bgResId = bgResId;
        this.bgTint = bgTint;
        this.clipRadius = clipRadius;
    }

    @Override
    public void onBindView(@NonNull View view) {
        binding = LayoutScrollLightBinding.bind(view);
        Drawable drawable;
        // A tint of 0 loads the drawable untinted; any other value, including the default -1, goes
        // through the tinted load.
        if (bgTint == 0) {
            drawable = ResourceUtils2.getDrawable(bgResId);
        } else {
            drawable = ResourceUtils2.getTintedDrawable(bgTint, bgResId);
        }
        if (drawable != null) {
            binding.lightImage.setImageDrawable(drawable);
        }
        binding.clipLayout.setClipRadius(clipRadius);
        view.addOnAttachStateChangeListener(this);
    }

    /**
     * Marks dismissed before hiding without notify, so no callback runs and the image visibility
     * stays as it is.
     */
    private void dismissNow() {
        dismissed = true;
        hide(false);
    }

    public static void handleAnimationEnd(ScrollLightView holder) {
        holder.hideIfNotDismissed();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {
    }

    public static ScrollLightView showOn(ViewGroup group) {
        return showOnWithParams(group, -1, DimenUtils.dpToPx(9f));
    }

    /**
     * Passes the group's current size, which only the non-ConstraintLayout branch of
     * createAndAttach uses.
     */
    public static ScrollLightView showOnWithParams(ViewGroup group, int bgTint, float clipRadius) {
        return createAndAttach(
                group,
                bgTint,
                clipRadius,
                group.getWidth(),
                group.getHeight()
        );
    }

    public static ScrollLightView createAndAttach(ViewGroup group, int bgTint, float clipRadius, int width, int height) {
        AsyncViewStub stub = new AsyncViewStub(group.getContext(), R.layout.layout_scroll_light);

        // In a ConstraintLayout, a 0 by 0 size with all four edges tied to the parent (id 0)
        // stretches the stub over the group. Elsewhere it gets a fixed width and height, which are
        // 0 if the group has not been laid out yet.
        if (group instanceof androidx.constraintlayout.widget.ConstraintLayout) {
            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(0, 0);
            params.startToStart = 0;
            params.endToEnd = 0;
            params.topToTop = 0;
            params.bottomToBottom = 0;
            group.addView(stub, params);
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            group.addView(stub, layoutParams);
        }

        ScrollLightView scrollLightView = new ScrollLightView(stub, bgTint, clipRadius);
        scrollLightView.setFloating();
        return scrollLightView;
    }

    private void hideIfNotDismissed() {
        if (dismissed) {
            return;
        }
        hide(true);
    }

    @Override
    public void onLoadingStarted() {
        // Loading pauses a running sweep, and its end resumes only a paused one; a stopped or
        // absent animator is left alone.
        if (animator != null && animator.isRunning())
            animator.pause();
    }

    @Override
    public void onLoadingFinished() {
        if (animator != null && animator.isPaused())
            animator.resume();
    }

    @Override
    public void inflate2(View view, ScrollLightParams data) {
        // Nothing starts before the view is bound, or after a floating overlay has removed itself
        // and cleared binding.
        if (binding == null) {
            return;
        }

        showAfterDelay();
    }

    /**
     * For example, 1 plays the sweep twice, since ValueAnimator counts repeats after the first
     * run.
     */
    public void showWithRepeatCount(int repeatCount) {
        setData(new ScrollLightParams(repeatCount));
    }

    /**
     * With notify, the callback runs and the image is hidden; without it, only the pending start
     * and the animator are dropped. Floating overlays are removed either way.
     */
    public final void hide(boolean notify) {
        if (binding == null) {
            return;
        }
        if (pendingStart != null) {
            binding.lightImage.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        if (callback != null && notify) {
            callback.onDismiss();
        }

        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (notify) {
            binding.lightImage.setVisibility(View.GONE);
        }

        if (!floating) {
            return;
        }

        // a view attached by createAndAttach removes itself once layout has passed
        WeakReference<ScrollLightView> reference = new WeakReference<>(this);
        ActivityNavigator.postAfterLayout(binding.clipLayout, new Runnable() {
            @Override
            public void run() {
                ScrollLightView holder = reference.get();
                if (holder != null) {
                    onRemoveAfterLayout(holder);
                }
            }
        });
    }

    public final void startTranslateAnimation(View image, FrameLayout group, int duration, int repeatCount, int repeatMode) {
        // Moves from one image width left of the group to the group's right edge. For example, a
        // 60px image over a 300px group runs from -60 to 300, so it enters and leaves fully
        // clipped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(image, view_translation_x, -image.getWidth(), group.getWidth());
        animator.setDuration(duration);
        // A factor of 2.2 makes the sweep start slowly and speed up.
        animator.setInterpolator(new AccelerateInterpolator(2.2f));
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);

        // A weak reference, so the animator's listener does not keep the holder alive.
        WeakReference<ScrollLightView> reference = new WeakReference<>(this);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ScrollLightView holder = reference.get();
                if (holder != null) {
                    handleAnimationEnd(holder);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        this.animator = animator;

        // Made visible right at the start, because a notifying hide leaves the image GONE.
        image.setVisibility(View.VISIBLE);
        animator.start();
    }

    public final void setFloating() {
        floating = true;
    }

    public static void onRemoveAfterLayout(ScrollLightView holder) {
        holder.removeClipLayout();
    }

    public final void removeClipLayout() {
        if (binding == null) {
            return;
        }

        View target = binding.clipLayout;

        ViewParent parent = target.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(target);

            // Binding is cleared only when the layout was actually removed; later hide or show
            // calls then return at once.
            binding = null;
        }
    }

    public final void showAfterDelay() {
        if (binding == null) {
            return;
        }

        dismissed = false;

        // Listeners are removed before cancelling so the old animation's end callback cannot hide
        // the new sweep.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }

        int count = data == null ? -1 : data.repeatCount;
        // A missing or non-positive duration falls back to 3000 ms, and missing params mean an
        // infinite sweep in restart mode.
        int during = data == null || data.duration <= 0 ? 3000 : data.duration;
        int mode = data == null ? ValueAnimator.RESTART : data.repeatMode;

        View image = binding.lightImage;
        FrameLayout group = binding.clipLayout;

        if (pendingStart != null) {
            image.removeCallbacks(pendingStart);
        }
        // Any start already queued is removed first, so only one runs. Posting defers the start,
        // giving layout a chance to set the widths read in startTranslateAnimation.
        pendingStart = () -> {
            pendingStart = null;
            startTranslateAnimation(image, group, during, count, mode);
        };
        image.post(pendingStart);
    }

    public void dismiss() {
        dismissNow();
    }

    private static final String view_translation_x = "translationX";
}
