/*
 * Binds each row of the reading-settings font list, showing the font's name as a tinted image or
 * as plain text, plus a selection, download or progress marker and a free or buy badge. The
 * adapter inflates the row layout and gives each ViewHolder a reference back to itself, so
 * bindData can ask it whether the row's item is the selected font. Every color is picked from the
 * day or night mode read from SettingManager at bind time. A name image given by URL loads
 * asynchronously, and the image view's tag lets a late result for a recycled row be dropped.
 */
package com.tormelin.bookread.text.menu.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import screen.DimenUtils;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import drawables.DrawableUtils;

import java.lang.ref.WeakReference;

import helper.ResourceUtils2;

public class FontTypeAdapter extends AbsRecycleViewAdapter<FontItem, FontTypeAdapter.ViewHolder> {

    public FontTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.read_setting_font_item, parent);
        return new ViewHolder(this, view);
    }

    public FontTypeAdapter(Context context, int type) {
        super(context);
    }

    /**
     * Holds the adapter so bindData can call isSelected for the bound item.
     */
    public static class ViewHolder extends AbsRecycleViewHolder<FontItem> {
        public TextView titleView, tipView, downloadProgressView;
        public ImageView selectView, downloadView, nameImageView;
        public final FontTypeAdapter adapter;

        public ViewHolder(FontTypeAdapter adapter, View itemView) {
            super(itemView, 0);
            this.adapter = adapter;
            titleView = itemView.findViewById(R.id.title);
            tipView = itemView.findViewById(R.id.tip);
            downloadProgressView = itemView.findViewById(R.id.download_progress);
            nameImageView = itemView.findViewById(R.id.name_img);
            selectView = itemView.findViewById(R.id.sel_view);
            downloadView = itemView.findViewById(R.id.download_view);
        }

        @Override
        public void bindData(FontItem item, int index) {
            // One color pair is chosen per bind and reused for the title, the progress text and
            // the tint of the name image, so all three match.
            boolean dayMode = SettingManager.getInstance().isDayMode();
            boolean isSelected = adapter.isSelected(item);
            int selectTextColor = Color.parseColor(dayMode ? "#fb5a9c" : "#dd377b");
            int normalTextColor = Color.parseColor(dayMode ? "#333333" : "#61ffffff");
            titleView.setTextColor(isSelected ? selectTextColor : normalTextColor);
            downloadProgressView.setTextColor(isSelected ? selectTextColor : normalTextColor);

            BackgroundUtils.setItemBackground(itemView, dayMode);

            ProtocolData.FontInfo info = item.fontInfo;
            // The tag is the requested URL only when the remote image is used and null otherwise,
            // so a callback from an earlier bind of this recycled view fails the tag check below
            // and is ignored.
            nameImageView.setTag(item.nameImageRes == 0 ? info.fontImgUrl : null);
            // A local image resource wins over a URL; when neither exists, the text title is shown
            // instead.
            if (item.nameImageRes != 0 || !TextUtils.isEmpty(info.fontImgUrl)) {
                titleView.setVisibility(View.GONE);
                nameImageView.setVisibility(View.VISIBLE);
                // 兼容本地文件，两套逻辑
                if (item.nameImageRes != 0) {
                    nameImageView.setImageDrawable(DrawableUtils.getTintedDrawable(itemView.getContext(), isSelected ? selectTextColor : normalTextColor, item.nameImageRes));
                } else {
                    final String imgUrl = info.fontImgUrl;
                    // A weak reference keeps the pending download from holding the row's view
                    // alive.
                    WeakReference<ImageView> imageRef = new WeakReference<>(nameImageView);

                    DrawablePulloverFactory.createDrawablePullover().pullDrawable(itemView.getContext(), imgUrl, new IDrawablePullover.OnPullDrawableListener() {
                        @Override
                        public void onPulled(int type, final Bitmap bitmap, final String url) {
                            final ImageView image = imageRef.get();
                            // The view was collected while the image was loading, so there is
                            // nothing to update.
                            if (image == null) return;
                            // Only a bitmap delivered for the URL that this bind requested, and
                            // that the row still shows, is applied.
                            if (url.equals(imgUrl) && imgUrl.equals(image.getTag())) {
                                BitmapDrawable bp = new BitmapDrawable(image.getResources(), bitmap);
                                // The bitmap is tinted with the color captured at bind time, so a
                                // later selection change shows only after the next bind.
                                image.setImageDrawable(DrawableUtils.tint(isSelected ? selectTextColor : normalTextColor, bp));
                            }
                        }

                        @Override
                        public void onFail(String msg, int type, String url) {

                        }
                    });
                }
            } else {
                titleView.setVisibility(View.VISIBLE);
                nameImageView.setVisibility(View.GONE);
                titleView.setText(info.fontName);
            }
            // A downloaded font shows a check mark only when it is selected. A font not yet
            // downloaded shows the download icon, or its percentage once progress is above zero:
            // progress 35 shows "35%" and hides the icon.
            boolean downloaded = item.downloaded;
            if (downloaded) {
                if (isSelected) {
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    selectView.setVisibility(View.GONE);
                }
                downloadProgressView.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
            } else {
                selectView.setVisibility(View.GONE);
                downloadProgressView.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);

                if (item.progress > 0) {
                    downloadProgressView.setText(item.progress + "%");
                    downloadProgressView.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.GONE);
                }
            }

            // The badge shows "free" for an unpriced font not yet downloaded and "buy" for a
            // priced font not yet bought; a downloaded free font or a bought one gets no badge.
            String tip = "";
            GradientDrawable bg = null;
            int r = DimenUtils.dpToPx(7);
            if (info.price == 0 && !downloaded) {
                tip = ResourceUtils2.getString(R.string.free);
                int color = Color.parseColor(dayMode ? "#fe4444" : "#992929");
                bg = DrawableUtils.createCornerDrawable(itemView.getContext(), color, 0, 0, DrawableUtils.cornerRadii(r, r, r, r, r, r, 0, 0));
            } else if (info.price > 0 && !info.hasBuy) {
                tip = ResourceUtils2.getString(R.string.read_menu_buy);
                int color = Color.parseColor(dayMode ? "#ff5d09" : "#b24106");
                bg = DrawableUtils.createCornerDrawable(itemView.getContext(), color, 0, 0, DrawableUtils.cornerRadii(r, r, r, r, r, r, 0, 0));
            }
            // Both branches above set tip and bg together, so the badge is shown exactly when one
            // of them matched.
            if (!TextUtils.isEmpty(tip) && bg != null) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(tip);
                tipView.setBackground(bg);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }
}
