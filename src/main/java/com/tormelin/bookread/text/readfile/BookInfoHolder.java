/*
 * Shows a book-information slot inside the reader: it inflates the book info layout, hosts a brief
 * view through BriefPageHolder and fills it from a protocol 156 response. bindView paints a
 * gradient background and builds a request when the BookInfoState has no response yet. expose
 * shows a loading indicator if a request is pending. handleResponse hides the indicator, clears
 * the pending request, stores a successful response in the state and relayouts. Because the
 * response is kept in the state passed in, a bind with a state that already holds one skips the
 * request, and onRelease cancels any request still pending.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tormelin.ContextUtils;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookdetail.data.BookDetailData;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.readfile.brief.BriefPageHolder;
import com.tormelin.common.view.MeasureUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response156;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import drawableutil.DrawableUtils;
import httpcall.RequestCall;
import logutil.ErrorLogger;
import pageconfig.ViewConfig;
import uiresource.LoadingIndicator;

public class BookInfoHolder extends BaseSlotPage<ViewGroup> {

    public final Context context;
    /**
     * Set by requestBookInfo and cleared by handleResponse and onRelease; non-null means a call
     * was built and its result is not yet handled.
     */
    public RequestCall<Response156> pendingRequest;
    /**
     * True while this holder shows the loading indicator, so handleResponse hides it only once and
     * knows whether to expose the brief again.
     */
    public boolean isLoading = false;

    public final BriefPageHolder briefHolder;

    public final BookInfoState bookInfoState;

    public static class BookInfoState {
        public ArrayList<BookDetailData> bookDetails;

        /**
         * Null until a response with resultState 10000 is stored; bindView checks it to avoid
         * requesting again.
         */
        public Response156 response;

        public BookInfoState(ArrayList<BookDetailData> bookDetails) {
            this.bookDetails = bookDetails;
        }
    }

    public BookInfoHolder(Context context, StringBuffer content, BookInfoState bookInfoState, ViewConfig viewConfig) {
        // The view inflated here is handed to the base, and contentView, read on the next lines,
        // is the view the brief stub is looked up in.
        super(context, content, viewConfig.getWidth(), (ViewGroup) AsyncRecycleViewHolder.createView(context, R.layout.layout_paragraph_book_info, -1));
        this.context = context;

        briefHolder = new BriefPageHolder((AsyncViewStub) contentView.findViewById(R.id.content), this, viewConfig.getWidth());
        this.bookInfoState = bookInfoState;
    }

    /** The view is made in the constructor; a slot made again inflates the same layout. */
    @Override
    public ViewGroup createView(Context context) {
        return (ViewGroup) AsyncRecycleViewHolder.createView(context, R.layout.layout_paragraph_book_info, -1);
    }

    @Override
    public boolean collapseBrief() {
        briefHolder.setExpanded(false);
        return true;
    }

    @Override
    public int applyMinHeight(float totalHeight) {
        // Truncates the height to an int and sets it as the view's minimum height, so 812.7
        // becomes 812.
        int contentHeight = (int) totalHeight;
        contentView.setMinimumHeight(contentHeight);
        return contentHeight;
    }

    @Override
    public void expose() {
        super.expose();

        briefHolder.expose();

        // A request built before the slot was exposed gets its loading indicator here, and
        // handleResponse later hides it.
        if (pendingRequest != null) {
            LoadingIndicator.show(ContextUtils.getActivity(context));
            isLoading = true;
        }
    }

    @Override
    public void onAttachBrief(ViewGroup view) {
        briefHolder.setExpanded(true);
        briefHolder.attachState(bookInfoState);
    }

    @Override
    public boolean canScroll() {
        return false;
    }

    @Override
    public void bindView(ViewGroup view) {
        super.bindView(view);

        updateBackground();

        briefHolder.refresh();

        if (bookInfoState == null) {
            return;
        }

        // already loaded, nothing to request
        if (bookInfoState.response != null) {
            return;
        }

        requestBookInfo();
    }

    public final void updateBackground() {

        if (briefHolder != null)
            briefHolder.updateVisibleState();

        if (contentView == null)
            return;

        int[] temp = new int[2];
        // The gradient runs from the reader's background color at the top to transparent at the
        // bottom.
        temp[0] = SettingManager.getInstance().getBackgroundColor();
        temp[1] = Color.TRANSPARENT;
        Drawable drawable = DrawableUtils.createGradientDrawable(context, temp, GradientDrawable.Orientation.TOP_BOTTOM);
        contentView.setBackground(drawable);
    }

    public final void handleResponse(Response156 response) {
        // Captured before the reset so the brief is exposed again only when this result ended a
        // loading state that was shown.
        boolean wasLoading = isLoading;
        if (isLoading) {
            isLoading = false;
            LoadingIndicator.hide(ContextUtils.getActivity(context));
        }

        pendingRequest = null;
        // Any resultState other than 10000, and the null passed from onError, reports an error and
        // leaves the state's earlier response in place.
        if (response == null || response.resultState != 10000) {
            ReadErrorHandler.reportError();
            return;
        }

        if (bookInfoState == null) {
            return;
        }

        bookInfoState.response = response;
        bindBookInfo();

        if (briefHolder != null && wasLoading) {
            briefHolder.expose();
        }
    }

    public final void bindBookInfo() {
        if (briefHolder == null) {
            return;
        }
        briefHolder.bindState(bookInfoState);
        // collapse the brief when it is taller than the page allows
        if (MeasureUtils.measureHeight(briefHolder.getInflatedView(), (int) getPageWidth()) > getMaxWidth()) {
            briefHolder.setExpanded(false);
        }
        relayout();
    }

    public final void requestBookInfo() {
        NetWriter netWriter = new NetWriter();
        netWriter.append("bookId", chapter.bookId);

        // The callbacks hold the holder only weakly, so a holder that has been collected drops
        // late results instead of being kept alive by the request.
        WeakReference<BookInfoHolder> ref = new WeakReference<>(this);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response156.class;
        builder.protocolId = 156;
        // Uses a 5000 timeout with caching on; success and failure both end in handleResponse,
        // with null standing for failure.
        HttpHelper.Builder requestBuilder = builder.setTimeout(5000L).setParams(netWriter);
        requestBuilder.useCache = true;
        requestBuilder.callback = new ResponseCallback<Response156>(0) {
            @Override
            public void onPulled(Response156 response) {
                BookInfoHolder BookInfoDetailViewHolder = ref.get();
                if (BookInfoDetailViewHolder == null)
                    return;

                BookInfoDetailViewHolder.handleResponse(response);
            }

            @Override
            public void onError(int responseCode, @Nullable Throwable throwable) {
                BookInfoHolder BookInfoDetailViewHolder = ref.get();
                if (BookInfoDetailViewHolder == null)
                    return;

                BookInfoDetailViewHolder.handleResponse(null);
            }
        };

        // The built call is kept so expose can show loading for it and onRelease can cancel it.
        pendingRequest = requestBuilder.build();
    }

    public static void deliverResponse(BookInfoHolder holder, Response156 response) {
        holder.handleResponse(response);
    }

    public void reload() {
        // Shows loading before requesting, so handleResponse sees isLoading, hides the indicator
        // and exposes the brief when the result comes.
        LoadingIndicator.show(ContextUtils.getActivity(context));
        isLoading = true;
        requestBookInfo();
    }

    @Override
    public void refreshBackground() {
        updateBackground();
    }

    @Override
    public void refreshContent() {
        bindBookInfo();
    }

    @Override
    public void updateTheme() {
        updateBackground();
    }

    @Override
    public void onRelease() {
        super.onRelease();

        briefHolder.release();
        if (pendingRequest != null) {
            // A failing cancel is logged, and the reference is cleared either way.
            try {
                pendingRequest.cancel();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            pendingRequest = null;
        }
    }
}
