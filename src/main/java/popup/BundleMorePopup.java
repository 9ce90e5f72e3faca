/*
 * A full-width, content-high popup whose only content is a vertical RecyclerView showing a
 * BundleRecordAdapter; bindData hands the adapter the bonus records of a response.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.netprotocol.response.Response_37081;
import com.tormelin.pay.bundle.BundleRecordAdapter;

/**
 * The drop-down of the coin bundle page's bonus strip: every bonus the reader bought, with its
 * card and when it runs out. A tap outside closes it.
 */
public class BundleMorePopup extends PopupWindow {
    public final RecyclerView list;
    public final BundleRecordAdapter adapter;

    /**
     * The second argument is never read.
     */
    public BundleMorePopup(Context context, Object unused) {
        super(context);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BundleRecordAdapter(context);
        list.setAdapter(adapter);
        // Eight density-independent pixels on each side, rounded to whole pixels: at density 2.75
        // that is 8 × 2.75 = 22 pixels.
        int padding = Math.round(context.getResources().getDisplayMetrics().density * 8);
        list.setPadding(padding, padding, padding, padding);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touches together with focus let the window close when the user taps beyond it or
        // presses back.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void bindData(Response_37081 response) {
        // A null response still reaches the adapter, as a null array.
        adapter.setDataArray(response == null ? null : response.buyBonus);
    }
}
