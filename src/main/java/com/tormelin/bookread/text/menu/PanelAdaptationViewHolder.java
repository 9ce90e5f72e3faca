/*
 * Builds its own label inside the given container and drives it from a SeriesEntry. bindData shows
 * the container only when the entry has a series, and expose logs an analytics event at most once
 * per series id. A click on the container routes the series' action through the activity found
 * from the view's context. The constructor calls updateTheme; the label color changes again only
 * on a later call.
 */
package com.tormelin.bookread.text.menu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.setting.SettingManager;

import app.tracking.Analytics;
import app.tracking.Exposable;
import bookread.textmenu.SeriesEntry;
import helper.ActionRouter;
import strings.StringUtils;

/**
 * The series entry of the reader's bottom menu: it shows the series tied to the book, opens it
 * on a tap, and reports its exposure once per series. Without a series it is hidden.
 */
public class PanelAdaptationViewHolder implements Exposable, View.OnClickListener {
    public static final String EVENT_EXPOSE = "read_menu_series_expose";

    private final ViewGroup container;
    private final TextView label;
    private SeriesEntry data;
    /**
     * -1 means nothing has been exposed yet. The value is kept across bindData calls, so rebinding
     * the same series does not log again, while a different series does.
     */
    private long exposedSeriesId = -1;

    public PanelAdaptationViewHolder(ViewGroup container) {
        this.container = container;
        label = new TextView(container.getContext());
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        container.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOnClickListener(this);
        // Stays hidden until bindData receives an entry with a series.
        container.setVisibility(View.GONE);
        updateTheme();
    }

    public void bindData(SeriesEntry data) {
        this.data = data;
        boolean show = data != null && data.series != null;
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        label.setText(show ? data.series.seriesName : "");
    }

    public void updateTheme() {
        boolean dayMode = SettingManager.getInstance().isDayMode();
        label.setTextColor(dayMode ? Color.parseColor("#333333") : Color.parseColor("#99ffffff"));
    }

    @Override
    public void expose() {
        if (data == null || data.series == null || container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (exposedSeriesId == data.series.seriesId) {
            return;
        }
        exposedSeriesId = data.series.seriesId;
        // The event value joins the series id and the entry's tag with a pipe; for example, id 42
        // with tag menu logs 42|menu.
        Analytics.getInstance().logEvent(EVENT_EXPOSE, data.series.seriesId + "|" + data.tag);
    }

    @Override
    public void onClick(View v) {
        if (data == null || data.series == null || StringUtils.isEmpty(data.series.ndaction)) {
            return;
        }
        Activity activity = findActivity(v.getContext());
        if (activity != null) {
            ActionRouter.route(activity, data.series.ndaction, null);
        }
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity; returns null when the chain ends
     * in a context that is neither a wrapper nor an Activity.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
