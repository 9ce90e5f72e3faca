/*
 * Runs draw tasks one at a time on a background dispatcher and holds the shared bitmap and canvas
 * they draw into. enqueue adds a task under the taskQueue lock and calls tryDispatch; dispatchNext
 * polls one task into currentTask and runTask launches it after allocateBitmap makes sure the
 * bitmap matches the current render mode. The next task starts only when onTaskFinished clears
 * currentTask, which runTask calls only when a task throws, so tasks must call it themselves on
 * success. scheduleTimeout queues mDrawTask after 15 seconds to free the bitmap, and cancelTimeout
 * withdraws it.
 */
package com.tormelin.bookread.text.warehouse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import android.util.Log;
import com.tormelin.common.BitmapUtils;
import frameutil.ActivityNavigator;
import com.tormelin.frame.activity.Executable;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.setting.SettingContent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import app.tracking.EventReporter;
import log.ErrorLogger;

/**
 * Draw 执行器 —— 串行化的绘制任务调度器，持有共享的 bitmap 与 Canvas。
 *
 * <p>队列中的任务按 FIFO 顺序逐个执行，同一时刻只有一个任务在执行；
 * 每次执行绘制任务前确保 bitmap 存在且配置与当前设置一致。</p>
 *
 * @see BitmapHolder
 */
public class DrawExecutor {
    public static final String TAG = "DrawExecutor";

    /**
     * Draw 任务接口，用于 {@link DrawExecutor#enqueue(DrawTask) 排队执行}。
     */
    public interface DrawTask {
        /**
         * Runs on a background coroutine; an implementation must call onTaskFinished when it
         * succeeds, or currentTask stays set and the queue stops.
         */
        void execute();
    }

    /**
     * 任务队列，同时作为队列访问的锁对象。
     */
    public final LinkedList<DrawTask> taskQueue = new LinkedList<>();
    /** 共享的 bitmap 实例 */
    public Bitmap bitmap;
    /** 绑定到 bitmap 的 Canvas */
    public Canvas canvas;
    /** 当前正在执行的任务——非 null 表示有任务执行中 */
    public volatile DrawTask currentTask;
    /** 是否已暂停（resume() 后重新调度队列中堆积的任务） */
    public volatile boolean paused = false;
    /** 回收共享 bitmap 的任务，完成后继续调度队列 */
    public final DrawTask mDrawTask = new DrawTask() {
        @Override
        public void execute() {
            // Recycles the shared bitmap and always calls onTaskFinished, even after an exception,
            // so queued tasks continue.
            try {
                recycleBitmap();
            } catch (Exception e) {
                ErrorLogger.logError(e);
                EventReporter.reportThrowable(e, null, Log.ERROR, TAG);
            }
            onTaskFinished(this);
        }
    };
    public final WeakReference<Activity> activityRef;

