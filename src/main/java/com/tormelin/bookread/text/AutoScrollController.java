/*
 * Runs automatic reading for the text viewer. A main-looper Handler takes delayed messages, an
 * AutoRollPanel listener reacts to the user's panel choices, and a task on the shared executor
 * moves the TextDraw forward. startAutoScroll reads the scroll type from settings, shows the panel
 * and queues a restart tick three seconds out. It then either lets TextDraw roll by itself
 * (rollMode 1) or submits startScrollTask. That task sleeps in 100 ms slices and polls the
 * isScrolling and recalcRequired flags, which UI-thread code changes. When the text runs out, the
 * task sends a page-turn message that stops scrolling and asks the activity to refresh.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.AutoRollPanel;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.setting.SettingManager;

import java.util.concurrent.Future;

import apputil.ActivityUtils;
import uiutil.DimenUtils;

/**
 * Serves as the callback of its own handler: MSG_SCROLL restarts scrolling when it is idle, and
 * MSG_PAGE_TURN ends it and flags a pending turn.
 */
public class AutoScrollController implements Handler.Callback {
    public static final String SCROLL_TAG = "TextDrawScroll";
    /**
     * The rest of this class sends and removes these codes as the literals 115 and 1113, while
     * handleMessage matches them through these constants, so each pair must stay equal.
     */
    public static final int MSG_SCROLL = 115;
    public static final int MSG_PAGE_TURN = 1113;
    /**
     * Matches the 3000L literal that startScrollTimer uses for the restart tick.
     */
    public static final long SCROLL_DELAY_MS = 3000;

    @NonNull
    public final TextViewerActivity activity;
    public final TextDraw textDraw;
    /**
     * Set to true by the page-turn message; cleared by the panel's onStop and when the scroll task
     * throws.
     */
    public boolean turnPending;
    public int scrollType;
    public AutoRollPanel pageScroller;
    public SettingManager settings;
    /**
     * Set by a speed change on the panel and at task start; the scroll task checks it on each
     * pass, recomputes its step and interval, then clears it.
     */
    public boolean recalcRequired;
    /**
     * Base duration from the constructor; computeScrollStepsFor multiplies it, and the task's
     * local variable of the same name shadows it.
     */
    public int scrollInterval;
    /**
     * Upper bound, in pixels, on a single strategy-0 step.
     */
    public int scrollStep;
    /**
     * Written on the UI thread and read by the background task, which leaves its loop at the next
     * 100 ms slice after this turns false.
     */
    public boolean isScrolling;

