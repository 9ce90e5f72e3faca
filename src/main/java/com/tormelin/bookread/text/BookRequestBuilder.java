/*
 * Works out how many book cells fit on screen and builds request URLs through NetWriter.
 * computePageLayout turns the display height, status bar and fixed deductions into a PageLayout of
 * rows by three columns. The two URL builders add the book id, or 0 when it is empty, under
 * different request codes.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.IntSize;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.netprotocol.netreader.NetWriter;

import dimenutil.DimenUtils;

public class BookRequestBuilder{

    /**
     * Returns null when context is null. The activity is used only for the status bar height;
     * display metrics come from the application context.
     */
    public static PageLayout computePageLayout(Activity context){
        if (context != null){
            //计算展示规则
            DisplayMetrics metrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
            IntSize backgroundSize = BitmapUtils.getDrawableSize(R.drawable.cover_background);
            int height = metrics.heightPixels;

            // On a device reporting the model "Kindle Fire", 60 pixels are taken off the usable
            // height.
            if (Build.MODEL.equals("Kindle Fire")) {
                height -= 60;
            }

            int statusBarHeight = StatusBarHelper.resolveStatusBarHeight(context);

            int backgroundHeight = backgroundSize.height;

            int cellSpacing = (int) DimenUtils.applyDimension(2, 12.0F);
            // cellHeight uses the 130 size on screens taller than 960 pixels and the 135 size
            // otherwise.
            int cellHeight = (int) (height > 960 ? DimenUtils.applyDimension(2, 130.0F) : DimenUtils.applyDimension(2, 135.0F));

            // rows is the space left under the status bar and the two fixed bars, divided by
            // cellHeight and never below 1. With height 1920, a 72 px status bar, deductions of
            // 132 and 150 px and cellHeight 405, that is 1566 / 405 = 3.
            int rows = Math.max(1, (height - statusBarHeight -
                    (int) DimenUtils.applyDimension(1, 44.0F) - (int) DimenUtils.applyDimension(1, 50.0F)) / cellHeight);

            // Each of the three columns gets a third of the screen width, which is passed as
            // cellWidth.
            int columnSpacing = metrics.widthPixels / 3;

            // itemSpacing divides the same space, with the second deduction at 54 instead of 50,
            // evenly among the rows. The floor of 1 on rows keeps this from being a division by
            // zero.
            int itemSpacing = (height  - statusBarHeight -  (int) DimenUtils.applyDimension(1, 44.0F) - (int) DimenUtils.applyDimension(1, 54.0F)) / rows;
            return new PageLayout(rows, 3, columnSpacing, cellHeight,itemSpacing);
        }

        return null;
    }

    public static String buildPageListUrl(int rows, int columns, String bookId){
        NetWriter netWriter = new NetWriter();
        netWriter.append("PageIndex", rows);
        // rows is sent as PageIndex and columns as PageSize; a columns value of 0 sends an empty
        // PageSize.
        netWriter.append("PageSize", columns != 0 ? String.valueOf(columns) : "");

        if (!TextUtils.isEmpty(bookId)) {
            netWriter.append("BookID", bookId);
        } else {
            netWriter.append("BookID", 0);
        }
        return netWriter.url(40007);
    }

    /**
     * Only bookId reaches the URL; rows and columns are ignored.
     */
    public static String buildBookUrl(int rows, int columns, String bookId){
        NetWriter netWriter = new NetWriter();
        if (!TextUtils.isEmpty(bookId)) {
            netWriter.append("BookID", bookId);
        } else {
            netWriter.append("BookID", 0);
        }
        return netWriter.url(40026);
    }

    public static class PageLayout{
        public int rows;
        public int columns;
        public int cellWidth;
        public int cellHeight;
        public int itemSpacing;

        public PageLayout(int rows, int columns, int cellWidth, int cellHeight, int itemSpacing) {
            this.rows = rows;
            this.columns = columns;
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
            this.itemSpacing = itemSpacing;
        }

        /**
         * This constructor leaves cellWidth, cellHeight and itemSpacing at 0.
         */
        public PageLayout(int rows, int columns) {
            this.rows = rows;
            this.columns = columns;
        }

        public int getCellHeight() {
            return cellHeight;
        }

        public int getCellWidth() {
            return cellWidth;
        }

        public int getColumns() {
            return columns;
        }

        public int getRows() {
            return rows;
        }

        public int getItemSpacing() {
            return itemSpacing;
        }

        /**
         * Cells per page; for example, 4 rows by 3 columns gives 12.
         */
        public int getCount() {
            return rows * columns;
        }
    }
}
