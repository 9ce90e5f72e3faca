package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * The rows of the half-screen pay page (PayListHolder): each row holds a stub for every row
 * holder, and the holder whose style the row's model has shows it (HalfScreenBtnHolder style 1,
 * VipPreviewHolder 5, HalfScreenViewHolder 6, HalfScreenCheckHolder 7).
 */
public class HalfScreenModelAdapter extends AbsRecycleViewAdapter<ProtocolData.HalfScreenModel, HalfScreenModelAdapter.ViewHolder> {
    /** The paragraph of the page the rows stand on, handed to each row's holders. */
    public Object readerContext;

    public HalfScreenModelAdapter(Context context, int unused) {
        super(context);
    }

    public void setReaderContext(Object readerContext) {
        this.readerContext = readerContext;
    }

    @NonNull
    @Override
    public ViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(R.layout.layout_half_screen_model, parent), readerContext);
    }

    public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.HalfScreenModel> {
        public final ShopScreenHolderBase<ProtocolData.HalfScreenModel>[] holders;

        @SuppressWarnings("unchecked")
        public ViewHolder(View itemView, Object readerContext) {
            super(itemView);
            holders = new ShopScreenHolderBase[]{
                    new HalfScreenBtnHolder((ViewStub) itemView.findViewById(R.id.half_screen_btn)),
                    new VipPreviewHolder((ViewStub) itemView.findViewById(R.id.half_screen_vip)),
                    new HalfScreenViewHolder((ViewStub) itemView.findViewById(R.id.half_screen_unlock)),
                    new HalfScreenCheckHolder((ViewStub) itemView.findViewById(R.id.half_screen_check))};
            for (ShopScreenHolderBase<ProtocolData.HalfScreenModel> holder : holders) {
                holder.attachReader(readerContext);
            }
        }

        @Override
        public void bindData(ProtocolData.HalfScreenModel item, int index) {
            for (ShopScreenHolderBase<ProtocolData.HalfScreenModel> holder : holders) {
                holder.bind(item);
            }
        }

        /** The page stopped scrolling: the row's shown holder reports itself seen. */
        public void onScrollPause(ViewGroup container) {
            for (ShopScreenHolderBase<ProtocolData.HalfScreenModel> holder : holders) {
                if (holder.isShowing()) {
                    holder.expose();
                }
            }
        }

        /** The reader paused: the row's holders pause too. */
        public void onPauseItems() {
            for (ShopScreenHolderBase<ProtocolData.HalfScreenModel> holder : holders) {
                holder.onPauseItems();
            }
        }

        /** The day or night look changed. */
        public void applyTheme() {
            for (ShopScreenHolderBase<ProtocolData.HalfScreenModel> holder : holders) {
                holder.refreshTheme();
            }
        }
    }
}
