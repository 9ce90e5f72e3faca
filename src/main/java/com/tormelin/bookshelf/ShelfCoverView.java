package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A shelf book's cover with rounded corners; it knows the entry it shows.
 */
public class ShelfCoverView extends RoundedImageView {
    public BookShelfItem currentItem;

    public ShelfCoverView(Context context) {
        super(context);
    }

    public ShelfCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentBookShelfItem(BookShelfItem item) {
        currentItem = item;
    }
}