    public AutoScrollController(TextViewerActivity activity, TextDraw textDraw) {
        // Twice what dp2px returns for 1.0; if that is 3, each step is at most 6.
        this.scrollStep = DimenUtils.dp2px(1.0f) * 2;
        // Computes 60 / (1 + (p - 1)^2), truncated, where p is dipToPx of 1.0: p = 1 gives 60, p =
        // 2 gives 30, p = 3 gives 12.
        this.scrollInterval = (int) (60.0D / (1.0D + Math.pow(ActivityUtils.dipToPx(ApplicationInit.appContext, 1.0f) - 1, 2.0D)));
        this.isScrolling = false;
        // Built before activity and textDraw are assigned; its callbacks only run after the
        // constructor finishes, when both fields are set.
        this.scrollListener = new AutoRollPanel.Listener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onSpeedChanged(int flag) {
                AutoScrollController.this.recalcRequired = true;
            }

            @Override
            public void onStop(View view, boolean stopCallback) {
                AutoScrollController.this.isScrolling = false;
                AutoScrollController.this.turnPending = false;
                AutoScrollController.this.activity.hideRollingPanel();
                AutoScrollController.this.textDraw.setPageRolling(false);
                AutoScrollController.this.cancelScrollTask();
                AutoScrollController.this.handler.removeMessages(115);
                if (stopCallback) {
                    AutoScrollController.this.activity.showScrollToast(false);
                }
                AutoScrollController.this.activity.postWork(new Runnable() {
                    @Override
                    public void run() {
                        AutoScrollController.this.setWaitingVisible(false);
                    }
                });
                if (AutoScrollController.this.settings.rollMode == 1) {
                    AutoScrollController.this.settings.setAutoScrollType(AutoScrollController.this.scrollType);
                }
            }

            @Override
            public void onShow(View view, boolean lowSpeed, boolean skipReset) {
                if (AutoScrollController.this.textDraw != null) {
                    AutoScrollController.this.textDraw.setRollingShow(true);
                }
                if (!skipReset) {
                    AutoScrollController.this.handler.removeMessages(115);
                }
                AutoScrollController.this.activity.postWork(new Runnable() {
                    @Override
                    public void run() {
                        AutoScrollController.this.setWaitingVisible(true);
                    }
                });
            }

            @Override
            public void onModeSelected(int speed) {
                int currentType = AutoScrollController.this.settings.rollMode;
                if (currentType == 1) {
                    SettingManager.getInstance().pageOverRoll = speed == 1;
                } else if (currentType == 0) {
                    AutoScrollController.this.settings.setAutoScrollType(speed);
                } else {
                    AutoScrollController.this.settings.setAutoScrollType(3);
                }
                AutoScrollController.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AutoScrollController.this.setScrolling(true);
                        if (AutoScrollController.this.pageScroller != null) {
                            AutoScrollController.this.pageScroller.show(false);
                        }
                        AutoScrollController.this.startAutoScroll();
                    }
                }, AutoScrollController.this.settings.rollMode == 0 ? 500L : 0L);
            }

            @Override
            public void onClose() {
            }
        };
        this.activity = activity;
        this.textDraw = textDraw;
        this.settings = SettingManager.getInstance();
        // The panel attaches to the window's content root.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        this.pageScroller = new AutoRollPanel(activity, contentView);
        this.pageScroller.setListener(this.scrollListener);
        // Bound to the main looper, so ticks, page turns and posted runnables run on the UI thread
        // whatever thread sends them.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setTurnPending(boolean state) {
        this.turnPending = state;
    }

    public void setScrolling(boolean state) {
        this.isScrolling = state;
    }

    /**
     * Pairs the panel with a tick three seconds later; onScrollTick restarts scrolling only if
     * isScrolling has been cleared by then.
     */
    public void startScrollTimer(boolean hasOverlay) {
        if (this.pageScroller != null) {
            this.pageScroller.show(hasOverlay);
        }
        this.handler.sendEmptyMessageDelayed(115, 3000L);
    }

    public final Handler handler;

    public void startAutoScroll() {
        if (this.textDraw != null) {
            this.textDraw.prepareRolling();
        }
        // Captured before mode 1 overwrites the setting with 3, so onStop can restore the user's
        // type.
        this.scrollType = this.settings.getAutoScrollType();
        this.isScrolling = true;
        // isScrolling is already true here, so if nothing stops scrolling first, the tick only
        // stops the TextDraw animator.
        startScrollTimer(false);
        int mode = this.settings.rollMode;
        if (mode == 1) {
            this.settings.setAutoScrollType(3);
        }
        setWaitingVisible(true);
        if (this.textDraw != null) {
            // Every mode except 1 is driven by the background task; mode 1 hands control to
            // TextDraw's own rolling.
            if (mode != 1) {
                startScrollTask();
                return;
            }
            this.textDraw.setPageRolling(true);
            this.textDraw.setSupportPageOverRoll(supportsOverRoll() && SettingManager.getInstance().pageOverRoll);
            this.textDraw.startRolling();
        }
    }

    /**
     * Clears the flag before cancelling, so the task stops at its next check even if the interrupt
     * lands outside a sleep.
     */
    public void stopAutoScroll(boolean autoCancel) {
        this.isScrolling = false;
        this.textDraw.setPageRolling(false);
        cancelScrollTask();
        if (this.pageScroller != null) {
            this.pageScroller.hide(autoCancel);
        }
    }

    public void scheduleTurnPage() {
        // Removing first collapses calls made within 100 ms into a single page-turn message.
        this.handler.removeMessages(1113);
        this.handler.sendEmptyMessageDelayed(1113, 100L);
    }

    public void setWaitingVisible(boolean visible) {
        this.activity.updateAutoScrollState(visible);
    }

    public final void showBusyOverlay() {
        this.activity.schedulePercentUpdate(true, true);
    }

    public final void markRecalcRequired() {
        this.recalcRequired = true;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_SCROLL /* 115 */:
                onScrollTick(msg);
                return true;
            case MSG_PAGE_TURN /* 1113 */:
                stopAutoScroll(true);
                this.turnPending = true;
                this.textDraw.setPageRolling(false);
                this.activity.markPendingRefresh();
                return false;
            default:
                return false;
        }
    }

    /**
     * Cancels any earlier task first, so only one worker moves the text at a time.
     */
    public final void startScrollTask() {
        cancelScrollTask();
        Future<?> task = ExecutorHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                boolean scrollingActive;
                try {
                    int stepSize = 1;
                    int themoffset = AutoScrollController.this.textDraw != null ? (int) AutoScrollController.this.textDraw.getRemainingOffset() : 0;
                    // Outside rollMode 1, a remaining offset of -1 switches to voice playback
                    // through postActivityNotice and ends the task.
                    if (AutoScrollController.this.settings.rollMode != 1 && themoffset == -1) {
                        AutoScrollController.this.postActivityNotice();
                        return;
                    }
                    int scrollInterval = AutoScrollController.this.settings.getAutoScrollSpeed();
                    // The strategy is read once, so a type change in settings takes effect only
                    // when the task restarts; speed is reread on every recalc.
                    int strategy = AutoScrollController.this.settings.getAutoScrollType();
                    // Forces the first pass to compute step and interval from the current speed.
                    AutoScrollController.this.recalcRequired = true;
                    AutoScrollController.this.activity.postWork(new Runnable() {
                        @Override
                        public void run() {
                            AutoScrollController.this.activity.updateAutoScrollState(true);
                        }
                    });
                    scrollingActive = true;
                    do {
                        // Leaving here skips the page turn; the finally block still resets the state
                        if (!AutoScrollController.this.isScrolling) {
                            return;
                        }
                        if (AutoScrollController.this.recalcRequired) {
                            scrollInterval = AutoScrollController.this.settings.getAutoScrollSpeed();
                            // Strategy 0 takes both values from computeScrollStepsFor; the other
                            // strategies use a step of 1 and the raw speed as the interval in
                            // milliseconds.
                            if (strategy == 0) {
                                int[] steps = AutoScrollController.this.computeScrollStepsFor(scrollInterval);
                                scrollInterval = steps[1];
                                stepSize = steps[0];
                            } else {
                                stepSize = 1;
                            }
                            AutoScrollController.this.recalcRequired = false;
                        }
                        // Sleeping in 100 ms slices lets a stop be noticed quickly: an interval of
                        // 350 is three 100 ms slices plus a 50 ms sleep.
                        int fullIntervals = scrollInterval / 100;
                        for (int slice = 0; slice < fullIntervals; slice++) {
                            Thread.sleep(100L);
                            if (AutoScrollController.this.textDraw == null || !AutoScrollController.this.isScrolling) {
                                return;
                            }
                        }
                        if (scrollInterval % 100 != 0) {
                            Thread.sleep(scrollInterval % 100);
                        }
                        if (AutoScrollController.this.textDraw == null || !AutoScrollController.this.isScrolling) {
                            return;
                        }
                        AutoScrollController.this.showBusyOverlay();

                        switch (strategy) {
                            case 0:
                                scrollingActive = AutoScrollController.this.textDraw.rollBy(stepSize);
                                break;
                            case 1:
                                // Moves the text in three steps with 120 ms and 100 ms pauses.
                                // With a remaining offset of 90, the first two steps are 90*20/45
                                // = 40 each and the rest is 90-40-40 = 10. With 9, the first step
                                // is raised to 5, the second is 4 and the rest 0. If the offset is
                                // 0, the previous stepSize is used instead.
                                int currentChapterRemaining = (int) AutoScrollController.this.textDraw.getRemainingOffset();
                                if (currentChapterRemaining == 0) {
                                    currentChapterRemaining = stepSize;
                                } else {
                                    stepSize = currentChapterRemaining;
                                }
                                if (currentChapterRemaining == -1) {
                                    scrollingActive = false;
                                    AutoScrollController.this.postActivityNotice();
                                    break;
                                }
                                int lineHeight = (currentChapterRemaining * 20) / 45;
                                if (lineHeight < 5) {
                                    lineHeight = 5;
                                }
                                int bottomStep = (currentChapterRemaining - lineHeight) - ((currentChapterRemaining * 20) / 45);
                                if (!AutoScrollController.this.textDraw.rollStep(lineHeight)) {
                                    scrollingActive = false;
                                    break;
                                } else {
                                    Thread.sleep(120L);
                                    if (AutoScrollController.this.textDraw.rollStep((currentChapterRemaining * 20) / 45)) {
                                        Thread.sleep(100L);
                                        scrollingActive = AutoScrollController.this.textDraw.rollRest(bottomStep);
                                        break;
                                    } else {
                                        scrollingActive = false;
                                        break;
                                    }
                                }
                            case 2:
                                scrollingActive = AutoScrollController.this.textDraw.rollPage();
                                Thread.sleep(100L);
                                break;
                            // An unknown strategy clears isScrolling; scrollingActive keeps its
                            // earlier value, so the loop returns at the top check without a page
                            // turn.
                            default:
                                AutoScrollController.this.isScrolling = false;
                                break;
                        }
                        // A finished chapter moves on while the activity has a next chapter; the
                        // page turn is queued only when none is left.
                        if (!scrollingActive && AutoScrollController.this.activity.hasNextChapter()) {
                            AutoScrollController.this.textDraw.gotoNextChapter();
                            scrollingActive = true;
                        }
                    } while (scrollingActive);
                    AutoScrollController.this.scheduleTurnPage();
                } catch (Exception ex) {
                    AutoScrollController.this.turnPending = false;
                } finally {
                    AutoScrollController.this.activity.postWork(new Runnable() {
                        @Override
                        public void run() {
                            AutoScrollController.this.setWaitingVisible(false);
                        }
                    });
                }
            }
        });
        // Kept so that cancelScrollTask can interrupt it.
        this.scrollTask = task;
    }

    public final void cancelScrollTask() {
        if (this.scrollTask != null) {
            // cancel(true) interrupts a sleeping worker, which then ends through the catch and
            // finally blocks.
            this.scrollTask.cancel(true);
            this.scrollTask = null;
        }
    }

    /**
     * Toggles the panel and then copies its actual visibility into TextDraw, so the two cannot
     * drift apart.
     */
    public void onPanelUpdate(Message msg) {
        if (this.pageScroller != null) {
            this.pageScroller.toggle();
            this.textDraw.setRollingPanelVisible(this.pageScroller.isShowing());
        }
    }

    /**
     * Stops any running rolling animation, then restarts only if scrolling was stopped meanwhile.
     */
    public final void onScrollTick(Message msg) {
        if (this.textDraw != null && this.textDraw.getRollingAnimator() != null) {
            this.textDraw.getRollingAnimator().stop();
        }
        if (!isScrollingNow()) {
            setScrolling(true);
            startAutoScroll();
        }
    }

    /**
     * Returns {step in px, interval in ms}. With scrollStep 6, a base duration of 30 and speed 50,
     * step is min(rint(50*0.01*5+1), 6) = 4 and interval is 1.5*30 = 45. Speed 100 gives {1, 60}
     * and speed 0 gives {6, 30}.
     */
    public final int[] computeScrollStepsFor(int scrollInterval) {
        int duration = this.scrollInterval;
        int baseSpeed = this.scrollStep;
        if (scrollInterval == 100) {
            baseSpeed = Math.min(1, baseSpeed);
        } else {
            int calculatedSpeed = (int) Math.rint(((100 - scrollInterval) * 0.01d * (baseSpeed - 1)) + 1.0d);
            baseSpeed = Math.min(calculatedSpeed, baseSpeed);
        }
        int interval = (int) ((scrollInterval * 0.01d + 1.0d) * duration);
        return new int[]{baseSpeed, interval};
    }

    public boolean isTurnPending() {
        return this.turnPending;
    }

    public void hasPendingScroll() {
        this.handler.hasMessages(115);
    }

    public boolean isScrollingNow() {
        return this.isScrolling;
    }

    /** Whether auto reading runs. */
    public boolean isActive() {
        return isScrollingNow();
    }

    /** Shows or hides the auto reading bar while auto reading runs. */
    public void setVisible(boolean show) {
        // Toggles only when the current visibility differs, so repeated calls with the same value
        // do nothing.
        if (this.pageScroller != null && this.pageScroller.isShowing() != show) {
            this.pageScroller.toggle();
            this.textDraw.setRollingPanelVisible(this.pageScroller.isShowing());
        }
    }

    /** Hides the auto reading bar; auto reading goes on. */
    public void hide() {
        setVisible(false);
    }

    /**
     * Always true, so in mode 1 over-roll depends only on the pageOverRoll setting.
     */
    public boolean supportsOverRoll() {
        return true;
    }

    /**
     * Also drops the delayed start runnable that onModeSelected posted on this handler.
     */
    public void release() {
        if (this.pageScroller != null) {
            this.pageScroller.destroy();
            this.pageScroller = null;
        }
        cancelScrollTask();
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs startVoicePlayback on the activity's work queue, not on the calling scroll thread.
     */
    public final void postActivityNotice() {
        this.activity.postWork(new Runnable() {
            @Override
            public void run() {
                AutoScrollController.this.activity.startVoicePlayback();
            }
        });
    }

    public final AutoRollPanel.Listener scrollListener;
    public Future<?> scrollTask;
}
