/*
 * Shows a three-step guide overlay over a reading screen and points each hint at a live control.
 * The layout is inflated asynchronously, then added full screen to the container, and its hint
 * images are placed from the on-screen positions of the host's bars and bottom grid items. Tapping
 * the "got" button moves from step one to step two to step three and then closes the guide. Step
 * three shows the host menus and retries until the smart bar list is laid out. It then snapshots
 * the list's first two rows in the background, rounds the corners and shows the result as the
 * highlighted menu item. Weak references let the popup be collected while that async work is still
 * pending.
 */
package app.wizard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import common.DimenUtils;

import strings.StringUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivityBottomAdapter;
import com.tormelin.common.BitmapUtils;
import com.tormelin.databinding.WizzardFirstMenuPopBinding;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.setting.SettingManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import bookread.textmenu.ReadMenuManager;

import java.lang.ref.WeakReference;

import views.ActivityNavigator;

import views.ActivityUtils;

import logging.ErrorLogger;

import resources.ResourceUtils2;

public class WizardMenuPopup implements View.OnClickListener {

    /**
     * Stays null until async inflation finishes and bindLayout runs; tryShowMenu checks for this,
     * but most other methods assume it is set.
     */
    public WizzardFirstMenuPopBinding binding;

    public final DismissListener dismissListener;

    /**
     * Supplies the bars, grid and smart bar list that every hint is positioned against; only some
     * methods guard against it being null.
     */
    public final ReadMenuManager host;

    /**
     * Comes from the constructor's position argument; when it is non-empty, alignToList positions
     * the item and hideAll restores the host menus.
     */
    public String pageKey;

    /**
     * Created lazily by scheduleShow and reposted by tryShowMenu while the list is not ready;
     * dismiss drops the reference.
     */
    public DelayedTask retryRunnable;

    /**
     * Counts tryShowMenu attempts since the last scheduleShow reset it to 0; a repost is allowed
     * only while it is at most 5, so there are up to six attempts.
     */
    public int retryCount = 0;

    public final ViewGroup container;

    /**
     * The rounded snapshot currently shown in menuItem; recycleShadow frees it and clears the
     * field.
     */
    public Bitmap shadowBitmap;

    /**
     * Stores the collaborators and starts inflation with a weak reference to this popup, so a
     * pending callback does not keep it alive; binding stays null until onInflateFinished hands it
     * to bindLayout.
     */
    public WizardMenuPopup(BaseActivity activity, @NonNull ViewGroup container, String position, ReadMenuManager host, DismissListener dismissListener) {
        this.host = host;
        this.pageKey = position;
        this.dismissListener = dismissListener;
        this.container = container;

        final WeakReference<WizardMenuPopup> reference = new WeakReference<>(this);

        com.tormelin.frame.inflate.AsyncViewInflater asyncLayoutInflater = activity.getAsyncLayoutInflater();
        // onPrepareView binds and themes the view, then stores the binding in a view tag;
        // onInflateFinished reads the binding back from that tag.
        asyncLayoutInflater.inflate(asyncLayoutInflater, R.layout.wizzard_first_menu_pop, null, new com.tormelin.frame.inflate.AsyncViewInflater.InflateCallback() {
            // A failure is ignored, so binding stays null and tryShowMenu keeps returning early.
            @Override
            public void onInflateFailed(int layoutResId, ViewGroup parent) {

            }

            @Override
            public void onPrepareView(@NonNull View view, int layoutResId, @Nullable ViewGroup parent) {
                WizzardFirstMenuPopBinding binding = WizzardFirstMenuPopBinding.bind(view);
                // Day or night mode is read once here; nothing in this class applies the drawables
                // again if the mode changes later.
                boolean day = SettingManager.getInstance().isDayMode();

                binding.menuItem.setBackgroundResource(day ? R.drawable.wizard_menu_item : R.drawable.wizard_menu_item_night);
                binding.menuIcon.setImageResource(day ? R.drawable.wizard_menu_icon : R.drawable.wizard_menu_icon_night);
                binding.menuArrow.setImageResource(day ? R.drawable.wizard_menu_arrow : R.drawable.wizard_menu_arrow_night);
                binding.got.setBackgroundResource(day ? R.drawable.wizard_know_1 : R.drawable.wizard_know_1_night);
                binding.viewMode.setImageResource(day ? R.drawable.wizard_view_mode_day : R.drawable.wizard_view_mode_night);
                binding.speakRight.setImageResource(day ? R.drawable.wizard_menu_speak_right : R.drawable.wizard_menu_speak_right_night);
                binding.speak.setImageResource(day ? R.drawable.wizard_menu_speak : R.drawable.wizard_menu_speak_night);
                binding.setting.setImageResource(day ? R.drawable.wizard_menu_setting_1 : R.drawable.wizard_menu_setting_1_night);

                view.setTag(R.id.style_view_holder, binding);
            }

            @Override
            public void onInflateFinished(@NonNull View view, int layoutResId, @Nullable ViewGroup parent) {
                // The popup may have been collected while inflation was running; in that case the
                // view is simply dropped.
                WizardMenuPopup wizardMenuPopup = reference.get();
                if (wizardMenuPopup == null) {
                    return;
                }

                Object tag = view.getTag(R.id.style_view_holder);
                // The instanceof check also skips binding when the prepare step did not store a
                // binding in the tag.
                if (tag instanceof WizzardFirstMenuPopBinding) {
                    wizardMenuPopup.bindLayout((WizzardFirstMenuPopBinding) tag);
                }
            }
        });
    }

