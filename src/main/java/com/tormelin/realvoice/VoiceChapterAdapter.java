/*
 * Draws the rows of an audio chapter list. Locked chapters show a price with a coin or lock icon,
 * and unlocked ones show a download-state icon and status text. The voice quality is read once
 * from VoiceSettings in the constructor, and it picks which voice entry supplies the size and URL.
 * Read-only mode hides the state controls and treats locked chapters with coin "0" as unlocked.
 * Taps on the state views go to the listener set through setClickListener, with the row's
 * ResponseHolder stored as the view tag.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.response.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.response.Response_1009_VoiceInfo;

import media.source.ResponseHolder;
import media.source.VoiceSettings;

public class VoiceChapterAdapter extends BaseVoiceAdapter<Response_1009_PandaChapterInfoForBinary> {

    public View.OnClickListener clickListener;
    public boolean readOnly;
    /**
     * Index into each chapter's voices list, fixed at construction, so a later change of quality
     * setting is not seen by this adapter.
     */
    public int selectedIndex;

    public VoiceChapterAdapter(Context context, boolean readOnly) {
        super(context, null);
        this.readOnly = readOnly;
        selectedIndex = VoiceSettings.getEffectiveVoiceQuality();
    }

    @Override
    public BaseViewHolder<Response_1009_PandaChapterInfoForBinary> createViewHolder() {
        return new ChapterViewHolder();
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns voices[selectedIndex] when the list is long enough, otherwise voices[0]; e.g. with
     * selectedIndex 2 and two voices, entry 0 is used. Relies on every chapter having at least one
     * voice, since the fallback reads entry 0.
     */
    public final Response_1009_VoiceInfo getVoiceInfo(ResponseHolder<Response_1009_PandaChapterInfoForBinary> responseHolder) {
        if (responseHolder.data.voices.size() > selectedIndex) {
            return responseHolder.data.voices.get(selectedIndex);
        } else {
            return responseHolder.data.voices.get(0);
        }
    }

    public class ChapterViewHolder extends BaseViewHolder<Response_1009_PandaChapterInfoForBinary> {
        public View itemView;
        public View bgView;
        public View playingView;
        public TextView chapterText;
        public TextView sizeText;
        public TextView priceText;
        public ImageView stateIcon;
        public View downloadingView;

        {
            // Runs as an instance initializer, so each holder inflates the row and looks up its
            // views on creation, before any bind.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_sound_chapter, null);
            bgView = itemView.findViewById(R.id.bg);
            playingView = itemView.findViewById(R.id.playing);
            chapterText = itemView.findViewById(R.id.chapter);
            sizeText = itemView.findViewById(R.id.size);
            priceText = itemView.findViewById(R.id.price);
            stateIcon = itemView.findViewById(R.id.states);
            downloadingView = itemView.findViewById(R.id.downloading);
        }

        @Override
        public void bind(ResponseHolder<Response_1009_PandaChapterInfoForBinary> responseHolder) {
            bgView.setSelected(responseHolder.playing);
            boolean isLocked = isLocked(responseHolder);

            // In read-only mode a locked chapter whose coin is "0" counts as unlocked, so no price
            // is shown for it.
            if (readOnly && isLocked) {
                isLocked = !responseHolder.data.coin.equals("0");
            }

            // Defaults from the lock state; for unlocked rows the blocks below override them from
            // the download state and read-only mode.
            priceText.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            stateIcon.setVisibility(isLocked ? View.GONE : View.VISIBLE);
            downloadingView.setVisibility(isLocked ? View.GONE : View.VISIBLE);

            // License "3" shows a lock icon with empty price text; any other license shows the
            // coin amount next to a coin icon.
            boolean needVip = responseHolder.data.license.equals("3");
            String price = needVip ? "" : responseHolder.data.coin;
            int priceIconId = needVip ? R.drawable.dn_day_changdu_lock : R.drawable.changdu_coin;
            priceText.setCompoundDrawablesWithIntrinsicBounds(priceIconId, 0, 0, 0);

            chapterText.setText(responseHolder.data.name);
            priceText.setText(price);
            // Default size text; for unlocked rows the state switch below may replace it with
            // progress or a status string.
            sizeText.setText(getVoiceInfo(responseHolder).voice_size);
            playingView.setVisibility(responseHolder.playing ? View.VISIBLE : View.GONE);
            chapterText.setSelected(responseHolder.playing);

            if (!isLocked) {
                // The state number is used directly as the drawable level of the state icon.
                stateIcon.setImageLevel(responseHolder.state);

                // States 1 and 5 show the voice size, 2 shows download progress such as "45%", and
                // 3 and 4 show string resources; any other value keeps the size text set above.
                switch (responseHolder.state) {
                    case 1:
                        sizeText.setText(getVoiceInfo(responseHolder).voice_size);
                        break;
                    case 2:
                        sizeText.setText(responseHolder.progress + "%");
                        break;
                    case 3:
                        sizeText.setText(R.string.ranking_string);
                        break;
                    case 4:
                        sizeText.setText(R.string.stop_string);
                        break;
                    case 5:
                        sizeText.setText(getVoiceInfo(responseHolder).voice_size);
                        break;
                }

                // The holder travels as the tag of both views so the one shared listener can read
                // which chapter was tapped.
                stateIcon.setTag(responseHolder);
                stateIcon.setOnClickListener(clickListener);
                downloadingView.setTag(responseHolder);
                downloadingView.setOnClickListener(clickListener);

                // Only state 2 swaps the state icon for the downloading view.
                if (responseHolder.state == 2) {
                    downloadingView.setVisibility(View.VISIBLE);
                    stateIcon.setVisibility(View.GONE);
                } else {
                    downloadingView.setVisibility(View.GONE);
                    stateIcon.setVisibility(View.VISIBLE);
                }

                // Read-only mode hides both controls whatever the state.
                if (readOnly) {
                    downloadingView.setVisibility(View.GONE);
                    stateIcon.setVisibility(View.GONE);
                }
            }

            if (readOnly && getVoiceInfo(responseHolder).voice_url.isEmpty()) {
                downloadingView.setVisibility(View.GONE);
                stateIcon.setVisibility(View.GONE);
            }
        }

        /**
         * License "1" or "3" means locked; comparing from the literal side makes a null license
         * count as unlocked.
         */
        public final boolean isLocked(ResponseHolder<Response_1009_PandaChapterInfoForBinary> responseHolder) {
            return "1".equals(responseHolder.data.license) || "3".equals(responseHolder.data.license);
        }

        @Override
        public View getRootView() {
            return itemView;
        }
    }
}
