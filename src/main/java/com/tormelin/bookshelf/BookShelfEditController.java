/*
 * Handles a drag while the shelf is edited: startDrag draws the cell into a bitmap and lays it as
 * a faded ImageView over the same spot on the edit layer, handleTouchEvent moves it with the
 * finger and drops it on release or cancel, and reset removes it. One drag lives at a time, since
 * each start first clears the last; updateEditState ends any drag when editing stops or the state
 * is null.
 */
package com.tormelin.bookshelf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import shelfmvp.BookShelfPresenter;

/**
 * Dragging a book while the shelf is edited: a picture of its cell rides on the edit layer under
 * the finger until it is let go; leaving the edit mode ends a drag.
 */
public class BookShelfEditController {
    private final FrameLayout editLayer;
    private final BookShelfRecyclerView recyclerView;
    private final ShelfController shelfController;
    private ImageView dragView;
    private BookShelfItem dragItem;
    private float offsetX;
    private float offsetY;

    public BookShelfEditController(FrameLayout editLayer, BookShelfRecyclerView recyclerView, ShelfController shelfController) {
        this.editLayer = editLayer;
        this.recyclerView = recyclerView;
        this.shelfController = shelfController;
    }

    public void updateEditState(BookShelfPresenter.EditState state) {
        if (state == null || !state.editMode) {
            reset();
        }
    }

    /**
     * Lifts the cell's picture onto the edit layer where the cell is.
     */
    public void startDrag(View cell, BookShelfItem item) {
        // Any earlier picture is removed first, so two never sit on the layer.
        reset();
        // A cell not yet laid out has no size to draw into a bitmap, so no drag starts.
        if (cell == null || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(picture));
        int[] cellAt = new int[2];
        int[] layerAt = new int[2];
        // Both positions are in window coordinates, so their difference puts the picture over the
        // cell: a cell at 40,300 on a layer at 0,200 lands at 40,100.
        cell.getLocationInWindow(cellAt);
        editLayer.getLocationInWindow(layerAt);
        dragView = new ImageView(editLayer.getContext());
        dragView.setImageBitmap(picture);
        dragView.setAlpha(0.8f);
        editLayer.addView(dragView, new FrameLayout.LayoutParams(cell.getWidth(), cell.getHeight()));
        dragView.setTranslationX(cellAt[0] - layerAt[0]);
        dragView.setTranslationY(cellAt[1] - layerAt[1]);
        // NaN marks the finger's offset as not yet known; the first move fills it in.
        offsetX = Float.NaN;
        dragItem = item;
    }

    public boolean isDragging() {
        return dragView != null;
    }

    /**
     * Moves the picture with the finger; true while a drag takes the touches.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(offsetX)) {
                    // The gap between picture and finger is kept for the whole drag: picture at 40
                    // and finger at 90 gives -50, so the finger at 120 puts the picture at 70.
                    offsetX = dragView.getTranslationX() - event.getRawX();
                    offsetY = dragView.getTranslationY() - event.getRawY();
                }
                dragView.setTranslationX(event.getRawX() + offsetX);
                dragView.setTranslationY(event.getRawY() + offsetY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                // Redraws the list once the picture is gone.
                recyclerView.invalidate();
                return true;
            default:
                // Every other action is taken too, so all touches stay with the drag until it
                // ends.
                return true;
        }
    }

    public void reset() {
        if (dragView != null) {
            editLayer.removeView(dragView);
            dragView = null;
        }
        dragItem = null;
    }
}
