package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A piece of a chapter's page that shows an Android view instead of text: the pay panel, an ad,
 * the author's words, the chapter-end items. The view comes from createView (or the constructor),
 * is measured at the slot's width below the text above it, and is put into the page's view group
 * while the page shows; the bind hooks then fill it.
 */
public abstract class BaseSlotPage<V extends View> extends AbstractReadPage {

    /**
     * What a slot's panels tell the page that holds them. Each change asks the page to draw again;
     * a panel overrides the ones it acts on.
     */
    public interface Callback2 {
        /** The panel's state changed; force asks for a new layout of the page. */
        default void onStateChanged(boolean force) {
        }

        default void onRequestRefresh() {
            onStateChanged(false);
        }

        default void onContentChanged() {
            onRequestRefresh();
        }

        default void onLayoutChanged(boolean complete) {
            onStateChanged(complete);
        }

        default void requestRedraw() {
            onRequestRefresh();
        }

        default void onImageLoaded() {
            onRequestRefresh();
        }

        default void onHighlight() {
            onRequestRefresh();
        }

        default void onComplete() {
            onStateChanged(true);
        }

        default void onDone() {
            onComplete();
        }

        default void setLoading(boolean loading) {
            onRequestRefresh();
        }

        default void setPayState(boolean paying) {
            onRequestRefresh();
        }

        default void notifyPayResult(boolean success) {
            onStateChanged(success);
        }

        default void onPayCancelled() {
            notifyPayResult(false);
        }
    }

    public int slotWidth;
    /**
     * The slot's view; null after recycle2() until the slot is made again.
     */
    public V contentView;
    /** The top of the slot on its page, set when it is measured. */
    public float top;
    /** The slot's height with its padding, set when it is measured. */
    public float height;

    /**
     * A null view is made by createView with the given context.
     */
    public BaseSlotPage(Context context, StringBuffer content, int width, V view) {
        super(content);
        this.slotWidth = width;
        this.contentView = view != null ? view : createView(context);
    }

    /**
     * The copy shows the same view as the source.
     */
    public BaseSlotPage(BaseSlotPage<V> other) {
        super(other);
        this.slotWidth = other.slotWidth;
        this.contentView = other.contentView;
        this.top = other.top;
        this.height = other.height;
    }

    public abstract V createView(Context context);

    public V getSlotView() {
        return contentView;
    }

    public float getSlotWidth() {
        return slotWidth;
    }

    public float getPageWidth() {
        return slotWidth;
    }

    /** The chapter whose page holds this slot. */
    public BookChapterInfo getSlotData() {
        return chapter;
    }

    // ---- measuring

    public int getVerticalPadding() {
        return 0;
    }

    public boolean hasBackground() {
        return true;
    }

    public boolean isSimpleLayout() {
        return false;
    }

    public boolean canScroll() {
        return true;
    }

    public boolean collapseBrief() {
        return false;
    }

    /**
     * Measures the view at the slot's width below y. The slot is the view's height with its padding
     * above and below; with fill it takes at least all the space left down to pageEnd. Returns the
     * slot's height.
     */
    public float measureContent(float y, float bottomY, int pageEnd, boolean fill) {
        top = y;
        int padding = getVerticalPadding();
        float measured = 2 * padding;
        V view = contentView;
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(slotWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            measured += view.getMeasuredHeight();
        }
        if (fill) {
            measured = Math.max(measured, pageEnd - y);
        }
        height = measured;
        return measured;
    }

    public float measureHeight(float y, float bottomY, int pageEnd) {
        return measureContent(y, bottomY, pageEnd, false);
    }

    /** Sets the height the slot shows at; returns it in whole pixels. */
    public int applyMinHeight(float totalHeight) {
        height = Math.max(height, totalHeight);
        return (int) height;
    }

    /** A new layout is due when the text above leaves the slot another height than it has. */
    public boolean shouldRelayout(int textShowHeight) {
        return (int) height != textShowHeight;
    }

    /** How far the view sits below the top of its background. */
    public float getBackgroundOffset(float textShowHeight, float bgShowHeight) {
        return 0;
    }

    /** The margin on each side of a view narrower than the page, never below 0. */
    public int getHorizontalMargin(float measuredWidth) {
        return Math.max(0, (int) ((measuredWidth - slotWidth) / 2));
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getHeight2() {
        return top;
    }

    /** For a slot this is its height on the page. */
    @Override
    public float getMaxWidth() {
        return height;
    }

    @Override
    public int getCharCount() {
        return content == null ? 0 : content.length();
    }

    @Override
    public boolean hasContent() {
        return true;
    }

    /** The slot's left edge on a page of width pageWidth. */
    @Override
    public float getOffsetX(float x, float y, int pageWidth) {
        return getHorizontalMargin(pageWidth);
    }

    @Override
    public long getLineLocation(int line) {
        return getLocationForLine(line);
    }

    /**
     * Draws the measured view at the slot's place, for the page pictures that the reader turns.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        V view = contentView;
        if (view == null || view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getHorizontalMargin(canvas.getWidth()), top + getVerticalPadding());
        view.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return contentView != null && x >= 0 && x <= slotWidth && y >= top && y <= top + height;
    }

    // ---- showing

    @Override
    public void attachView(ViewGroup parent) {
        super.attachView(parent);
        attachTo(parent);
    }

    public void attachTo(ViewGroup viewGroup) {
        attach(viewGroup);
    }

    /**
     * Moves the view into the page's group (out of any other) at the slot's place, then binds it.
     */
    public void attach(ViewGroup parent) {
        V view = contentView;
        if (view == null || parent == null) {
            return;
        }
        ViewParent old = view.getParent();
        if (old != parent) {
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(view);
            }
            parent.addView(view, new ViewGroup.LayoutParams(slotWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.setTranslationY(top + getVerticalPadding());
        bindView(view);
    }

    /** Runs the bind hooks on the view, in order. */
    public void bindView(V view) {
        onAttachView(view);
        onBind(view);
        onBindView(view);
        onViewBound(view);
        onAttachBrief(view);
    }

    public void onAttachView(V view) {
    }

    public void onBind(V view) {
    }

    public void onBindView(V view) {
    }

    public void onViewBound(V view) {
    }

    public void onAttachBrief(V view) {
    }

    // ---- refreshing

    /** Asks the page to draw again. */
    public void refresh() {
        notifyRepaint();
    }

    /** Asks the page to lay itself out again, as the slot's height may have changed. */
    public void relayout() {
        notifyCallback(true);
    }

    public void refreshBackground() {
        refresh();
    }

    public void updateTheme() {
        onRefresh();
        refreshBackground();
    }

    /** The slot's own restyling for the day or night theme; the base has none. */
    public void onRefresh() {
    }

    public void refreshTheme() {
        updateTheme();
    }

    /** Binds the view again with the slot's current data. */
    public void refreshContent() {
        V view = contentView;
        if (view != null) {
            bindView(view);
        }
        refresh();
    }

    // ---- releasing

    public void onRelease() {
    }

    public void recycleView() {
    }

    /**
     * Lets the slot drop what it holds, returns its view and takes the view off the page.
     */
    public void release() {
        onRelease();
        recycleView();
        detach();
    }

    @Override
    public void recycle2() {
        super.recycle2();
        detach();
        contentView = null;
    }

    private void detach() {
        V view = contentView;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
