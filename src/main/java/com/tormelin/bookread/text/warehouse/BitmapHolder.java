/*
 * Keeps one off-screen page bitmap and the page bound to it. The constructor creates the draw
 * thread and buffer canvas, then allocates the bitmap on a background executor; the main-thread
 * handler hands it to setBuffer, which binds the canvas and restarts drawing. setPage and
 * clearPage switch the bound page and reset ready, and the drawing methods copy the buffer only
 * while ready is true and bufferLock can be taken without waiting. pause and resume hold back at
 * most one redraw through pendingDraw, and release marks the holder so late allocations are
 * recycled.
 */
package com.tormelin.bookread.text.warehouse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.TextDrawBackgroundManager;
import com.tormelin.bookread.text.textpanel.PageInfo;
import com.tormelin.bookread.text.textpanel.PageBitmapDrawThread;
import com.tormelin.bookread.text.textpanel.ParagraphGroup;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.setting.SettingContent;

import java.lang.ref.WeakReference;

import log.ErrorLogger;
import textpage.PageInvalidator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 位图持有者 —— 单页位图的管理者。
 *
 * <p>
 * 封装了单页位图的生命周期管理：异步申请/绘制/刷新/释放。
 * </p>
 *
 * <h3>核心职责</h3>
 * <ul>
 *   <li>在后台线程申请 bitmap，OOM 时重试</li>
 *   <li>绑定/解除页面数据</li>
 *   <li>绘制：按页面边距裁剪 buffer 后绘制</li>
 *   <li>暂停/恢复：暂停时延迟重绘，恢复时执行</li>
 * </ul>
 *
 * @see PageBitmapDrawThread 实际绘制线程
 */
public class BitmapHolder implements ParagraphGroup {
    public static final String TAG = "BitmapHolder";

    /** 本 holder 的绘制线程 */
    public PageBitmapDrawThread drawThread;
    /** 绑定的页面数据 */
    public PageInfo page;
    /** 位图缓冲区（RGB_565 或 ARGB_8888） */
    public Bitmap buffer;
    /** 缓冲区 Canvas，供绘制线程使用 */
    public PageBitmapDrawThread.PageDrawCanvas bufferCanvas;
    /** 是否就绪（为 true 时才绘制 buffer） */
    public volatile boolean ready = false;
    /** 是否需要重渲染 */
    public volatile boolean needsRedraw;
    /** 是否暂停（暂停期间的重绘请求延迟到恢复时执行） */
    public boolean paused = false;
    /** 暂停期间是否堆积了一个待执行的重绘请求（最多一个，不累积） */
    public boolean pendingDraw = false;
    /** 位图缓冲区锁，防止绘制与重绘重叠 */
    public ReentrantLock bufferLock = new ReentrantLock();
    /** 裁剪矩形（复用实例，避免分配） */
    public final Rect clipRect = new Rect();
    /** 已释放标志 */
    public boolean released = false;
    /** 为 true 且无需重渲染时，requestDraw 不执行 */
    public boolean skipRedraw = false;

    /**
     * buffer stays null until the async allocation's main-thread callback runs, so drawing methods
     * called before that fall back to the background or draw nothing.
     */
    public BitmapHolder(Activity dwa, DrawExecutor executor) {
        bufferCanvas = new PageBitmapDrawThread.PageDrawCanvas();
        drawThread = new PageBitmapDrawThread(dwa, this, bufferCanvas, executor);
        allocateBufferAsync();
    }