    /**
     * Aligns the menu item only once the smart bar list is visible and laid out; otherwise it
     * reposts retryRunnable after 100 ms, up to the retry cap.
     */
    public final void tryShowMenu() {
        if (host == null) {
            return;
        }

        // 防止页面销毁
        if (binding == null) {
            return;
        }
        if (ActivityUtils.isViewInvalid(binding.rootView)) {
            return;
        }

        // The counter rises even when the list is hidden, and in that case nothing is reposted, so
        // the attempts stop.
        retryCount++;
        RecyclerView menu = host.getSmartBarRecyclerView();
        if (menu != null && menu.getVisibility() == View.VISIBLE) {
            // sizeToList measures the first two children, so the list must have a real size and
            // more than two children, and both of those children must have width. For example, a
            // list with exactly 2 children is still treated as not ready.
            if (menu.getWidth() <= 0 || menu.getHeight() <= 0 || menu.getMeasuredHeight() <= 0 || menu.getChildCount() <= 2
                    || menu.getChildAt(0).getWidth() <= 0 || menu.getChildAt(1).getWidth() <= 0) {
                // After scheduleShow resets the count to 0, attempts 1 through 5 may repost;
                // attempt 6 gives up.
                if (retryCount <= 5) {
                    if (retryRunnable != null)
                        ActivityNavigator.postDelayed(binding.rootView, retryRunnable, 100L);
                }
            } else {
                alignToList();
            }
        }
    }

    /**
     * Needs binding to be set. The root is removed from whatever parent currently holds it, then
     * the bitmap is recycled and the listener is notified.
     */
    public void dismiss() {
        View view = binding.rootView;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        recycleShadow();

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (retryRunnable != null)
            retryRunnable = null;
    }

    /**
     * Restores the host menus only when pageKey is set, then tears the popup down.
     */
    public final void hideAll() {
        if (!StringUtils.isEmpty(pageKey)) {
            if (host != null) {
                host.showMenus();
            }
        }
        // The image is detached before recycling so menuItem never keeps a recycled bitmap; the
        // second recycleShadow call inside dismiss finds the field already null.
        binding.menuItem.setImageBitmap(null);

        recycleShadow();
        this.dismiss();
    }

    public final WizzardFirstMenuPopBinding getBinding() {
        return binding;
    }

