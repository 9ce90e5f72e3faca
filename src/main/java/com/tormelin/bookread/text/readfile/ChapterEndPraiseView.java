/*
 * Places a chapter-end praise button as a slot on a reading page, and uses the
 * chapterEndPraiseMode setting to decide whether the slot is a simple layout and whether it stays
 * shown when space runs short. createView inflates the layout, and onBindView wraps it once in a
 * PraiseHolder. refresh redraws that holder's outlined background for day or night mode, and taps
 * on the button go to ReadErrorHandler.onPraiseClick.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b6.DimenUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.setting.SettingManager;

import ha.DrawableUtils;
import page.PageContext;
import t4.ActivityUtils;

public class ChapterEndPraiseView extends BaseSlotPage<View> {

    public PraiseHolder praiseHolder;

    public ChapterEndPraiseView(Context context, StringBuffer chapterInfo, PageContext drawSize) {
        super(context, chapterInfo, drawSize.getWidth(), null);
    }

    public ChapterEndPraiseView(BaseSlotPage source) {
        super(source);
    }

    public ChapterEndPraiseView(ChapterEndPraiseView source) {
        super(source);
    }

    @Override
    public void onBindView(View view) {
        // The holder is built on the first bind only, so later binds reuse it, together with its
        // click listener and background.
        if (praiseHolder == null) {
            praiseHolder = new PraiseHolder(view);
        }

        praiseHolder.setData(null);
    }

    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_paragraph_chapter_end_praise, null);
    }

    @Override
    public boolean isSimpleLayout() {
        return SettingManager.getInstance().chapterEndPraiseMode == 0;
    }

    @Override
    public float measureHeight(float y, float bottomY, int pageEnd) {
        float availableHeight = measureContent(y, bottomY, pageEnd, true);

        if (null != contentView) {
            // 根据设置，判断是否显示
            boolean notEnoughSpace = availableHeight - bottomY < contentView.getMinimumHeight();

            boolean hidePraise = SettingManager.getInstance().chapterEndPraiseMode == 1;

            contentView.setVisibility(notEnoughSpace && hidePraise ? View.GONE : View.VISIBLE);
        }

        return availableHeight;
    }

    @Override
    public void expose() {
        super.expose();
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        super.attachTo(viewGroup);
    }

    @Override
    public void refresh() {
        // Before the first bind there is no holder, so a theme refresh here does nothing.
        if (null != praiseHolder) {
            praiseHolder.updateBackground();
        }
    }

    public class PraiseHolder implements View.OnClickListener {

        public TextView actionView;

        public PraiseHolder(@NonNull View viewRoot) {
            actionView = viewRoot.findViewById(R.id.action);

            actionView.setOnClickListener(this);

            updateBackground();
        }

        public void setData(Object praise) {

        }

        public void updateBackground() {
            // Day mode uses a translucent grey outline and night mode a faint white one, both 1dp
            // wide, with a transparent fill and a 22dp corner radius.
            boolean light = SettingManager.getInstance().isDayMode();

            actionView.setBackground(DrawableUtils.createShape(actionView.getContext(), Color.TRANSPARENT, Color.parseColor(light ? "#80d8d8d8" : "#33ffffff"), DimenUtils.dpToPx(1), ActivityUtils.dipToPx(ApplicationInit.appContext, 22f)));
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.action) {
                ReadErrorHandler.onPraiseClick();
            }
        }
    }
}
