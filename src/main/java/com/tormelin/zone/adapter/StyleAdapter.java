/*
 * Flattens the page's form groups into one list of rows for a ListView. setData keeps the groups
 * and calls group(), which builds the heading and item rows; group() must be called again after a
 * form changes, or the rows still show the old one. getView uses the row's ItemType ordinal as its
 * view type, so a recycled view always matches the row's layout. A book row carries a click
 * listener that passes its link and the form's style to styleClickListener.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.common.data.DataRequester;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.zone.style.PageLoader;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.ArrayList;

/**
 * The rows of a style page's list, from its groups of forms: each group's heading (the caption of
 * the form shown), then that form's items: a book (title and author; a tap hands its page's link
 * to the click listener) or a widget row. positions keeps each row's saved state.
 */
public class StyleAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<StyleHelper.FormGroup> groups = new ArrayList<>();
    private final ArrayList<AdapterItem> items = new ArrayList<>();
    private SuperStyleView.StyleClickListener styleClickListener;
    private PageLoader pageLoader;
    private DataRequester dataPullover;
    private StyleLayout layoutCallback;
    public SparseArray<Bundle> positions = new SparseArray<>();

    public StyleAdapter(Context context, DataRequester dataPullover, ListView listView) {
        this.context = context;
        this.dataPullover = dataPullover;
    }

    public void setStyleClickListener(SuperStyleView.StyleClickListener listener) {
        this.styleClickListener = listener;
    }

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void setDataPullover(DataRequester dataPullover) {
        this.dataPullover = dataPullover;
    }

    public void setLayoutCallback(StyleLayout layout) {
        this.layoutCallback = layout;
    }

    public ArrayList<StyleHelper.FormGroup> getGroups() {
        return groups;
    }

    public void setData(ArrayList<StyleHelper.FormGroup> groups) {
        // A null list becomes an empty one, so group() can iterate without a check.
        this.groups = groups != null ? groups : new ArrayList<StyleHelper.FormGroup>();
        group();
    }

    /** Makes the rows again from the groups (after a form of them changed). */
    public void group() {
        // The rows are rebuilt from scratch on each call, so they do not pile up. For example, two
        // groups, where the first shows a form with 3 items and the second's shown form is null,
        // give 4 rows: one heading and 3 items.
        items.clear();
        for (StyleHelper.FormGroup group : groups) {
            ProtocolData.PortalForm form = group.getForm(group.index);
            if (form == null) {
                continue;
            }
            items.add(new FormItem(group));
            // A form with no item list still gets its heading row, just no rows under it.
            if (form.dataItemList == null) {
                continue;
            }
            for (ProtocolData.PortalItem_BaseStyle item : form.dataItemList) {
                // Style7 items become widget rows of type H. Every other item becomes a DataItem
                // that keeps its form, so a tap can read the form's style.
                items.add(item instanceof ProtocolData.PortalItem_Style7
                        ? new MockItem((ProtocolData.PortalItem_Style7) item) : new DataItem(form, item));
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // A new list is assigned rather than clearing the old one, which leaves the caller's list
        // from setData untouched.
        groups = new ArrayList<>();
        items.clear();
        notifyDataSetChanged();
    }

    public void release() {
        clear();
        styleClickListener = null;
        layoutCallback = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdapterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns an ordinal, from 0 to 2, which stays below this count as
        // BaseAdapter requires.
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem item = items.get(position);
        View view = convertView;
        if (view == null) {
            // ListView hands back convertViews of the same view type, so ITEM rows always have
            // text1 and text2 and other rows have only text1. That is why text2 is looked up only
            // for a DataItem.
            view = LayoutInflater.from(context).inflate(item.type == ItemType.ITEM
                    ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text1 = view.findViewById(android.R.id.text1);
        // A recycled view may still carry the previous row's tag and listener, so both are cleared
        // before binding.
        view.setTag(null);
        view.setOnClickListener(null);
        if (item instanceof FormItem) {
            FormItem formItem = (FormItem) item;
            // The heading reads the form at group.index when the row is drawn.
            ProtocolData.PortalForm form = formItem.group.getForm(formItem.group.index);
            text1.setText(form.caption);
            view.setClickable(false);
        } else if (item instanceof DataItem) {
            final DataItem data = (DataItem) item;
            TextView text2 = view.findViewById(android.R.id.text2);
            if (data.item instanceof PortalClientItem_style4) {
                ProtocolData.BookInfoViewDto book = ((PortalClientItem_style4) data.item).book;
                text1.setText(book.title);
                text2.setText(book.author);
                view.setTag(book.sensorsData);
                // The link is copied into a final local so the listener sends this row's link. The
                // tap is forwarded only when a listener is set and the link is not empty.
                final String href = book.href;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (styleClickListener != null && !TextUtils.isEmpty(href)) {
                            styleClickListener.onStyleClick(NdDataConst.FormStyle.toFormStyle(data.form.style), href, v, null);
                        }
                    }
                });
            } else if (data.item instanceof ProtocolData.PortalItem_Style5) {
                ProtocolData.PortalItem_Style5 message = (ProtocolData.PortalItem_Style5) data.item;
                text1.setText(message.title);
                text2.setText(message.subTitle);
            } else {
                // Other item kinds blank both texts, so a recycled view does not show the previous
                // row's words.
                text1.setText("");
                text2.setText("");
            }
        } else {
            text1.setText("");
        }
        return view;
    }

    /** An item of a form. */
    static class DataItem extends AdapterItem {
        /**
         * The form is kept beside the item so a click can pass the form's style.
         */
        final ProtocolData.PortalForm form;
        final ProtocolData.PortalItem_BaseStyle item;

        DataItem(ProtocolData.PortalForm form, ProtocolData.PortalItem_BaseStyle item) {
            super(ItemType.ITEM);
            this.form = form;
            this.item = item;
        }
    }
}