    /**
     * Both the got button and the root use this listener; because the root has a click listener,
     * it is clickable and takes taps on the overlay, but only got advances the steps.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The step logic runs only when DimenUtils.isFastClick returns true for this view id with
        // 300.
        if (DimenUtils.isFastClick(v.getId(), 300)) {
            WizzardFirstMenuPopBinding binding = getBinding();
            // Visibility of the step groups acts as the state: step one goes to two, two goes to
            // three, and three closes the guide.
            if (v.getId() == R.id.got) {
                if (binding.stepOne.getVisibility() == View.VISIBLE) {
                    showStepTwo();
                } else if (binding.stepTwo.getVisibility() == View.VISIBLE) {
                    showStepThree();
                } else if (binding.stepThree.getVisibility() == View.VISIBLE) {
                    hideAll();
                }
            }
        }
        // Tracking runs for every click, whether or not a step changed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Step two points at the bottom bar, so it is skipped in favour of step three when that bar is
     * missing or not visible.
     */
    public final void showStepTwo() {
        View bottomBarView = host.getBottomBarView();
        if (bottomBarView == null || bottomBarView.getVisibility() != View.VISIBLE) {
            showStepThree();
        } else {
            binding.stepOne.setVisibility(View.GONE);
            binding.stepThree.setVisibility(View.GONE);
            binding.stepTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the host menus before scheduleShow so the smart bar list can become visible and be
     * measured.
     */
    public final void showStepThree() {
        binding.stepOne.setVisibility(View.GONE);
        binding.stepTwo.setVisibility(View.GONE);
        binding.stepThree.setVisibility(View.VISIBLE);

        ReadMenuManager iRedGrey = this.host;
        if (iRedGrey != null) {
            iRedGrey.setMenusHidden(false);
        }
        scheduleShow();
    }

    /**
     * Takes ownership of bitmap: on the executor it draws an 8dp rounded rectangle into a new
     * width×height bitmap, then draws the source with SRC_IN so only pixels inside the rounded
     * shape remain. The source is always recycled, and the result is handed to the popup on the
     * view's side through runWhenAttached.
     */
    public final void makeRoundedBitmap(final Bitmap bitmap, final int width, final int height) {
        if (bitmap == null) {
            return;
        }

        // Non-positive sizes skip all the work.
        if (width > 0 && height > 0) {
            final WeakReference<WizardMenuPopup> weakSelf = new WeakReference<>(this);

            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap result = null;
                    try {
                        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(result);

                        float roundPx = DimenUtils.dpToPx(8.0f);
                        Paint paint = new Paint();
                        // The source and destination rects both use the bitmap's own size;
                        // SnapshotTask creates that bitmap at the same width and height passed
                        // here, so the rounded shape covers the whole result.
                        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        final RectF rectF = new RectF(rect);

                        paint.setAntiAlias(true);

                        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                        //设置图像的叠加模式
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        //在原图片的基础上进行裁圆角
                        canvas.drawBitmap(bitmap, rect, rect, paint);
                    } catch (Throwable e) {
                        ErrorLogger.logError(e);
                    } finally {
                        // Runs whether drawing succeeds or fails, so the caller's snapshot is
                        // always freed here.
                        BitmapUtils.recycleBitmap(bitmap);
                    }

                    if (result == null) {
                        return;
                    }

                    // If the popup is gone or was never bound, nothing can show the result, so it
                    // is recycled at once.
                    WizardMenuPopup popup = weakSelf.get();
                    if (popup == null || popup.binding == null) {
                        // 弹窗已销毁，直接回收
                        BitmapUtils.recycleBitmap(result);
                        return;
                    }

                    final Bitmap imgRound = result;
                    ActivityNavigator.runWhenAttached(popup.binding.rootView, new Runnable() {
                        @Override
                        public void run() {
                            // The popup is checked again because it may have been collected
                            // between posting and running.
                            WizardMenuPopup popup = weakSelf.get();
                            if (popup == null) {
                                BitmapUtils.recycleBitmap(imgRound);
                                return;
                            }

                            popup.applyShadow(imgRound);
                        }
                    });
                }
            });
        }
    }

    /**
     * Stores the bitmap so that recycleShadow can free it later.
     */
    public final void applyShadow(Bitmap roundBitmap) {
        this.shadowBitmap = roundBitmap;
        binding.menuItem.setImageBitmap(roundBitmap);
    }

    /**
     * Moves the menu item so its right edge lines up with the list's right edge on screen. For
     * example, with a screen 1080 wide and a list at x=700 that is 300 wide, rightMargin = 1080 -
     * 700 - 300 = 80.
     */
    public final void alignToList() {
        final RecyclerView menu = host.getSmartBarRecyclerView();
        if (menu == null) {
            return;
        }

        // screen[0] is used as the horizontal extent, compared against x positions.
        int[] screen = DimenUtils.getScreenSize();

        int[] location = new int[2];
        if (!StringUtils.isEmpty(pageKey)) {
            menu.getLocationOnScreen(location);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.menuItem.getLayoutParams();
            layoutParams.rightMargin = screen[0] - location[0] - menu.getWidth();
            sizeToList(menu);
            // When the list width plus 40% of the screen does not fit, the tip's right-to-right
            // constraint is removed. For example, with 1080 × 0.4 = 432 and a list 700 wide, 1132
            // > 1080, so the constraint is unset.
            float anchor = menu.getWidth() + screen[0] * 0.4f;
            if (anchor > screen[0]) {
                ViewGroup.LayoutParams tipParams = binding.menuTip.getLayoutParams();
                if (tipParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) tipParams;
                    constraintParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    binding.menuTip.setLayoutParams(constraintParams);
                }
            }
        }
    }

    /**
     * Sizes the item to the list's width and to the combined height of its first two children. For
     * example, children 120 and 130 tall give 250. It then starts the snapshot capture.
     */
    public final void sizeToList(RecyclerView recyclerView) {
        if (recyclerView == null)
            return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.menuItem.getLayoutParams();
        layoutParams.width = recyclerView.getWidth();

        int childCount = recyclerView.getChildCount();
        int height = 0;

        if (childCount > 0) {
            height += recyclerView.getChildAt(0).getHeight();
        }

        if (childCount > 1) {
            height += recyclerView.getChildAt(1).getHeight();
        }
        layoutParams.height = height;

        // The capture is 3dp narrower than the item to match DrawTask's 3dp left shift, which
        // trims the list's left edge.
        startShadowCapture(layoutParams.width - DimenUtils.dpToPx(3.0f), height);
    }

    /**
     * Sets the margins of every hint image from the on-screen positions of host views, with gap =
     * 5dp, itemSize = 54dp and offset = 3dp. A target that cannot be found gets a fallback value.
     */
    public final void positionViews(ReadMenuManager host) {
        if (host == null) return;

        int[] screen = DimenUtils.getScreenSize();
        int gap = ActivityUtils.dpToPx(ApplicationInit.context, 5.0f);
        int[] location = new int[2];

        View topBarView = host.getTopBarView();
        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) binding.menuIcon.getLayoutParams();
        if (topBarView != null) {
            topBarView.getLocationOnScreen(location);
            Drawable itemDrawable = ResourceUtils2.getDrawable(R.drawable.wizard_menu_icon);
            int iconHeight = itemDrawable.getIntrinsicHeight();
            // Centres the icon vertically on the top bar, then raises it by gap. For example, a
            // bar at y=100 that is 44 tall with a 64-tall icon gives 100 - 10 - gap.
            iconParams.topMargin = location[1] - (iconHeight - topBarView.getHeight()) / 2 - gap;
        } else {
            iconParams.topMargin = ActivityUtils.dpToPx(ApplicationInit.context, 38.0f);
        }

        ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) binding.menuItem.getLayoutParams();
        RecyclerView smartBarRecyclerView = host.getSmartBarRecyclerView();
        if (smartBarRecyclerView != null) {
            itemParams.width = smartBarRecyclerView.getWidth();
        } else {
            // Falls back to a 161dp width when there is no smart bar list.
            itemParams.width = ActivityUtils.dpToPx(ApplicationInit.context, 161.0f);
        }

        final int itemSize = ActivityUtils.dpToPx(ApplicationInit.context, 54.0f);
        final int offset = ActivityUtils.dpToPx(ApplicationInit.context, 3.0f);
        ViewGroup bottomGridView = host.getBottomGridView();
        View audioView = null;
        View daymodeView = null;
        View settingView = null;

        View bottomBarView = host.getBottomBarView();

        // getBottomGridView must return a non-null view here, because it is used without a check.
        int childCount = bottomGridView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = bottomGridView.getChildAt(i);
            // Grid items are identified by the ItemData stored under style_click_wrap_data;
            // untagged children are skipped, and when a type repeats the last match wins.
            TextViewerActivityBottomAdapter.ItemData tag = (TextViewerActivityBottomAdapter.ItemData) view.getTag(R.id.style_click_wrap_data);
            if (tag != null) {
                TextViewerActivityBottomAdapter.ItemType type = tag.type;
                if (type == TextViewerActivityBottomAdapter.ItemType.AUDIO) {
                    audioView = view;
                } else if (type == TextViewerActivityBottomAdapter.ItemType.DAY_MODE) {
                    daymodeView = view;
                } else if (type == TextViewerActivityBottomAdapter.ItemType.SETTING) {
                    settingView = view;
                }
            }
        }

        ViewGroup.MarginLayoutParams speakParams = (ViewGroup.MarginLayoutParams) binding.speak.getLayoutParams();
        if (audioView != null) {
            audioView.getLocationOnScreen(location);
            Drawable itemDrawable = ResourceUtils2.getDrawable(R.drawable.wizard_menu_speak);
            int iconHeight = itemDrawable.getIntrinsicHeight();
            // Places the speak hint so its bottom sits gap + offset above the bottom of a 54dp
            // box. Its right edge meets the right side of that box, centred in the item. For
            // example, with screen 1080, x=500 and width 180: (180+54)/2 = 117, so rightMargin =
            // 463 and the right edge falls at 617.
            speakParams.topMargin = location[1] + itemSize - iconHeight - gap - offset;
            speakParams.rightMargin = screen[0] - location[0] - (audioView.getWidth() + itemSize) / 2;
        } else {
            // A -3000dp top margin pushes the hint far off screen when its target is missing.
            speakParams.topMargin = ActivityUtils.dpToPx(ApplicationInit.context, -3000.0f);
        }

        ViewGroup.MarginLayoutParams speakRightParams = (ViewGroup.MarginLayoutParams) binding.speakRight.getLayoutParams();
        if (bottomBarView != null) {
            bottomBarView.getLocationOnScreen(location);

            int bottomSize = ActivityUtils.dpToPx(ApplicationInit.context, 60.0f);
            ViewGroup.LayoutParams bottomBarParams = bottomBarView.getLayoutParams();
            if (bottomBarParams instanceof ViewGroup.MarginLayoutParams) {
                int marginEnd = ((ViewGroup.MarginLayoutParams) bottomBarParams).getMarginEnd();
                // Shifts the end margin as if the bar were a 60dp box centred on the real bar
                // height.
                speakRightParams.setMarginEnd(marginEnd - (bottomSize - bottomBarView.getHeight()) / 2);
            }

            speakRightParams.topMargin = location[1] - (bottomSize - bottomBarView.getHeight()) / 2 - gap - offset;
        } else {
            speakRightParams.topMargin = ActivityUtils.dpToPx(ApplicationInit.context, -3000.0f);
        }

        // 设置
        ViewGroup.MarginLayoutParams settingParams = (ViewGroup.MarginLayoutParams) binding.setting.getLayoutParams();
        if (settingView != null) {
            settingView.getLocationOnScreen(location);
            Drawable itemDrawable = ResourceUtils2.getDrawable(R.drawable.wizard_menu_setting_1);
            int iconHeight = itemDrawable.getIntrinsicHeight();
            settingParams.topMargin = location[1] + itemSize - iconHeight - gap - offset;
            // Uses the same alignment as the speak hint, moved a further 9dp to the right.
            settingParams.rightMargin = screen[0] - location[0] - (settingView.getWidth() + itemSize) / 2 - ActivityUtils.dpToPx(ApplicationInit.context, 9.0f);
        } else {
            settingParams.topMargin = ActivityUtils.dpToPx(ApplicationInit.context, -3000.0f);
        }

        // 日夜间
        ViewGroup.MarginLayoutParams viewModeParams = (ViewGroup.MarginLayoutParams) binding.viewMode.getLayoutParams();
        if (daymodeView != null) {
            daymodeView.getLocationOnScreen(location);
            Drawable itemDrawable = ResourceUtils2.getDrawable(R.drawable.wizard_view_mode_day);
            int iconHeight = itemDrawable.getIntrinsicHeight();
            viewModeParams.topMargin = location[1] + itemSize - iconHeight - gap - offset;
            // Here a left margin is used instead, lining up the hint with the left side of a 54dp
            // box centred in the day/night item.
            viewModeParams.leftMargin = location[0] + (daymodeView.getWidth() - itemSize) / 2;
        } else {
            viewModeParams.topMargin = ActivityUtils.dpToPx(ApplicationInit.context, -3000.0f);
        }
    }

    /**
     * Runs once the layout is inflated: adds the overlay full screen, wires the listeners, resets
     * to step one and positions the hints; most other methods rely on this having run.
     */
    public final void bindLayout(@NonNull WizzardFirstMenuPopBinding binding) {
        this.binding = binding;

        container.addView(binding.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        binding.got.setOnClickListener(this);

        binding.stepTwo.setVisibility(View.GONE);
        binding.stepThree.setVisibility(View.GONE);
        binding.stepOne.setVisibility(View.VISIBLE);

        binding.rootView.setOnClickListener(this);

        positionViews(host);
    }

    /**
     * Creates the retry task once, holding this popup only weakly, then resets the attempt count
     * and makes the first attempt right away.
     */
    public final void scheduleShow() {
        if (retryRunnable == null) {
            final WeakReference<WizardMenuPopup> reference = new WeakReference<>(this);

            retryRunnable = new DelayedTask() {
                @Override
                public void execute() {
                    WizardMenuPopup menuPopup = reference.get();
                    if (menuPopup == null) {
                        return;
                    }

                    menuPopup.tryShowMenu();
                }
            };
        }
        this.retryCount = 0;

        tryShowMenu();
    }

    /**
     * Skips capturing when either size is not positive. Otherwise it runs SnapshotTask on the
     * executor with weak references to the popup and the current smart bar list.
     */
    public final void startShadowCapture(int width, int height) {
        if (host == null)
            return;

        if (width > 0 && height > 0) {
            final WeakReference<WizardMenuPopup> reference = new WeakReference<>(this);
            final WeakReference<RecyclerView> listRefs = new WeakReference<>(host.getSmartBarRecyclerView());

            ExecutorHolder.getExecutor().execute(new WizardMenuPopup.SnapshotTask(this, listRefs, width, height, reference));
        }
    }

    /**
     * Clearing the field after recycling makes a second call harmless.
     */
    public final void recycleShadow() {
        BitmapUtils.recycleBitmap(shadowBitmap);
        shadowBitmap = null;
    }

    public interface DismissListener {

        /**
         * 视图已移除
         */
        void onDismiss();
    }

    /**
     * Allocates the snapshot bitmap on the executor, then hands the drawing to DrawTask through
     * runWhenAttached on the list.
     */
    private class SnapshotTask implements Runnable {

        final WeakReference<RecyclerView> viewRef;
        final int width, height;
        final WeakReference<WizardMenuPopup> popupRef;
        final WizardMenuPopup owner;

        public SnapshotTask(WizardMenuPopup owner, WeakReference<RecyclerView> viewRef, int width, int height, WeakReference<WizardMenuPopup> popupRef) {
            this.owner = owner;
            this.viewRef = viewRef;
            this.width = width;
            this.height = height;
            this.popupRef = popupRef;
        }

        @Override
        public void run() {
            RecyclerView listView = viewRef.get();
            if (listView == null) {
                // The list may have been collected before the task ran.
                return;
            }

            try {
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);

                ActivityNavigator.runWhenAttached(listView, new DrawTask(this, bitmap, canvas));
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        /**
         * Draws the list into the bitmap shifted 3dp to the left. With the bitmap 3dp narrower
         * than the list, the left 3dp is cut off, and the bitmap's height keeps only the first two
         * rows.
         */
        private class DrawTask implements Runnable {
            final Bitmap bitmap;
            final Canvas canvas;
            final SnapshotTask snapshotTask;

            public DrawTask(SnapshotTask snapshotTask, Bitmap bitmap, Canvas canvas) {
                this.snapshotTask = snapshotTask;
                this.bitmap = bitmap;
                this.canvas = canvas;
            }

            @Override
            public void run() {
                RecyclerView listView = viewRef.get();
                if (listView == null) {
                    // The list is gone, so the unused bitmap is freed here.
                    BitmapUtils.recycleBitmap(bitmap);
                    return;
                }

                try {
                    // 去掉左右侧
                    canvas.save();
                    canvas.translate(-DimenUtils.dpToPx(3.0f), 0.0f);
                    listView.draw(canvas);
                    canvas.restore();
                } catch (Throwable e) {
                    ErrorLogger.logError(e);
                    // A failed draw frees the bitmap and produces no shadow.
                    BitmapUtils.recycleBitmap(bitmap);
                    return;
                }

                WizardMenuPopup popup = popupRef.get();
                if (popup == null) {
                    BitmapUtils.recycleBitmap(bitmap);
                    return;
                }

                // Hands ownership of the bitmap to makeRoundedBitmap, which recycles it.
                popup.makeRoundedBitmap(bitmap, snapshotTask.width, snapshotTask.height);
            }
        }
    }
}
