/*
 * Lists rule texts in a RecyclerView. The constructor hands a non-null list to the base adapter,
 * each row is a full-width TextView built in code, and the holder sets the rule text on bind. A
 * null list leaves the adapter without data.
 */
package com.tormelin.mvp.vipMember2;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import java.util.List;

/**
 * The rules of a membership or bundle page, one text each, in the order the server sent them.
 */
public class RuleAdapter extends AbsRecycleViewAdapter<String, RuleAdapter.RuleHolder> {

    public RuleAdapter(Context context, List<String> rules) {
        super(context);
        if (rules != null) {
            setDataArray(rules);
        }
    }

    @NonNull
    @Override
    public RuleHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // RecyclerView.LayoutParams are used because each row is a direct child of the
        // RecyclerView.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Converts 4dp to pixels: a density of 2.75 gives 11px above and below each rule.
        int padding = Math.round(parent.getResources().getDisplayMetrics().density * 4);
        text.setPadding(0, padding, 0, padding);
        return new RuleHolder(text);
    }

    public static class RuleHolder extends AbsRecycleViewHolder<String> {
        public RuleHolder(TextView itemView) {
            super(itemView);
        }

        @Override
        public void bindData(String rule, int index) {
            ((TextView) itemView).setText(rule);
        }
    }
}
