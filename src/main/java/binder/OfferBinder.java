package binder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;

/**
 * One offer of the recharge popup, in its stub (layout s8_pay_recharge_offer): its title, what it
 * gives and its price; no offer, no row.
 */
public abstract class OfferBinder<D> extends AsyncViewStubHolder<D> {
    public TextView titleView;
    public TextView descView;
    public TextView priceView;

    public OfferBinder(AsyncViewStub stub) {
        super(stub);
        disableAttachWait();
    }

    @Override
    public void onBindView(@NonNull View view) {
        titleView = view.findViewById(R.id.s8_pay_offer_title);
        descView = view.findViewById(R.id.s8_pay_offer_desc);
        priceView = view.findViewById(R.id.s8_pay_offer_price);
    }

    /** Shows the three texts; an empty one hides its line. */
    public void show(CharSequence title, CharSequence desc, CharSequence price) {
        line(titleView, title);
        line(descView, desc);
        line(priceView, price);
    }

    private static void line(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
