/*
 * Draws a reading page on a worker thread, then shows the result on a canvas owned by the main
 * thread. setPage stores the page and queues this task on the DrawExecutor. execute draws the
 * background, content, page info and text shading into the executor's canvas, then posts
 * drawAndFinish to the activity. On the main thread, renderToCanvas discards the result if the
 * page index changed in the meantime. Otherwise it copies the executor bitmap, or redraws directly
 * if that bitmap was recycled, then marks the BitmapHolder ready and invalidates its page. The
 * cancelled flag is checked between drawing steps. onTaskFinished is reported either right after a
 * cancelled draw or at the end of drawAndFinish.
 */
package com.tormelin.bookread.text.textpanel

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import android.util.Log
import app.tracking.EventReporter
import com.tormelin.bookread.text.TextDrawBackgroundManager
import com.tormelin.bookread.text.warehouse.BitmapHolder
import com.tormelin.bookread.text.warehouse.DrawExecutor
import com.tormelin.bookread.text.warehouse.DrawPaint
import log.ErrorLogger
import com.tormelin.common.BitmapUtils
import com.tormelin.common.PageTurnHelper
import com.tormelin.common.data.Cancellable
import frameutil.ActivityNavigator
import com.tormelin.frame.activity.Executable
import java.lang.ref.WeakReference
import java.util.Objects

/**
 * 主线程抛出绘制任务，由{@link DrawExecutor}分配资源给子线程执行绘制，绘制成功后会呈现在绑定的canvas上面
 */
