package com.tormelin.zone;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.data.RenewalReminderDisplayVo;
import com.tormelin.netprotocol.response.Response_1214;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {
    @Test
    public void storeShowsTheRenewalReminderOnlyWithAStage() {
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        TextView reminder = store.findViewById(R.id.store_reminder);
        Response_1214 response = new Response_1214();
        response.renewalReminder = new RenewalReminderDisplayVo();
        response.renewalReminder.stage = 1;
        response.renewalReminder.text = "Your VIP ends soon";
        response.renewalReminder.buttonText = "Renew";
        store.showRenewalReminder(response);
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertEquals("Your VIP ends soon  Renew", reminder.getText().toString());

        response.renewalReminder.stage = 0;
        store.showRenewalReminder(response);
        assertEquals(View.GONE, reminder.getVisibility());
    }
}
