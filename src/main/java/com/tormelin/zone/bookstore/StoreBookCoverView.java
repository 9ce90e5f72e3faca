/*
 * Shows a cover image for a book or series, with an optional corner mark and a video-play icon,
 * all built from layout_store_book_cover. Each bind method takes one kind of data object and does
 * nothing if it is null. Otherwise it sets the play icon from the item's id, loads the image URL
 * into the cover and passes the mark to the corner view. The simplified-info variant always clears
 * the mark by passing null. The three child fields are filled only in onFinishInflate, which runs
 * when this view is itself inflated from XML, so a view built in code keeps them null.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormelin.R;
import com.tormelin.common.view.ImageViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.DetailBookInfoDto;
import com.tormelin.netprotocol.data.DetailBookSimplifyInfoDto;
import com.tormelin.netprotocol.data.SeriesVo;
import com.tormelin.video.VideoHelper;
import com.makeramen.roundedimageview.RoundedImageView;

public class StoreBookCoverView extends ConstraintLayout {
    public StoreBookCoverView(@NonNull Context context) {
        this(context, null);
    }

    public StoreBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All four constructors end here, so initView runs exactly once whichever constructor is used;
     * defStyleRes is taken but only the three-argument super constructor is called.
     */
    public StoreBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Nullable
    public RoundedImageView cover;
    @Nullable
    public ConnerMarkView cornerMark;
    @Nullable
    public ImageView videoPlayIcon;

    private void initView(){
        // With clipping off, children such as the corner mark can draw past this layout's bounds
        // and into its padding instead of being cut off.
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's children become direct children of this view and
        // findViewById on this view can find them.
        layoutInflater.inflate(R.layout.layout_store_book_cover, this, true);
        isInEditMode();
    }

    public void bindBookInfo(ProtocolData.BookInfoViewDto bookInfoViewDto){
        if (bookInfoViewDto != null) {
            updateVideoPlayVisibility(bookInfoViewDto.bookId);
            ImageViewHelper.loadImage(cover, bookInfoViewDto.img, null);
            if (cornerMark != null) cornerMark.bindCornerMark(bookInfoViewDto.cornerMark);
        }
    }

    public void bindDetailBookInfo(DetailBookInfoDto detailBookInfoDto){
        if (detailBookInfoDto != null) {
            updateVideoPlayVisibility(detailBookInfoDto.bookId);
            ImageViewHelper.loadImage(cover, detailBookInfoDto.img, null);
            if (cornerMark != null) cornerMark.bindCornerMark(detailBookInfoDto.cornerMark);
        }
    }

    public void bindSimplifyInfo(DetailBookSimplifyInfoDto detailBookSimplifyInfoDto){
        if (detailBookSimplifyInfoDto != null) {
            updateVideoPlayVisibility(detailBookSimplifyInfoDto.bookId);
            ImageViewHelper.loadImage(cover, detailBookSimplifyInfoDto.img, null);
            if (cornerMark != null) cornerMark.bindCornerMark(null);
        }
    }

    public void bindSeries(SeriesVo series){
        if (series != null) {
            updateVideoPlayVisibility(series.seriesId);
            ImageViewHelper.loadImage(cover, series.coverUrl, null);
            if (cornerMark != null) cornerMark.bindCornerMark(series.cornerMark);
        }
    }

    /**
     * Returns false when no corner view was found; otherwise the corner view decides whether a
     * mark is currently shown.
     */
    public boolean hasCornerMark(){
        if (cornerMark != null) {
            return cornerMark.isMarkShown();
        }
        return false;
    }

    public final void updateVideoPlayVisibility(long bookId) {
        // Leaves everything unchanged when the layout has no play icon.
        if (videoPlayIcon == null) {
            return;
        }

        // The numeric id is checked as a string, e.g. 12345 becomes "12345". The icon is VISIBLE
        // when the check passes and GONE, taking no space, when it fails.
        boolean visibility = VideoHelper.INSTANCE.isValidBookId(String.valueOf(bookId));
        videoPlayIcon.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        cover = findViewById(R.id.cover_in_store_cover);
        cornerMark = findViewById(R.id.corner_in_store_cover);
        videoPlayIcon = findViewById(R.id.video_play_in_store_cover);
    }
}