class PageBitmapDrawThread(
    val activity: Activity,
    private val bitmapHolder: BitmapHolder,
    private var drawCanvas: PageDrawCanvas?,
    private val drawExecutor: DrawExecutor
) : DrawExecutor.DrawTask, Cancellable {

    @WorkerThread
    override fun execute() {
        // When the executor has no canvas, nothing is drawn here and the main-thread step decides
        // how to render.
        val bottomCanvas = drawExecutor.canvas
        // Cleared at the start because scheduleDraw always cancels before enqueueing; without this
        // reset every queued run would stop at once.
        cancelled = false
        val pageBitmap = pageBitmap
        val paint = paint
        resetPaint(paint)
        val reference = WeakReference(this)
        if (null == bottomCanvas) {
            postDraw(pageBitmap)
        } else {
            drawPageContent(
                pageBitmap,
                bottomCanvas,
                this,
                paint.paint
            )
            val thread = reference.get()
            // A cancel that arrives during drawing reports the task finished straight away and
            // posts no result.
            if (cancelled) {
                drawExecutor.onTaskFinished(reference.get())
                return
            }
            if (thread == null) {
                return
            }
            postDraw(pageBitmap)
        }
    }

    /**
     * 更新canvas关联的Page，更新后重绘触发绘制
     */
    fun setPage(pageBitmap: PageInfo?, updateDraw: Boolean = true) {
        this.pageBitmap = pageBitmap
        // Derived from the page size, so a 1920×1080 page gives true. The flag lives in the
        // companion object and therefore affects the drawing of every instance.
        landscape = pageBitmap != null && pageBitmap.width > pageBitmap.height
        val mainHandler = activity
        // Drops any delayed redraw posted by restartDraw, so it cannot fire again after this page
        // is set.
        ActivityNavigator.removeTask(mainHandler, updateDrawRunnable)
        if (updateDraw) {
            scheduleDraw()
        }
    }

    /**
     * 执行重绘任务
     */
    fun postPage(pageBitmap: PageInfo?) {
        setPage(pageBitmap, true)
    }

    /**
     * 停止本次绘制任务
     */
    fun cancel() {
        // The flag is set before removing the task, so a worker that is already drawing stops at
        // its next check.
        cancelled = true
        drawExecutor.removeTask(this)
    }

    override fun isCancelled(): Boolean {
        return cancelled
    }

    /**
     * Carries the page that was just drawn, so renderToCanvas can compare it with the page that is
     * current by then.
     */
    private fun postDraw(page: PageInfo?) {
        val mainHandler = activity
        ActivityNavigator.post(mainHandler) { drawAndFinish(this@PageBitmapDrawThread, page) }
    }

    /**
     * 由UI线程将绘制结果 更新到canvas
     */
    private fun renderToCanvas(page: PageInfo?) {
        //在子线程绘制的过程页面是否没有更新过, 更新过则丢弃
        if (null == page
            || this.pageBitmap == null
            || page.index != pageBitmap!!.index
        ) {  // 如果已经不是同一个Page了，页更新了，此时应该抛弃本次更新
            return
        }

        val bottomCanvas = drawCanvas ?: return
        // Cleared to transparent first, so nothing from the previous page remains under the new
        // content.
        bottomCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val bottomBitmap = drawExecutor.bitmap
        if (BitmapUtils.isRecycled(bottomBitmap)) {
            // 底层缓存不可用，直接绘制页面内容
            drawPageContent(
                page,
                bottomCanvas,
                this,
                paint.paint
            )
        } else {
            // 把最底层缓存复制到上层canvas即可
            bottomCanvas.drawBitmap(bottomBitmap, 0f, 0f, paint.paint)
        }

        // ready becomes true only after the canvas holds the new content; restartDraw sets it back
        // to false.
        var bp: BitmapHolder? = bitmapHolder
        bp?.let {
            it.ready=true
        }
        bp = bitmapHolder
        // bitmapHolder is a non-null constructor parameter, so this assertion cannot fail. Its
        // page is invalidated only when it has an invalidate callback.
        val pageB = bp!!.page
        if (pageB != null) {
            val invalidate = pageB.invalidate
            if (invalidate != null) {
                if (DEBUG) {
                    pageB.toString()
                    Objects.toString(bp)
                }
                invalidate.invalidatePage(pageB)
            }
        }
    }

    /**
     * Posted with a 50 ms delay by restartDraw and removed again by setPage and restartDraw.
     */
    private val updateDrawRunnable = object : Executable {
        override fun execute() {
            runUpdateDraw(this@PageBitmapDrawThread)
        }
    }

    /**
     * Cancels first, so any run already in progress stops at its next check, then queues this task
     * again.
     */
    private fun scheduleDraw() {
        cancel()
        drawExecutor.enqueue(this)
    }

    /**
     * Debounces redraws: each call removes the pending runnable and posts a new one 50 ms later,
     * so several calls within 50 ms lead to a single scheduleDraw.
     */
    fun restartDraw() {
        bitmapHolder.ready = false
        cancel()
        val mainHandler = activity
        ActivityNavigator.removeTask(mainHandler, updateDrawRunnable)
        ActivityNavigator.postTask(mainHandler, updateDrawRunnable, WAIT_DRAW_TIME.toLong())
    }

    /**
     * With the canvas gone, renderToCanvas returns at its null check, so drawings that finish
     * later are never shown.
     */
    fun detachCanvas() {
        drawCanvas = null
        cancel()
    }

    /**
     * Draws the layouts only when the buffer lock is free
     */
    fun tryDrawLayouts(
        drawHelper: PageDrawHelper?,
        canvas: PageDrawCanvas?,
        clip: Boolean
    ) {
        val holder = drawHelper ?: return
        val drawCanvas = canvas ?: return
        val bHolder = bitmapHolder
        // tryLock never waits, so if the buffer is busy the layouts are skipped this time. Drawing
        // errors are caught, so the unlock below always runs, and skipRedraw is set only after a
        // draw was attempted.
        if (bHolder.bufferLock.tryLock()) {
            try {
                drawLayouts(
                    holder,
                    drawCanvas,
                    clip
                )
            } catch (e: Throwable) {
                // ignore
            }
            bHolder.bufferLock.unlock()
            bHolder.skipRedraw = true
        }
    }

    /**
     * Must lock the buffer before call this method
     */
    @MainThread
    private fun drawLayouts(holder: PageDrawHelper?, canvas: PageDrawCanvas?, clip: Boolean) {
        val drawHelper = holder ?: return
        val drawCanvas = canvas ?: return
        val layouts = drawHelper.paragraphLayouts
        if (layouts.isNullOrEmpty()) {
            return
        }
        // Each layout gets its own save and restore, so the clip from one layout does not limit
        // the next.
        for (layout in layouts) {
            val view = layout.view ?: continue
            drawCanvas.save()
            try {
                // The clip spans the full page width and the layout's height. For example, offset
                // 120 with a view height of 80 gives rows 120 to 200, and the page background is
                // repainted there before the layout.
                if (clip) {
                    // 只在布局区域内重绘页面背景
                    drawCanvas.clipRect(
                        Rect(
                            0,
                            layout.offset.toInt(),
                            pageBitmap!!.width,
                            (layout.offset + view.height).toInt()
                        )
                    )
                    drawHelper.drawPage(drawCanvas)
                }
                layout.draw(drawCanvas, paint.paint)
            } catch (e: Throwable) {
                // ignore
            }
            drawCanvas.restore()
        }
        // Drawn last, above all layouts and outside any clip.
        pageBitmap!!.attachView?.draw(drawCanvas)
    }

    /**
     * Draw the page
     *
     * @param page   page to draw
     * @param canvas canvas
     */
    @WorkerThread
    private fun drawPageContent(
        page: PageInfo?,
        canvas: Canvas,
        cancellable: Cancellable?,
        paint: Paint
    ) {
        if (DEBUG) {
            Objects.toString(page)
            Objects.toString(bitmapHolder)
        }
        // Without a draw helper the method returns before saving, so no restore is needed.
        val drawHelper = page?.drawHelper ?: return
        val saveCount = canvas.save()
        try {
            // Translating down by the canvas height and then rotating by -90° maps the page's x
            // axis onto the canvas's upward y axis.
            if (landscape) {
                // 横屏
                canvas.translate(0f, canvas.height.toFloat())
                canvas.rotate(-90f)
            }

            // return inside these inline run blocks leaves drawPageContent itself, and the finally
            // still restores the canvas.
            run {
                if (cancellable?.isCancelled() == true) {
                    return
                }
                drawHelper.drawPage(canvas) // 绘制背景
            }

            run {
                if (cancellable?.isCancelled() == true) {
                    return
                }

                // Also receives the cancellable, so it can observe a cancel while it draws.
                drawHelper.drawAll(canvas, paint, cancellable)
            }

            run {
                if (cancellable?.isCancelled() == true) {
                    return
                }

                // 绘制页码
                drawHelper.drawPageInfo(page, canvas)

                if (cancellable?.isCancelled() == true) {
                    return
                }

                // 绘制文字底纹
                drawTextBackground(page, canvas, paint)
            }
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    @WorkerThread
    private fun drawTextBackground(
        pageBitmap: PageInfo?,
        canvas: Canvas,
        paint: Paint
    ) {
        if (null == pageBitmap) {
            return
        }
        val list = pageBitmap.paragraphs ?: return
        // Shading needs at least three paragraphs and a chapter that asks for a text background.
        var size = list.size
        if (size < 3) {
            return
        }
        val chapterInfo = pageBitmap.chapterInfo
        if (null == chapterInfo || !chapterInfo.needTextBackground()) {
            return
        }
        val first = list.first
        val last = list.last
        if (first === last) {
            return
        }
        val start = first.top.toInt()
        // The bottom is the larger of the last paragraph's top and the bottom of the
        // second-to-last. For example, a last top of 900 against 850 plus 40 gives 900.
        val end = Math.max(
            last.top.toDouble(),
            (list[size - 2]
                ?.run { top + height } ?: .0f).toDouble()
        ).toInt()
        // The band ends at end, is at most backgroundHeight tall, and never starts above the first
        // paragraph. For example, start 100, end 900 and height 300 give a top of 600.
        var offsetTop = Math.max((
                end - TextDrawBackgroundManager.backgroundHeight).toDouble(),
            start.toDouble()
        ).toInt()
        val bitmapWidth = pageBitmap.width
        val offsetLeft = PageTurnHelper.getPageRect().left
        bounds.set(
            offsetLeft,
            offsetTop,
            offsetLeft + bitmapWidth,
            end
        )
        canvas.save()
        // The bounds begin at the page rect's left edge, and this translation moves them back to
        // canvas x of 0.
        canvas.translate(-offsetLeft.toFloat(), 0f)
        try {
            TextDrawBackgroundManager.getInstance().draw(
                canvas,
                paint,
                bounds
            )
        } catch (e: Throwable) {
            // Errors are logged and reported but not rethrown, so the worker draw still finishes.
            ErrorLogger.logError(e)
            EventReporter.reportThrowable(e, null, Log.ERROR, TAG)
        } finally {
            canvas.restore()
        }
    }

    // page could be null
    var pageBitmap: PageInfo? = null
    /**
     * One paint per instance, reset at the start of every execute.
     */
    private val paint: DrawPaint = DrawPaint()
    private val bounds = Rect()
    private var cancelled = false

    class PageDrawCanvas : Canvas()

    companion object {
        private const val TAG = "PageBitmapDrawThread"

        /**
         * Delay in milliseconds before restartDraw's redraw runs.
         */
        private const val WAIT_DRAW_TIME = 50
        private const val DEBUG = false

        // 横屏模式
        private var landscape = false
        fun isLandscape(): Boolean {
            return landscape
        }

        fun setLandscape(value: Boolean) {
            landscape = value
        }

        @WorkerThread
        fun resetPaint(paint: DrawPaint?) {
            if (null == paint) {
                return
            }
            paint.reset()
        }

        private fun runUpdateDraw(thread: PageBitmapDrawThread) {
            thread.scheduleDraw()
        }

        /**
         * do page draw
         */
        @MainThread
        private fun drawAndFinish(thread: PageBitmapDrawThread, page: PageInfo?) {
            // A task cancelled after its result was posted still reports finished, but renders
            // nothing.
            if (thread.cancelled) {
                thread.drawExecutor.onTaskFinished(thread)
                return
            }
            try {
                thread.renderToCanvas(page)
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                EventReporter.reportThrowable(e, null, Log.ERROR, TAG)
            } finally {
                // The finally block reports the task finished even when rendering throws.
                thread.drawExecutor.onTaskFinished(thread)
            }
        }

    }
}
