/*
 * A RecyclerView with no behaviour of its own; both constructors pass straight to the parent, and
 * the one taking attributes lets it be declared in a layout.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid of shelf books.
 */
public class BookShelfRecyclerView extends RecyclerView {
    public BookShelfRecyclerView(@NonNull Context context) {
        super(context);
    }

    public BookShelfRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
