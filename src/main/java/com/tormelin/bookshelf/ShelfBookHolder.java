/*
 * Binds one book cell of the shelf grid through the view binding created in initViews: cover,
 * name, badges, read progress, update count, download state and the edit-mode selection mark.
 * bindItem fills every part from a BookShelfItem and finishes with bindDownloadState and
 * updateEditState, which can also be called alone to refresh just those parts. Each bind method
 * returns early while binding is null, so nothing is drawn before initViews has run. Exposure
 * tracking is enabled in the constructor, and trackExposure reports the item's book id with its
 * extra sensors data.
 */
package com.tormelin.bookshelf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.AppSettings;
import com.tormelin.R;
import com.tormelin.databinding.ShelfBookDownloadLayoutBinding;
import com.tormelin.databinding.ShelfBookLayoutBinding;
import com.tormelin.video.VideoHelper;
import com.tormelin.zone.ChapterUrlHelper;

import covers.BookCoverLoader;
import resources.ResourceUtils2;
import shapes.DrawableUtils;
import text.StringUtils;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

public class ShelfBookHolder extends BookShelfViewHolder {
    public ShelfBookLayoutBinding binding;

    public ShelfBookHolder(BookShelfRecyclerViewAdapter adapter) {
        super(adapter);
        enableExposure();
    }

    @Override
    public void trackExposure() {
        BookShelfItem item = getItem();
        if (item == null) return;
        View itemView = getItemView();
        // 上报埋点
        String bookId = item.bookId;
        BookShelfExtraData extraData = item.shelfExtraData;
        // When extraData is null, no sensors data is passed.
        TrackingHelper.trackExposure(itemView, bookId, extraData == null ? null : extraData.sensorsData,
                PayConstants.Shelf.PAGE, true, null);
    }

    @Override
    public void updateEditState(BookShelfItem item) {
        if (binding == null) return;
        // The mark shows only in edit mode; its selected state comes from the adapter for this
        // item.
        binding.selectFlag.setVisibility(adapter.isEdit() ? View.VISIBLE : View.GONE);
        binding.selectFlag.setSelected(adapter.isSelected(item));
    }

    @Override
    public void bindItem(View v, BookShelfItem item) {
        if (item == null) return;
        if (binding == null) return;
        // 加载封面图
        BookCoverLoader.load(v, item.bookId);

        // 视频书籍标识
        boolean isVideoBook = VideoHelper.INSTANCE.isValidBookId(item.bookId);
        binding.videoFlag.setVisibility(isVideoBook ? View.VISIBLE : View.GONE);

        // 支持说明标签
        if (!TextUtils.isEmpty(item.supportDes)) {
            binding.supportLabel.setText(item.supportDes);
            binding.supportLabel.setVisibility(View.VISIBLE);
        } else {
            binding.supportLabel.setVisibility(View.GONE);
        }

        // 进度信息
        boolean valid = item.lastReadChapterIndex >= 0 && item.chapterNum > 0;
        binding.readProgress.setVisibility(valid ? View.VISIBLE : View.GONE);
        if (valid) {
            binding.readProgress.setText((item.lastReadChapterIndex + 1) + "/" + item.chapterNum);
        }
        // Items under the game class path get the game icon; setImageResource(0) clears any icon
        // left from a previous bind of this reused view.
        boolean absolutePath = item.isAbsolutePath("/" + AppSettings.rootGameClassPath);
        if (absolutePath) {
            binding.gameIcon.setImageResource(R.drawable.shelf_game_icon);
            binding.gameIcon.setVisibility(View.VISIBLE);
        } else {
            binding.gameIcon.setImageResource(0);
            binding.gameIcon.setVisibility(View.GONE);
        }
        // Only TYPE_XMLY_AUDIO items get the audio mask overlay.
        if (item.resType == ChapterUrlHelper.TYPE_XMLY_AUDIO) {
            binding.audioMask.setVisibility(View.VISIBLE);
            binding.audioMask.setImageResource(R.drawable.xmly_shelf_mask);
        } else {
            binding.audioMask.setVisibility(View.GONE);
        }
        binding.cover.setCurrentBookShelfItem(item);
        // Local files with a path show a name taken from that path by LocalBookName; others show
        // fileName.
        if (item.isFile() && !StringUtils.isEmpty(item.absolutePath)) {
            binding.bookName.setText(LocalBookName.fileNameOf(item.absolutePath));
        } else {
            binding.bookName.setText(item.fileName);
        }

        // 显示更新数量
        binding.updateCount.setVisibility(item.updateCount > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show "99+", so 150 becomes "99+"; a count of 0 still sets "0", but the
        // badge is hidden.
        String countTextStr = item.updateCount > 99 ? "99+" : String.valueOf(item.updateCount);
        binding.updateCount.setText(countTextStr);

        bindDownloadState(item);
        updateEditState(item);

        // 显示角标
        binding.cornerMark.setMark(item.cornerMark);
    }

    public final void bindDownloadState(BookShelfItem item) {
        if (binding == null) return;
        // 处理下载状态
        boolean isDownloading = !StringUtils.isEmpty(item.downloadId);
        ShelfBookDownloadLayoutBinding shelfBookDownloadLayoutBinding = binding.downloadLayout;
        shelfBookDownloadLayoutBinding.downloadPanel.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        if (isDownloading) {
            // A progress of 0 or below shows no text, while 37 shows "37%".
            String progressText = item.downLoadProgress <= 0 ? "" : item.downLoadProgress + "%";
            shelfBookDownloadLayoutBinding.progressText.setText(progressText);

            // State 5 keeps the downloading icon but overwrites the progress text with the error
            // label; states without a case also use the downloading icon.
            switch (item.downLoadState) {
                case 0:
                    shelfBookDownloadLayoutBinding.stateIcon.setImageResource(R.drawable.download_state_paused);
                    break;
                case 1:
                    shelfBookDownloadLayoutBinding.stateIcon.setImageResource(R.drawable.download_state_downloading);
                    break;
                case 3:
                    shelfBookDownloadLayoutBinding.stateIcon.setImageResource(R.drawable.download_state_waiting);
                    break;
                case 5:
                    shelfBookDownloadLayoutBinding.stateIcon.setImageResource(R.drawable.download_state_downloading);
                    shelfBookDownloadLayoutBinding.progressText.setText(R.string.label_download_error);
                    break;
                default:
                    shelfBookDownloadLayoutBinding.stateIcon.setImageResource(R.drawable.download_state_downloading);
                    break;
            }
        }
    }

    @Override
    public void initViews(@NonNull View view) {
        // Bound once per holder view; the bind methods read this field and skip their work until
        // it is set.
        binding = ShelfBookLayoutBinding.bind(view);

        // 封面圆角
        binding.cover.setCornerRadius(ResourceUtils2.dimen(R.dimen.book_cover_corner_large));
        // 进度信息
        binding.readProgress.setVisibility(View.GONE);
        // The label background fades from color 0, which is fully transparent, at the top to
        // #B3000000 at the bottom.
        GradientDrawable bg = DrawableUtils.createGradient(binding.readProgress.getContext(), new int[]{0, Color.parseColor("#B3000000")},
                GradientDrawable.Orientation.TOP_BOTTOM);
        float radius = ResourceUtils2.dimenPx(R.dimen.book_cover_corner_large);
        // GradientDrawable reads eight radii as top-left, top-right, bottom-right and bottom-left
        // pairs; the first four here are zero and the last four use the cover corner radius.
        bg.setCornerRadii(DrawableUtils.cornerRadii(0, 0, 0, 0, radius, radius, radius, radius));
        binding.readProgress.setBackground(bg);
    }
}
