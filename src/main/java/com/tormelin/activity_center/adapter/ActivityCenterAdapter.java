/*
 * Backs the activity list with a BaseAdapter that reuses item views. A view is inflated only when
 * none is offered for recycling, and the holder the factory makes for it is stored as the view's
 * tag. Each getView then binds the row at that position through the tagged holder.
 */
package com.tormelin.activity_center.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.response.LinkRowsResponse;

import java.util.List;

import activitycenter.ui.ActivityCenterHolderFactory;

/**
 * The activities of the activity centre, one item each: its name and until when it runs. The
 * holders come from ActivityCenterHolderFactory.
 */
public class ActivityCenterAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so getCount and getItem read the list as it is at each call.
     */
    private final List<LinkRowsResponse.Row> activities;
    private final ActivityCenterHolderFactory holders = new ActivityCenterHolderFactory();

    public ActivityCenterAdapter(List<LinkRowsResponse.Row> activities) {
        this.activities = activities;
    }

    public static class ActivityCenterViewHolder {
        public final TextView title;
        public final TextView time;

        private ActivityCenterViewHolder(View view) {
            title = view.findViewById(R.id.activity_title);
            time = view.findViewById(R.id.activity_time);
        }

        public static ActivityCenterViewHolder fromView(View view) {
            return new ActivityCenterViewHolder(view);
        }

        public void bind(LinkRowsResponse.Row activity) {
            // An empty title falls back to the generic activity string; the detail is shown as it
            // comes.
            title.setText(activity.title.isEmpty() ? title.getContext().getString(R.string.s8_links_activity) : activity.title);
            time.setText(activity.detail);
        }
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public LinkRowsResponse.Row getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s8_links_activity_item, parent, false);
            // The tag is cast to ActivityCenterViewHolder below, so the factory must return a
            // holder of that type.
            view.setTag(holders.invoke(view));
        }
        ((ActivityCenterViewHolder) view.getTag()).bind(getItem(position));
        return view;
    }
}
