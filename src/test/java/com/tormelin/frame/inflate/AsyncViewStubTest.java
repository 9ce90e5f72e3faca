/*
 * Tests that AsyncViewStub builds its layout on a background thread and then takes the stub's
 * place in its parent, keeping the stub's id and layout params. onViewCreated runs off the main
 * thread, and onInflateFinished runs after the view is handed to the main looper. Since the
 * building happens on a real thread, the test alternates real sleeps with idling the main looper
 * until both events arrive.
 */
package com.tormelin.frame.inflate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncViewStubTest {
    @Test
    public void layoutBuiltAwayFromTheMainThreadTakesTheStubsPlace() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // A sibling at index 0 puts the stub at index 1, the slot the inflated view must fill.
        parent.addView(new View(activity));
        AsyncViewStub stub = new AsyncViewStub(activity, R.layout.item_changdu_tab);
        stub.setId(R.id.activity_stub);
        // The stub's 40 by 30 params are passed on to the inflated view, as the width check below
        // shows.
        parent.addView(stub, new FrameLayout.LayoutParams(40, 30));

        List<String> events = new ArrayList<>();
        stub.inflateAsync(new AsyncViewStub.InflateListener<View>() {
            @Override
            public void onViewCreated(View view) {
                events.add("created " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onInflateFinished(View view) {
                events.add("finished");
            }
        }, true);
        // The built view is handed to the main thread after onViewCreated; wait for both.
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            // Each round gives the background thread 10 ms and then delivers whatever it posted;
            // 200 rounds allow about two seconds.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // "created false" means onViewCreated did not run on the main looper.
        assertEquals(List.of("created false", "finished"), events);
        View inflated = parent.getChildAt(1);
        assertSame(inflated, stub.getInflatedView());
        // The stub has been taken out of the parent it started in.
        assertNull(stub.getParent());
        assertEquals(R.id.activity_stub, inflated.getId());
        assertEquals(40, inflated.getLayoutParams().width);
        assertNotNull(inflated.findViewById(R.id.tab_click_view));
        // A later inflate call returns the same view instance that the async build produced.
        assertSame(inflated, stub.inflate());
    }
}
