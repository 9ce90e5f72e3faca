/*
 * Renders cost records, one Response_1028_Item per row, using a view holder kept in the row's tag.
 * A row is inflated once and its holder is stored as the tag; recycled rows are only rebound. The
 * holder reads its two colors once, and bind picks between them by payment type.
 */
package app.costlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.mainutil.TimeFormatUtil;

import com.tormelin.R;
import com.tormelin.netprotocol.response.Response_1028_Item;
import com.tormelin.zone.adapter.SelectableAdapter;

import java.util.List;

public class CostListAdapter extends SelectableAdapter<Response_1028_Item> {
    public CostListAdapter(Context context) {
        super(context, null);
    }

    public CostListAdapter(Context context, List<Response_1028_Item> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CostItemHolder holder;

        // convertView is null only for a new row. A recycled row already carries its
        // CostItemHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cost, parent, false);
            holder = new CostItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CostItemHolder) convertView.getTag();
        }

        holder.bind(getItem(position));
        return convertView;
    }

    public class CostItemHolder {
        public TextView titleView;
        public TextView costView;
        public TextView timeView;

        public int backgroundColor;
        public int fontColor;

        public CostItemHolder(View view) {
            titleView = view.findViewById(R.id.title);
            timeView = view.findViewById(R.id.time);
            costView = view.findViewById(R.id.cost);
            // Both colors are read from resources here, so bind does not repeat the lookup on
            // every scroll.
            fontColor = view.getContext().getResources().getColor(R.color.classify_item_font);
            backgroundColor = view.getContext().getResources().getColor(R.color.background_item_color);
        }

        public void bind(Response_1028_Item item) {
            titleView.setText(item.title);
            timeView.setText(TimeFormatUtil.format(item.time, true));

            // paymentType 1 shows the cost in the font color. Any other value uses the item
            // background color.
            int paymentColor = item.paymentType == 1 ? fontColor : backgroundColor;

            costView.setTextColor(paymentColor);
            costView.setText(item.coinDesc);
        }
    }
}
