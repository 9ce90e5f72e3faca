package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.setting.SettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the reader's bottom menu grid (contents, day or night, listening, comments,
 * settings): an icon over a label, each in the day or the night look. A tapped cell carries its
 * ItemData under the tag R.id.style_click_wrap_data.
 */
public class TextViewerActivityBottomAdapter extends BaseAdapter {

    public enum ItemType {
        CONTENT, DAY_MODE, AUDIO, COMMENT, SETTING
    }

    /** One entry: its type, icons, label (altLabelRes in night mode, where set) and comment text. */
    public static class ItemData {
        public ItemType type;
        public int dayIcon;
        public int nightIcon;
        public int labelRes;
        public int altLabelRes;
        public String comment;
    }

    private final Context context;
    private List<ItemData> data = new ArrayList<>();

    public TextViewerActivityBottomAdapter(Context context) {
        this.context = context;
    }

    public List<ItemData> getData() {
        return data;
    }

    /** Shows this list (kept as it is, so later changes to it show on the next refresh). */
    public void setDataArray(List<ItemData> items) {
        data = items == null ? new ArrayList<ItemData>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ItemData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ItemData item = getItem(position);
        boolean dayMode = SettingManager.getInstance().isDayMode();
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.setTextColor(dayMode ? Color.parseColor("#333333") : Color.parseColor("#99ffffff"));
        int icon = dayMode ? item.dayIcon : item.nightIcon;
        cell.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        int label = !dayMode && item.altLabelRes != 0 ? item.altLabelRes : item.labelRes;
        CharSequence text = label != 0 ? context.getText(label) : "";
        if (item.type == ItemType.COMMENT && item.comment != null && !item.comment.isEmpty()) {
            text = text + " " + item.comment;
        }
        cell.setText(text);
        cell.setTag(R.id.style_click_wrap_data, item);
        return cell;
    }
}
