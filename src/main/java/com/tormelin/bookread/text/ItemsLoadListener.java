/*
 * Callback that receives a loaded list of items of any type, or is told the result was empty.
 */
package com.tormelin.bookread.text;

import java.util.ArrayList;

public interface ItemsLoadListener{

    void onItemsLoaded(ArrayList<?> items);

    void onEmpty();
}
