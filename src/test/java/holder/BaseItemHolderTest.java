/*
 * Checks BaseItemHolder's call order through TitleHolder, which only records its calls. The holder
 * gets an AsyncViewStub and has animation disabled. Two setData calls must give one initViews
 * followed by a bindData for each item. getData then returns the latest item, and performItemClick
 * hands the holder itself to the click listener.
 */
package holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.zone.adapter.creator.ItemBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseItemHolderTest {
    /**
     * Records each initViews and bindData call in order, so the test can compare the whole
     * sequence.
     */
    static class TitleHolder extends BaseItemHolder<String> {
        final List<String> calls = new ArrayList<>();

        TitleHolder() {
            super(0);
        }

        @Override
        public void initViews(@NonNull View view) {
            calls.add("init");
        }

        @Override
        public void bindData(View view, String itemData) {
            calls.add("bind " + itemData);
        }
    }

    @Test
    public void viewsFoundOnceThenEachItemBoundAndTapsGoToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        AsyncViewStub stub = new AsyncViewStub(activity, R.layout.w5_g6_page);
        parent.addView(stub);
        TitleHolder holder = new TitleHolder();
        holder.setViewStub(stub);
        // Animation is turned off before any data is set, and the recorded calls are compared
        // right after the two setData calls.
        holder.disableAnimate();
        List<Object> taps = new ArrayList<>();
        holder.setClickListener(new ItemBinder<String, AsyncViewStubHolder<String>>() {
            @Override
            public void onItemClick(AsyncViewStubHolder<String> tapped) {
                taps.add(tapped);
            }
        });

        holder.setData("first");
        holder.setData("second");
        // initViews appears once although setData ran twice, so views are set up only before the
        // first bind.
        assertEquals(List.of("init", "bind first", "bind second"), holder.calls);
        assertEquals("second", holder.getData());

        holder.performItemClick();
        assertEquals(1, taps.size());
        assertSame(holder, taps.get(0));
    }
}
