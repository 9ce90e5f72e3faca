/*
 * Shows the pay methods as fixed-size tabs and keeps the chosen method as selectPosition. New data
 * keeps the previous choice when a method of the same code is still present; otherwise it falls
 * back to the first default method, or to none. A tap goes to the shared click listener, which
 * finds its method in the tab's tag. Day or night mode picks each icon's URL. The Callback2
 * listener is asked to redraw whenever an icon arrives.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay methods of the pay panel, one tab each: the method's icon (its night icon by night, when
 * it has one) and the tip on its corner; the chosen method is selected. A tapped tab carries its
 * method under R.id.style_click_wrap_data for the click listener. The page that shows the panel is
 * asked to draw it again once an icon has come.
 */
public class ThirdPayInfoAdapter extends AbsRecycleViewAdapter<ThirdPayInfo, ThirdPayInfoAdapter.PayInfoHolder> {
    private boolean dayMode = true;
    private BaseSlotPage.Callback2 listener;
    private View.OnClickListener itemClickListener;
    private int selectPosition = RecyclerView.NO_POSITION;

    public ThirdPayInfoAdapter(Context context) {
        super(context);
    }

    /**
     * Rebinds only on a real change, so each tab reloads its icon from the day or night URL.
     */
    public void setDayModeWork(boolean dayMode) {
        if (this.dayMode != dayMode) {
            this.dayMode = dayMode;
            notifyDataSetChanged();
        }
    }

    public void setListener(BaseSlotPage.Callback2 listener) {
        this.listener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setDataArray(List<ThirdPayInfo> list) {
        // Takes the chosen method before super replaces the list; after that the old index no
        // longer points into it.
        ThirdPayInfo selected = selectPosition >= 0 && selectPosition < getItems().size()
                ? getItems().get(selectPosition) : null;
        super.setDataArray(list);
        // Cleared first, so a new list that matches nothing and has no default ends with nothing
        // selected. Example: old list code 1, code 2 with code 2 chosen; new list code 2, code 3
        // gives 0. A new list of code 3 and a default code 4 gives 1.
        selectPosition = RecyclerView.NO_POSITION;
        if (selected == null || !setSelectItem(selected)) {
            for (int i = 0; i < getItems().size(); i++) {
                if (getItems().get(i).isDefault) {
                    selectPosition = i;
                    break;
                }
            }
        }
    }

    /** Selects the method of the same code; false when the list has none. */
    public boolean setSelectItem(ThirdPayInfo payInfo) {
        // Only moves selectPosition; tabs already shown keep their selected look until a rebind
        // such as updateDataSetChange.
        if (payInfo == null) {
            return false;
        }
        List<ThirdPayInfo> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            // Matches by code rather than by object, so a fresh object from a new list still
            // matches, and the first tab with that code wins.
            if (items.get(i).code == payInfo.code) {
                selectPosition = i;
                return true;
            }
        }
        return false;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public List<ThirdPayInfo> getSelectItems() {
        List<ThirdPayInfo> selected = new ArrayList<>();
        // Holds at most one method; the list is empty when nothing is selected or the index is out
        // of range.
        if (selectPosition >= 0 && selectPosition < getItems().size()) {
            selected.add(getItems().get(selectPosition));
        }
        return selected;
    }

    public void updateDataSetChange() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PayInfoHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout tab = new FrameLayout(context);
        // The tab is 96 by 40 dp, turned into pixels: at density 2 that is 192 by 80 pixels, with
        // 16 pixels of padding around the icon.
        tab.setLayoutParams(new RecyclerView.LayoutParams(Math.round(96 * density), Math.round(40 * density)));
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = Math.round(8 * density);
        icon.setPadding(padding, padding, padding, padding);
        tab.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tip = new TextView(context);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(Color.parseColor("#FF5A3C"));
        // Added after the icon, so the tip draws over it in the top-end corner.
        tab.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new PayInfoHolder(tab, icon, tip);
    }

    @Override
    public void onBindViewHolder(@NonNull PayInfoHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every bind sets the selected state from selectPosition, so a recycled tab never keeps
        // another position's state.
        holder.itemView.setSelected(position == selectPosition);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    public class PayInfoHolder extends AbsRecycleViewHolder<ThirdPayInfo> {
        final ImageView icon;
        final TextView tip;

        PayInfoHolder(@NonNull View itemView, ImageView icon, TextView tip) {
            super(itemView);
            this.icon = icon;
            this.tip = tip;
        }

        @Override
        public void bindData(ThirdPayInfo item, int index) {
            // The one shared click listener tells the tabs apart by this tag.
            itemView.setTag(R.id.style_click_wrap_data, item);
            // The night icon is used only at night and only when its URL is non-empty; otherwise
            // the day icon is used.
            String url = !dayMode && item.imgUrlBlack != null && !item.imgUrlBlack.isEmpty()
                    ? item.imgUrlBlack : item.imgUrl;
            DrawablePulloverFactory.createDrawablePullover().pullForImageView(url, icon,
                    new IDrawablePullover.OnPullDrawableAdapter() {
                        @Override
                        public void onPulled(int type, Bitmap bitmap, String pulledUrl) {
                            if (listener != null) {
                                // The panel's picture must be drawn again to show the loaded icon.
                                listener.requestRedraw();
                            }
                        }
                    });
            boolean hasTip = item.tip != null && !item.tip.isEmpty();
            // An empty or null tip hides the badge.
            tip.setVisibility(hasTip ? View.VISIBLE : View.GONE);
            tip.setText(item.tip);
        }
    }
}
