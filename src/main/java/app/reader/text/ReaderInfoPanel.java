/*
 * Drives the reader's info strip, a layout that an AsyncViewStub inflates asynchronously.
 * onBindView creates the InfoPainter and DisplayTopNameHelper and binds the layout, and inflate2
 * then gives both of them the open-book data. Until the binding exists, most methods return
 * without doing anything. setChapter parks a page in pendingChapter while the strip is not ready,
 * and inflate2 applies it. Clicks on the banner and the back button are checked by canClick and
 * forwarded to an OnInfoClickListener.
 */
package app.reader.text;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.DisplayInfoHelper;
import com.tormelin.bookread.text.textpanel.DisplayTopNameHelper;
import com.tormelin.bookread.text.textpanel.PageInfo;
import com.tormelin.bookread.text.textpanel.StateBarHelper;
import com.tormelin.bookread.text.textpanel.TextPanelSettings;
import com.tormelin.databinding.LayoutDisplayInfoUdBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.setting.SettingManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import display.InfoPainter;
import display.ReaderTheme;
import utils.DimenUtils;

public class ReaderInfoPanel extends AsyncViewStubHolder<TextOpenInfo> implements View.OnClickListener {

    /**
     * Created in onBindView, so any method that uses it needs the view to be bound first.
     */
    public InfoPainter adapter;
    /** Draws the caption line (book or chapter name) of the strip's top name view. */
    public DisplayTopNameHelper nameHelper;
    public LayoutDisplayInfoUdBinding binding;

    /**
     * Receives banner and back clicks; while it is null, clicks are only tracked.
     */
    public TextPanelSettings.OnInfoClickListener listener;

    /**
     * The last page given while the strip was not ready; inflate2 applies it and clears it, and a
     * later setChapter replaces it.
     */
    public PageInfo pendingChapter;

    public ReaderInfoPanel(AsyncViewStub stub) {
        super(stub);
    }

    /**
     * Depends on adapter and nameHelper already existing from onBindView. A parked page is applied
     * once and then cleared, and postInvalidate requests the redraw.
     */
    @Override
    public void inflate2(View view, TextOpenInfo data) {
        adapter.setOpenInfo(data);
        nameHelper.setOpenInfo(data);

        PageInfo info = pendingChapter;
        pendingChapter = null;

        if (info != null) {
            adapter.setPage(info);
            nameHelper.setPage(info);
            binding.topName.postInvalidate();
            binding.displayInfo.postInvalidate();
            binding.stateBanner.setBookChapterInfo(info.getChapterInfo());
        }
    }

    /**
     * Returns 0 until the view is bound.
     */
    public float getPercent() {
        return binding == null ? 0 : binding.stateBanner.getPercent();
    }

    public View getInfoView() {
        return binding == null ? null : binding.stateBanner;
    }

    public void refresh() {
        if (binding == null) {
            return;
        }

        binding.displayInfo.invalidate();
        applyColor(ReaderTheme.getInfoColor());
    }

    /**
     * Once the strip is ready, a new page clears any parked one, so inflate2 cannot later apply an
     * older page.
     */
    public void setChapter(PageInfo chapter) {
        if (binding == null || !isHandlingTouch()) {
            // Not ready yet: keep the page until the view is bound
            pendingChapter = chapter;
        } else {
            pendingChapter = null;

            if (adapter != null) {
                adapter.setPage(chapter);
                binding.displayInfo.invalidate();
                nameHelper.setPage(chapter);
                binding.topName.invalidate();
            }
        }
    }

    /** The day or night look changed: the strip takes the new colours. */
    public void onThemeChanged() {
        if (binding == null) {
            return;
        }
        // Text colour comes from the shared TextPanelSettings; refresh then redraws the info view
        // and recolours the banner from ReaderTheme.
        adapter.setTextColor(TextPanelSettings.getInstance().getTextColor());
        nameHelper.refreshTheme();
        binding.topName.invalidate();
        refresh();
    }

    /** The page's layout changed: the strip is drawn again. */
    public void invalidateView() {
        if (binding == null) {
            return;
        }
        binding.displayInfo.invalidate();
        binding.stateBanner.invalidate();
    }

    public void invalidateInfo() {
        if (binding == null) {
            return;
        }

        binding.stateBanner.invalidate();
    }

    public void setInfoVisible(boolean show) {
        if (binding == null) {
            return;
        }

        // The banner shows only when hasData accepts the current data and the caller asks for it.
        // GONE removes it from layout entirely.
        binding.stateBanner.setVisibility(hasData(getData2()) && show ? View.VISIBLE : View.GONE);
    }

    public void setChapterInfo(BookChapterInfo chapterInfo) {
        if (binding == null) {
            return;
        }

        binding.stateBanner.setBookChapterInfo(chapterInfo);
    }

    public final void applyColor(int color) {
        if (binding == null) {
            return;
        }

        binding.stateBanner.setColor(color);
    }

    public void setListener(TextPanelSettings.OnInfoClickListener listener) {
        this.listener = listener;
    }

    public void setPercent(float percent) {
        if (binding == null) {
            return;
        }

        binding.stateBanner.setPercent(percent);
    }

    @Override
    public boolean hasData(TextOpenInfo data) {
        // The strip counts as having data only when displayInfoMode is 0 and data is non-null;
        // setInfoVisible uses this to decide whether the banner shows.
        return SettingManager.getInstance().displayInfoMode == 0 && data != null;
    }

    public void setStyle(int textColor) {
        if (binding == null) {
            return;
        }

        adapter.setTextColor(textColor);
        binding.displayInfo.invalidate();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // When canClick rejects the click (given the view id and 800), the listener is skipped,
        // but the click is still tracked; both paths end in trackViewOnClick.
        if (!DimenUtils.canClick(v.getId(), 800)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Only the banner and the back button are routed to the listener; clicks with any other id
        // are only tracked.
        int id = v.getId();
        if (id == R.id.state_banner) {
            if (listener != null) {
                listener.onBannerClick(v);
            }
        } else if (id == R.id.top_back) {
            if (listener != null) {
                listener.onBackClick(v);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Builds the painter and name helper from the current theme, text colour, status and bar
     * metrics, then binds the layout and wires its views to them, with this panel as the click
     * listener.
     */
    @Override
    public void onBindView(@NonNull View view) {
        adapter = new InfoPainter(true);
        adapter.setInfoStyle(ReaderTheme.getInfoStyle());
        adapter.setTextColor(TextPanelSettings.getInstance().getTextColor());
        adapter.setStatus(ReaderStatus.getCurrent());

        nameHelper = new DisplayTopNameHelper(true);
        nameHelper.setPaint(StateBarHelper.getPaint());
        nameHelper.setIndent(DisplayInfoHelper.getInstance().getIndent());
        nameHelper.setHeight(DisplayInfoHelper.getInstance().getBarHeight());

        binding = LayoutDisplayInfoUdBinding.bind(view);
        binding.stateBanner.setOnClickListener(this);
        binding.topName.setDrawer(nameHelper);
        binding.displayInfo.setPainter(adapter);
        binding.topBack.setOnClickListener(this);
    }

    @Override
    public void refresh2() {
        if (binding == null) {
            return;
        }

        // The painter's state is reset before the redraw; before binding, this method does
        // nothing.
        adapter.reset();
        binding.displayInfo.invalidate();
    }

    public ReaderInfoPanel(AsyncViewStub stub, int mode) {
        super(stub);
    }
}
