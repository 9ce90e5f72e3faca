/*
 * Shows the reader's top name bar, back button and state banner from a stub that is inflated
 * later, and only when turnMode is 0 and open-book data exists. A page handed over before
 * inflation is kept in pendingBitmap and applied in onBind, which also gives the open info to the
 * name helper. onInflate creates the DisplayTopNameHelper and the view binding; the setters return
 * quietly while binding is null. Taps on the back button and the banner go to the ClickListener
 * after a Utils.canClick check.
 */
package com.tormelin.bookread.text.warehouse;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.DisplayInfoHelper;
import com.tormelin.bookread.text.textpanel.DisplayTopNameHelper;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.StateBarHelper;
import com.tormelin.databinding.LayoutDisplayInfoUdBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.setting.SettingContent;

public class ReaderDisplayTopBottomViewHolder extends AsyncViewStubHolder<TextOpenInfo> implements View.OnClickListener {

    /**
     * Receives the two clickable views; either call is skipped while no listener is set.
     */
    public interface ClickListener {
        void onTopBackClick(View v);

        void onBannerClick(View v);
    }

    public DisplayTopNameHelper nameHelper;

    public LayoutDisplayInfoUdBinding binding;

    /**
     * Page waiting for inflation; cleared once it is applied or replaced by a page set after
     * inflation.
     */
    public PageBitmap pendingBitmap;

    public ClickListener clickListener;

    public ReaderDisplayTopBottomViewHolder(AsyncViewStub stub) {
        super(stub);
    }

    public ReaderDisplayTopBottomViewHolder(AsyncViewStub stub, int type) {
        super(stub);
    }

    public View getDisplayView() {
        if (binding == null) {
            return null;
        }
        return binding.stateBanner;
    }

    /**
     * Before inflation the latest page replaces any earlier pending one. After inflation the
     * pending page is dropped and the name bar redraws with the new page, but the banner's chapter
     * is not changed here.
     */
    public void setPageBitmap(PageBitmap pageBitmap) {
        if (binding == null || !isInflated()) {
            this.pendingBitmap = pageBitmap;
            return;
        }

        pendingBitmap = null;
        if (nameHelper != null) {
            nameHelper.setPage(pageBitmap);
            binding.topName.invalidate();
        }
    }

    public void invalidateView() {
        if (binding == null) {
            return;
        }

        binding.stateBanner.invalidate();
    }

    public void setViewVisible(boolean b) {
        if (binding == null) {
            return;
        }

        // Visible only when the caller asks for it and isVisibleFor still holds for the bound
        // data.
        binding.stateBanner.setVisibility((isVisibleFor(getData()) && b) ? View.VISIBLE : View.GONE);
    }

    public void setChapterInfo(BookChapterInfo chapterInfo) {
        if (binding == null) {
            return;
        }

        binding.stateBanner.setBookChapterInfo(chapterInfo);
    }

    public void setColor(int color) {
        if (binding == null) {
            return;
        }
        binding.stateBanner.setColor(color);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPercent(float percent) {
        if (binding == null) {
            return;
        }
        binding.stateBanner.setPercent(percent);
    }

    @Override
    public boolean isVisibleFor(TextOpenInfo p) {
        return (SettingContent.getInstance().turnMode == 0) && p != null;
    }

    @Override
    public void onInflate(@NonNull View view) {
        nameHelper = new DisplayTopNameHelper(true);
        nameHelper.setPaint(StateBarHelper.getPaint());
        nameHelper.setIndent(DisplayInfoHelper.getInstance().getIndent());
        nameHelper.setHeight(PageBitmapGenerator.getTopNameHeight());

        binding = LayoutDisplayInfoUdBinding.bind(view);

        binding.stateBanner.setOnClickListener(this);
        binding.topName.setNameHelper(nameHelper);
        binding.topBack.setOnClickListener(this);
    }

    /**
     * The value is passed to the name helper as its indent, followed by a redraw of the name bar.
     */
    public void setHelperColor(int indent) {
        if (binding == null) {
            return;
        }

        nameHelper.setIndent(indent);
        binding.topName.invalidate();
    }

    @Override
    public void onReset() {
        // Calls refreshTheme on the name helper and redraws the name bar; does nothing before
        // inflation.
        if (binding == null) {
            return;
        }

        nameHelper.refreshTheme();
        binding.topName.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Utils.canClick gets the view id and 800; when it refuses, the tap is dropped before the
        // id is checked.
        if (!Utils.canClick(v.getId(), 800)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.top_back) {
            if (clickListener != null) {
                clickListener.onTopBackClick(v);
            }
        } else if (id == R.id.state_banner) {
            if (clickListener != null) {
                clickListener.onBannerClick(v);
            }
        }
    }

    @Override
    public void onBind(View view, TextOpenInfo data) {
        nameHelper.setOpenInfo(data);

        final PageBitmap bitmap = pendingBitmap;
        pendingBitmap = null;

        if (bitmap != null) {
            nameHelper.setPage(bitmap);
            binding.topName.postInvalidate();
            binding.stateBanner.setBookChapterInfo(bitmap.getChapterInfo());
        }
    }

    public float getPercent() {
        // Returns 0 until the view is inflated.
        if (binding == null) {
            return 0.0f;
        }
        return binding.stateBanner.getPercent();
    }
}
