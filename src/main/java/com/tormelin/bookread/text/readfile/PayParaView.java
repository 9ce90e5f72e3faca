package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;

import com.tormelin.netprotocol.ProtocolData;

/**
 * The pay part of a chapter page (layout {@code layout_chapter_pay}, pooled per reader): it holds
 * the chapter's {@link PayInfoView} (or, for the answers that ask for them, the half-screen pay
 * page or the D-style ChapterPayPanel), stands on the page of the paragraph that uses it, and goes
 * back to the pool when the page is recycled.
 */
public class PayParaView extends FrameLayout {

    /** The pay figures of a chapter's pay answer (20018 or 20002), as the pay list shows them. */
    public static class PayPara {
        public String speedDescription;
        public ProtocolData.HalfScreenInfo halfScreenItem;
        public Object wholeBookBuy;
        public int money;
        public int giftMoney;
        public int userGroup;
        public boolean moneyEnough;
        public String sensorsData;
    }

    @Nullable
    private Object paragraph;
    /** The pay panel (its PayInfoView), shown for a chapter whose pay answer it sells. */
    @Nullable
    private PayInfoHolder payInfoHolder;
    @Nullable
    private BookChapterInfo chapter;
    /** The half-screen pay page, shown instead of the pay panel for an answer that carries one. */
    @Nullable
    private PayListHolder halfScreenPage;
    /** The D-style pay panel, shown instead of the pay panel for a shop screen of page style 3. */
    @Nullable
    private ChapterPayPanel chapterPayPanel;

    public PayParaView(Context context) {
        super(context);
    }

    public PayParaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View payInfoStub = findViewById(R.id.pay_info_stub);
        if (payInfoStub instanceof ViewStub) {
            payInfoHolder = new PayInfoHolder((ViewStub) payInfoStub);
        }
        View stub = findViewById(R.id.panel_half_screen_stub);
        if (stub instanceof ViewStub) {
            halfScreenPage = new PayListHolder((ViewStub) stub);
        }
        View dStub = findViewById(R.id.panel_pay_d_stub);
        if (dStub instanceof ViewStub) {
            chapterPayPanel = new ChapterPayPanel((ViewStub) dStub);
        }
    }

    /** The paragraph (PayParagraph or PayInfoParagraph) whose page this view stands on. */
    public void setParagraph(Object paragraph) {
        this.paragraph = paragraph;
    }

    public void bindChapter(BookChapterInfo chapter) {
        this.chapter = chapter;
        boolean halfScreen = hasHalfScreen(chapter);
        if (halfScreenPage != null) {
            halfScreenPage.attachReader(paragraph);
            halfScreenPage.bind(halfScreen ? chapter : null);
        }
        boolean styleD = !halfScreen && TextViewerActivity.isPageStyleThree(chapter);
        if (chapterPayPanel != null) {
            if (paragraph instanceof PayParagraph) {
                chapterPayPanel.setStateListener((PayParagraph) paragraph);
            }
            chapterPayPanel.bind(styleD ? chapter : null);
        }
        if (payInfoHolder != null) {
            // The paragraph is the panel's host: it gives the chapter and lays the page out again.
            payInfoHolder.setPageListener(paragraph instanceof PayHost ? (PayHost) paragraph : null);
            payInfoHolder.bind(halfScreen || styleD ? null : chapter);
        }
    }

    /** Whether the chapter's pay answer sells it through the half-screen pay page (rows to show). */
    public static boolean hasHalfScreen(@Nullable BookChapterInfo chapter) {
        PayParaView.PayPara para = new PayParaView.PayPara();
        if (chapter != null) {
            PayListHolder.fillPayPara(chapter, para);
        }
        return para.halfScreenItem != null && para.halfScreenItem.halfScreenItemList != null
                && !para.halfScreenItem.halfScreenItemList.isEmpty();
    }

    /** The paragraph's data: the chapter whose pay answer is shown. */
    public void bindData(Object data) {
        if (data instanceof BookChapterInfo) {
            bindChapter((BookChapterInfo) data);
        }
    }

    /** Puts the view on the page's view group, taking it off any page it stood on. */
    public void attachTo(ViewGroup parent) {
        if (parent == null || getParent() == parent) {
            return;
        }
        detach();
        parent.addView(this);
    }

    public boolean isAttached() {
        return getParent() != null;
    }

    /** Ready to be measured: it holds its pay panel and serves a paragraph. */
    public boolean isViewReady() {
        return payInfoHolder != null && paragraph != null;
    }

    /** Draws the pay panel again in the current theme. */
    public void refresh() {
        if (payInfoHolder != null) {
            payInfoHolder.onThemeChanged();
        }
        if (chapterPayPanel != null) {
            chapterPayPanel.updateTheme();
        }
        requestLayout();
        invalidate();
    }

    private void detach() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            if (payInfoHolder != null) {
                payInfoHolder.releaseView(parent);
            }
            parent.removeView(this);
        }
    }

    /** Before it goes back to the pool: off the page, no paragraph, no chapter. */
    public void clear() {
        detach();
        paragraph = null;
        chapter = null;
    }

    public void onRecycle() {
        clear();
    }

    public void onViewRecycled() {
        detach();
    }
}