    public DrawExecutor(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 清空队列，清除所有 pending 的排队任务。
     * 线程安全。
     */
    public void clearQueue() {
        synchronized (taskQueue) {
            taskQueue.clear();
        }
    }

    /**
     * 在后台回收 bitmap，同时将 {@link #bitmap}/{@link #canvas} 置空，
     * 确保后续 {@link #allocateBitmap()} 重新申请。
     */
    public final void recycleBitmap() {
        // Fields are cleared before the recycle is launched, so a following allocateBitmap sees
        // null and makes a new bitmap; the old one is recycled asynchronously.
        canvas = null;
        Bitmap b = bitmap;
        bitmap = null;
        if (b != null) {
            KotlinUtils.INSTANCE.launchOnDefault(null, () -> BitmapUtils.recycleBitmap(b));
        }
    }

    /**
     * 确保 bitmap 存在且配置与当前设置一致。
     *
     * <p>仅在 bitmap 为 null 或配置不匹配时才会重新分配：</p>
     * <ul>
     *   <li>首次调用 → 创建新 bitmap</li>
     *   <li>配置变化 → 回收旧 bitmap 并分配新 bitmap</li>
     *   <li>配置未变 → 直接复用已有 bitmap</li>
     * </ul>
     */
    @WorkerThread
    public final void allocateBitmap() {
        Bitmap.Config config = SettingContent.getInstance().pageRenderMode == 1 ?
                Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

        // 仅当 bitmap 空或配置变化时才重新分配
        if (bitmap == null || bitmap.getConfig() != config) {
            BitmapUtils.recycleBitmap(bitmap);

            bitmap = BitmapHolder.createBuffer();
            canvas = new Canvas(bitmap);
        }
    }

    /**
     * 入队 draw 任务并尝试调度。
     *
     * @param dt 要插入队尾的绘制任务
     */
    public void enqueue(DrawTask dt) {
        // The task is added under the lock; dispatching happens outside it.
        synchronized (taskQueue) {
            taskQueue.add(dt);
        }

        tryDispatch();
    }

    /**
     * 在后台执行 draw 任务；任务抛出异常时结束当前任务并调度下一个。
     *
     * @param drawTask 要执行的绘制任务
     */
    public final void runTask(@NonNull DrawTask drawTask) {
        try {
            // If launching throws, the outer catch finishes the task so the queue is not stuck.
            KotlinUtils.INSTANCE.launchOnDefault(null, () -> {
                try {
                    // 回收任务不需要 bitmap
                    if (drawTask != mDrawTask) {
                        allocateBitmap();
                    }
                } catch (Throwable t) {
                    // Allocation failed; if even reporting fails, the task is still run and the
                    // reporting error is rethrown.
                    try {
                        ErrorLogger.logError(t);
                        EventReporter.reportThrowable(t, null, Log.ERROR, TAG);
                    } catch (Throwable reportError) {
                        try {
                            drawTask.execute();
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                            EventReporter.reportThrowable(e, null, Log.ERROR, TAG);
                            onTaskFinished(drawTask);
                        }
                        throw reportError;
                    }
                    // bitmap 分配失败时仍执行任务
                    try {
                        // The task runs even though bitmap may be null or of the old config.
                        drawTask.execute();
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                        EventReporter.reportThrowable(e, null, Log.WARN, TAG);
                        onTaskFinished(drawTask);
                    }
                    return;
                }

                try {
                    drawTask.execute();
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    EventReporter.reportThrowable(e, null, Log.ERROR, TAG);
                    onTaskFinished(drawTask);
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(e);
            EventReporter.reportThrowable(e, null, Log.ERROR, TAG);
            onTaskFinished(drawTask);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * 立即回收当前 bitmap，与 {@link #recycleBitmap()} 行为一致。
     */
    public void releaseResources() {
        recycleBitmap();
    }

    /**
     * 延时执行的 Runnable —— 将回收任务 {@link #mDrawTask} 入队。
     */
    public final Executable submitTask = new Executable() {
        // The recycle task goes to the queue tail, so it waits for every task queued before it.
        @Override
        public void execute() {
            enqueue(mDrawTask);
        }
    };



    /**
     * 15 秒后将 {@link #mDrawTask} 入队以回收 bitmap。
     */
    public void scheduleTimeout() {
        ActivityNavigator.postTask(activityRef.get(), submitTask, 15000L);
    }

    /**
     * 取消 15 秒后的回收。
     */
    public void cancelTimeout() {
        ActivityNavigator.removeTask(activityRef.get(), submitTask);
    }

    /**
     * 单个任务完成回调 —— 清理 currentTask 后尝试调度下一个。
     *
     * @param drawTask 刚完成的任务
     */
    public void onTaskFinished(DrawTask drawTask) {
        // Clears the running slot, then starts the next queued task if not paused.
        currentTask = null;
        tryDispatch();
    }

    /**
     * 暂停调度。后续任务仍可入队，但不会执行，直到 resume。
     */
    public void pause() {
        // A task already running is not stopped; only new dispatches wait.
        paused = true;
    }

    /**
     * 从队列移除指定的待执行任务。仅删除匹配的单个任务，不影响队列中的其他内容。
     * 线程安全。
     *
     * @param drawTask 要移除的绘制任务
     */
    public void removeTask(DrawTask drawTask) {
        synchronized (taskQueue) {
            // Removes the first equal entry; a task already polled into currentTask is unaffected.
            taskQueue.remove(drawTask);
        }
    }

    /**
     * 恢复时重新开始消费队列中堆积的任务。
     */
    public void resume() {
        paused = false;
        tryDispatch();
    }

    /**
     * 串行消费队列：空闲且未暂停时取下一个任务执行，同一时刻只有一个任务执行。
     *
     * <p>poll 后立即赋值 {@link #currentTask}，
     * 防止并发调度时两个线程同时消费队列。</p>
     *
     * @see #tryDispatch
     */
    public synchronized void dispatchNext() {
        // synchronized on this, so the check and assignment of currentTask cannot interleave and
        // two callers never poll at once.
        if (currentTask != null || paused)
            return;

        try {
            synchronized (taskQueue) {
                // poll gives null on an empty queue, leaving currentTask null so the next enqueue
                // dispatches.
                currentTask = taskQueue.poll();
            }

            if (currentTask != null) {
                runTask(currentTask);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * 获取当前队列大小。
     */
    public int queueSize() {
        synchronized (taskQueue) {
            // Counts only waiting tasks, not the one running.
            return taskQueue.size();
        }
    }

    /**
     * 没有任务执行时尝试调度下一个任务。
     */
    public final void tryDispatch() {
        // Unsynchronized quick check; dispatchNext repeats it under the lock.
        if (currentTask == null) {
            dispatchNext();
        }
    }
}
