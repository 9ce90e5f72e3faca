/*
 * Shows the end-of-chapter book panel with a continue button and an add-to-shelf button, and hides
 * the add button while the book is on the shelf. The constructor registers the holder with
 * BookShelfUtils.shelfObservable and onDestroy removes it, so every holder must be destroyed or
 * the observable keeps it referenced. bind sets the button from BookShelfChecker. Each shelf
 * change triggers update, which re-queries the shelf DAO off the UI thread and posts the
 * visibility change back to the content view. initViews has to run before bind, which uses
 * addShelfView without a check.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BasePanel;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.tracking.PayConstants;
import z4.ActionRouter;
import resource.ResourceUtils;
import ui.DrawableUtils;
import helper.DimenUtils;
import dbaccess.BackgroundExecutor;

public class EndChapterBookHolder extends BasePanel<ProtocolData.EndChapterBookInfoDto> implements View.OnClickListener, Observer {
    public interface OnContinueClickListener {
        void onContinueClick(ProtocolData.EndChapterBookInfoDto vo);
    }

    public TextView continueView;
    public ImageView addShelfView;
    /**
     * Receives continue taps with the bound data. It may be null, in which case a continue tap
     * only reports the click.
     */
    public OnContinueClickListener listener;
    public View backgroundView;

    public EndChapterBookHolder(ViewStub viewStub, OnContinueClickListener listener) {
        super(viewStub, 0);
        this.listener = listener;
        BookShelfUtils.shelfObservable.addObserver(this);
    }

    @Override
    public void onDestroy() {
        BookShelfUtils.shelfObservable.deleteObserver(this);
    }

    @Override
    public void bind(View root, ProtocolData.EndChapterBookInfoDto endChapterBookInfoDto) {
        // Shelf state is read synchronously at bind time; later changes arrive through update.
        boolean isShelfAdded = com.tormelin.BookShelfChecker.isInShelf(endChapterBookInfoDto.bookId);

        addShelfView.setVisibility(isShelfAdded ? View.GONE : View.VISIBLE);
    }

    public void setContentAlpha(float v) {
        // Returns without effect when the content view is not yet set, and the alpha is not stored
        // for later.
        View contentView = this.contentView;
        if (contentView == null) {
            return;
        }

        contentView.setAlpha(v);
    }

    @Override
    public void initViews(View view) {
        backgroundView = view.findViewById(R.id.bg);
        addShelfView = (ImageView) view.findViewById(R.id.add_shelf);
        continueView = (TextView) view.findViewById(R.id.tv_continue);
        continueView.setOnClickListener(this);
        Context context = view.getContext();

        continueView.setBackground(DrawableUtils.createRoundedDrawable(context, ResourceUtils.getColor(R.color.uniform_button_normal)
                , Color.TRANSPARENT, 0, DimenUtils.dpToPx(28.0F)));
        addShelfView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The throttle is keyed on the view's hashCode, so each view object is limited on its own.
        if (!DimenUtils.canClick(view.hashCode(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (data == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        view.getContext();
        int id = view.getId();
        if (id == R.id.add_shelf) {
            // Adding runs a push-to-shelf action URL built from the book id and 1, tagged with the
            // add-shelf element id, through ActionRouter.
            PushToShelfNdAction.ActionUrlBuilder actionUrlBuilder = PushToShelfNdAction.createPushData(
                    String.valueOf(this.data.bookId), 1);

            actionUrlBuilder.putParam("sa_element_id", PayConstants.ADD_SHELF_ELEMENT.id);

            ActionRouter.execute(view, actionUrlBuilder.build(), null);
        } else if (id == R.id.tv_continue) {
            if (listener != null) {
                listener.onContinueClick(this.data);
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The weak reference lets the background task and the posted runnable avoid keeping a
        // released holder alive. Each stage re-reads it and stops if it is gone.
        WeakReference<EndChapterBookHolder> weakRef = new WeakReference<>(this);
        // query the shelf in the background, then refresh the add button on the UI thread
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EndChapterBookHolder ref = weakRef.get();

                if (ref == null || ref.data == null || ref.contentView == null) {
                    return;
                }

                ProtocolData.BookInfoViewDto data = (ProtocolData.BookInfoViewDto) ref.data;
                if (data == null) {
                    return;
                }

                // The DAO query runs on the background executor; any non-empty result means the
                // book is on the shelf.
                List<BookShelfItem> items = BackgroundExecutor.getShelfDao().getByBookId(String.valueOf(data.bookId));
                final boolean isShelf = items != null && items.size() > 0;

                // The visibility change is posted through contentView so it runs on that view's
                // thread. data and addShelfView are checked again because the holder can change in
                // between.
                ref.contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        EndChapterBookHolder ref = weakRef.get();

                        if (ref == null || ref.data == null) {
                            return;
                        }

                        if (ref.addShelfView == null) {
                            return;
                        }

                        ref.addShelfView.setVisibility(isShelf ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }
}