    /**
     * 在后台线程申请位图缓冲区，避免阻塞主线程。
     * 最多尝试 3 次，OOM 时间隔 300ms 重试。
     * 申请成功后通过 Handler 回调完成 setBuffer()。
     * 使用 WeakReference 避免持有导致内存泄漏。
     */
    public final void allocateBufferAsync() {
        // The weak reference lets a discarded holder be collected while allocation runs; it is
        // checked before allocating and again before and after posting to the main thread.
        final WeakReference<BitmapHolder> holderRef = new WeakReference<>(this);
        ExecutorHolder.getExecutor().execute(() -> {
            if (holderRef.get() == null) {
                return;
            }
            Bitmap bitmap = null;
            // Up to 3 attempts, stopping at the first success. A non-OOM throwable ends the loop
            // at once; an OOM sleeps 300ms and retries, so three OOMs cost about 900ms of sleeps.
            // An interrupted sleep is ignored.
            for (int i = 0; bitmap == null && i < 3; i++) {
                try {
                    bitmap = createBuffer();
                } catch (Throwable e) {
                    ErrorLogger.logError(e);
                    if (!(e instanceof OutOfMemoryError)) {
                        break;
                    }
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // Every attempt failed: buffer stays null and the holder keeps drawing without it.
            if (bitmap == null) {
                return;
            }
            // The holder was collected while allocating, so the new bitmap is freed here instead
            // of leaking.
            if (holderRef.get() == null) {
                BitmapUtils.recycleBitmap(bitmap);
                return;
            }
            final Bitmap newBuffer = bitmap;
            ApplicationInit.handler.post(() -> {
                final BitmapHolder holder = holderRef.get();
                if (holder == null) {
                    BitmapUtils.recycleBitmap(newBuffer);
                    return;
                }
                // release() may have run between the post and this callback; the bitmap is
                // recycled rather than attached to a released holder.
                if (holder.released) {
                    BitmapUtils.recycleBitmap(newBuffer);
                    return;
                }
                holder.setBuffer(newBuffer);
            });
        });
    }

    /**
     * 创建新的位图缓冲区。
     */
    public static Bitmap createBuffer() {
        // Screen-sized; pageRenderMode 1 gives RGB_565, any other mode ARGB_8888. refreshBuffer
        // and DrawExecutor.allocateBitmap use the same rule, so their config comparisons match
        // buffers made here.
        int[] size = Utils.getScreenSize();
        Bitmap.Config config = SettingContent.getInstance().pageRenderMode == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return Bitmap.createBitmap(size[0], size[1], config);
    }

    /**
     * 页面内容变化时回调，标记需要重渲染。
     *
     * @param reset 为 true 时立即调度重绘并通知页面刷新
     */
    @Override
    public void notifyChanged(boolean reset) {
        // Set even without reset so the next requestDraw is not skipped by its skipRedraw check.
        this.needsRedraw = true;
        if (reset) {
            // scheduleDraw may only mark pendingDraw (while paused) or do nothing (no page or
            // buffer); the page's invalidator is called either way.
            scheduleDraw(true);
            PageInfo page = this.page;
            if (page != null) {
                PageInvalidator action = page.getInvalidate();
                if (action != null) {
                    action.invalidate();
                }
            }
        }
    }

    /**
     * 绑定页面数据。
     *
     * @param page 页面数据，可为 null
     *
     */
    public void setPage(PageInfo page) {
        int pageRenderMode = SettingContent.getInstance().pageRenderMode;
        // In pageRenderMode 0, binding a page with the same pageKey keeps ready and the current
        // buffer content; other modes always rebind.
        if (pageRenderMode == 0 && this.page != null && page != null &&
                this.page.pageKey == page.pageKey) { // 同一页面不重复绑定
            return;
        }

        skipRedraw = false;
        // ready goes false so drawAt shows the background until the new page has been drawn.
        this.ready = false;
        if (this.page != null) {
            // Detaches this holder from the old page so its changes stop calling notifyChanged
            // here.
            this.page.setParagraphGroup(null);
        }
        this.page = page;
        if (page != null) {
            page.setParagraphGroup(this);
        }
        if (this.drawThread != null) {
            drawThread.setPage(page, true);
        }
    }

    /**
     * 如有堆积的延期重绘就执行。
     */
    public final void flushPendingDraw() {
        // Called from resume after paused is cleared, so scheduleDraw runs the restart;
        // pendingDraw is cleared even if scheduleDraw returned early for lack of page or buffer.
        if (pendingDraw) {
            scheduleDraw(true);
            pendingDraw = false;
        }
    }

    /**
     * 解除页面绑定。
     */
    public void clearPage() {
        this.ready = false;
        this.skipRedraw = false;
        if (this.drawThread != null) {
            drawThread.setPage(null, false);
        }
        if (this.page != null) {
            this.page.setParagraphGroup(null);
        }
        this.page = null;
    }

    /**
     * 释放所有资源：绘制缓冲、Canvas、绘制线程。
     */
    public void release() {
        // clearPage runs first so drawing stops using the buffer; released is set before recycling
        // so a still-running allocation recycles its bitmap instead of installing it. After this
        // drawThread is null and scheduleDraw returns at once.
        clearPage();
        released = true;
        if (this.bufferCanvas != null) {
            this.bufferCanvas.setBitmap(null);
            this.bufferCanvas = null;
        }
        BitmapUtils.recycleBitmap(buffer);
        buffer = null;
        this.drawThread.detachCanvas();
        this.drawThread = null;
    }

    /**
     * 按页面尺寸与边距裁剪后绘制 buffer。
     *
     * @param canvas 画布
     */
    public final void drawClippedBuffer(Canvas canvas) {
        PageInfo page = this.page;
        if (page == null)
            return;

        // Horizontal mode (pageRenderMode 0) uses the horizontal margins instead of the panel
        // margins.
        Rect mBound = PageTurnHelper.getPageMargin();
        // 横排方式的时候，不能使用面板边界
        if (SettingContent.getInstance().pageRenderMode == 0) {
            mBound = PageTurnHelper.getHorizontalPageMargin();
        }

        // Example: width 1080, margins left 40, right 40, top 60, bottom 80, height 2000 gives
        // clip x 0..1000, y 60..1920; the buffer is drawn at the origin and cut to that area. The
        // rect is also what drawAt passes to the background when the buffer is missing.
        this.clipRect.left = 0;
        this.clipRect.top = mBound.top;
        this.clipRect.right = page.getWidth() - (mBound.left + mBound.right);
        this.clipRect.bottom = page.getHeight() - mBound.bottom;

        canvas.clipRect(clipRect);
        canvas.drawBitmap(this.buffer, 0, 0, null);
    }

    /**
     * 绘制位图到画布指定位置；位图不可用时绘制背景。
     *
     * @param canvas 画布
     * @param y1     X 偏移
     * @param y2     Y 偏移
     * @param paint 未使用
     */
    public void drawAt(Canvas canvas, float y1, float y2, Paint paint) {
        // Without buffer or page the background is drawn at the same offset, using clipRect as
        // last computed (all zero before the first clipped draw).
        if (buffer == null || page == null) {
            canvas.save();
            canvas.translate(y1, y2);
            TextDrawBackgroundManager.getInstance().drawBackground(canvas, false, this.clipRect);
            canvas.restore();
            return;
        }
        // 位图未就绪或正被占用时绘制背景
        if (!this.ready || !bufferLock.tryLock()) {
            canvas.save();
            canvas.translate(y1, y2);
            TextDrawBackgroundManager.getInstance().drawBackground(canvas, false, this.clipRect);
            canvas.restore();
            return;
        }
        // unlock happens only on the path where tryLock succeeded; drawing errors are logged so
        // restore still runs.
        try {
            canvas.save();
            canvas.translate(y1, y2);
            try {
                drawClippedBuffer(canvas);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
            canvas.restore();
        } finally {
            bufferLock.unlock();
        }
    }

    /**
     * 在指定 Y 位置绘制位图；位图不可用时不绘制。
     *
     * @param canvas Canvas
     * @param offsetY Y 偏移
     */
    public void drawAtY(Canvas canvas, float offsetY) {
        // Unlike drawAt, nothing is drawn when the buffer is unavailable.
        if (buffer == null || page == null) {
            return;
        }
        // 位图未就绪或正被占用时不绘制
        if (!this.ready || !bufferLock.tryLock()) {
            return;
        }
        try {
            canvas.save();
            canvas.translate(0, offsetY);

            try {
                drawClippedBuffer(canvas);
            } catch (Throwable e) {
                ErrorLogger.logError(e);
            }
            canvas.restore();
        } finally {
            bufferLock.unlock();
        }
    }

    /**
     * 绘制位图 + 叠加图层（bitmap + addMap）。
     *
     * <p>
     * buffer 从 y2 - 1 处向下裁剪绘制；addMap 绘制在 y2 - 12 到 y2 + 23 的范围内。
     * </p>
     *
     * @param addMap 叠加图层位图
     * @param canvas Canvas
     * @param y1     X 偏移
     * @param y2     Y 位置
     * @param paint 绘制 buffer 使用的画笔
     */
    public void drawWithOverlay(Bitmap addMap, Canvas canvas, float y1, float y2, Paint paint) {
        if (buffer == null || page == null) {
            return;
        }
        if (!this.ready || !bufferLock.tryLock()) {
            return;
        }
        try {
            canvas.save();
            // Only x is translated; y2 - 1 becomes the clip top, so the buffer shows from just
            // above y2 downward. The panel margin is used here whatever the render mode.
            canvas.translate(y1, 0);
            Rect mBound = PageTurnHelper.getPageMargin();

            clipRect.set(0, (int) (y2 - 1),
                    page.getWidth() - mBound.left - mBound.right,
                    page.getHeight());
            canvas.clipRect(clipRect);
            canvas.drawBitmap(buffer, 0, 0, paint);
            // After restore the overlay is drawn untranslated, scaled into x 0..buffer width + y1
            // and y y2 - 12..y2 + 23 (35px tall); for y2 = 500 that is 488..523.
            canvas.restore();

            // 绘制叠加图层
            clipRect.set(0, (int) y2 - 12,
                    (int) (buffer.getWidth() + y1), (int) y2 + 23);
            canvas.drawBitmap(addMap, null, clipRect, null);
        } finally {
            bufferLock.unlock();
        }
    }

    public PageInfo getPage() {
        return page;
    }

    /**
     * 是否有可用的页面。
     *
     * @return {@code true} 当页面存在且已就绪
     */
    public boolean hasReadyPage() {
        // Checks the page's own readiness, not this holder's ready flag.
        return this.page != null && this.page.isReady();
    }

    /**
     * 暂停绘制（不立即执行）。
     *
     * <p>配对 {@link #resume} 使用，在 pause 状态下堆积的重绘请求会延迟到 resume 时执行。</p>
     */
    public void pause() {
        // Only sets the flag; scheduleDraw checks it and records one pendingDraw instead of
        // restarting.
        paused = true;
    }

    /**
     * 恢复绘制并执行堆积的延期重绘。
     *
     * <p>配对 {@link #pause} 使用，在 pause 状态下堆积的重绘请求会在 resume 时执行。</p>
     */
    public void resume() {
        paused = false;
        flushPendingDraw();
    }

    /**
     * 请求绘制线程把页面排版绘制到 buffer；已跳过且无需重渲染时不执行。
     *
     * @see #scheduleDraw(boolean) 常规调度入口
     */
    public void requestDraw() {
        // Skips only when skipRedraw is set and nothing changed since the last draw.
        if(skipRedraw && !needsRedraw){
            return;
        }
        PageInfo page = this.page;
        if (page == null) return;

        // Cleared before handing off the layouts, so a change arriving during drawing sets it
        // again and is not lost.
        needsRedraw = false;
        drawThread.tryDrawLayouts(page.getLayouts(), bufferCanvas, true);
    }

    /**
     * 调度 bitmap 重绘入口。
     *
     * @param reset true=重启绘制（暂停时延迟到恢复）；false=仅清除跳过标记
     */
    public void scheduleDraw(boolean reset) {
        // No draw thread means the holder was released, so nothing is scheduled.
        PageBitmapDrawThread pageRender = this.drawThread;
        if (pageRender == null) return;

        // reset false only re-enables requestDraw; it starts no drawing.
        if (!reset) {
            skipRedraw = false;
            return;
        }

        PageInfo page = this.page;
        // Without a page or buffer the request is dropped, not recorded as pending.
        if (page == null) return;

        Bitmap buffer = this.buffer;
        if (buffer == null) return;

        // Repeated requests while paused collapse into one pendingDraw.
        if (paused) {
            pendingDraw = true;
            return;
        }

        if (pendingDraw) {
            pendingDraw = false;
        }
        skipRedraw = false;

        pageRender.restartDraw();
    }

    /**
     * 设置新的位图缓冲区，绑定到 BufferCanvas 并刷新绘制。
     */
    public final void setBuffer(Bitmap bitmap) {
        // Recycles the old bitmap only when it is a different object, so passing the current
        // buffer again does not free the one in use.
        if (this.buffer != null && this.buffer != bitmap) {
            BitmapUtils.recycleBitmap(this.buffer);
        }
        this.buffer = bitmap;

        // The canvas is bound before scheduleDraw so the restarted drawing targets the new bitmap.
        bufferCanvas.setBitmap(bitmap);
        scheduleDraw(true);
    }

    /**
     * 位图配置与当前设置不一致时，释放旧缓冲区并重新申请。
     */
    public void refreshBuffer() {
        // A null buffer gives a null config that never equals the target, so a new bitmap is
        // always requested.
        Bitmap.Config prevConfig = this.buffer != null ? this.buffer.getConfig() : null;
        Bitmap.Config config = SettingContent.getInstance().pageRenderMode == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        if (prevConfig == config)
            return;

        // The page is unbound and buffer and canvas cleared before recycling, so drawing methods
        // see null and fall back; setBuffer's scheduleDraw later returns early until a page is
        // bound again.
        clearPage();

        Bitmap holdBuffer = this.buffer;
        this.buffer = null;
        this.bufferCanvas.setBitmap(null);

        BitmapUtils.recycleBitmap(holdBuffer);

        // 异步申请新配置的 bitmap，避免阻塞主线程
        allocateBufferAsync();
    }
}
