/*
 * Provides a list adapter base that draws ResponseHolder items through view holders made by
 * subclasses. getView builds a holder only when no convertView is given and stores it as the root
 * view's tag. On reuse it reads the holder back from that tag, then binds the item at the position
 * either way.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.zone.adapter.SelectableAdapter;

import java.util.List;

import media.source.ResponseHolder;

public abstract class BaseVoiceAdapter<T> extends SelectableAdapter<ResponseHolder<T>> {

    public BaseVoiceAdapter(Context context) {
        super(context, null);
    }

    public BaseVoiceAdapter(Context context, List list) {
        super(context, list);
    }

    public abstract BaseViewHolder<T> createViewHolder();

    /**
     * Accepts and drops the listener here; subclasses that handle clicks override it.
     */
    public void setClickListener(View.OnClickListener clickListener) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
        View view;
        if (convertView == null) {
            holder = createViewHolder();
            view = holder.getRootView();
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BaseViewHolder<T>) convertView.getTag();
        }

        holder.bind(getItem(position));

        return view;
    }

    public abstract class BaseViewHolder<T> {

        public abstract void bind(ResponseHolder<T> responseHolder);

        public abstract View getRootView();

    }

}
