/*
 * Personal tab of the home screen. When the page is hosted by Changdu with a renewal reminder
 * controller, onCreate inserts an asynchronously inflated reminder view into the page. onResume
 * rebuilds the profile list from the current session each time. showRenewalReminder sends a 1214
 * answer to that reminder view if it exists, and otherwise binds it into the plain text line
 * through BookStoreActivity.
 */
package com.tormelin.mvp.personal2;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.home.Changdu;
import com.tormelin.pay.RenewalReminderController;
import com.tormelin.pay.RenewalReminderView;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.netprotocol.response.Response_1214;
import com.tormelin.zone.BookStoreActivity;

import account.UserSession;
import floatlayer.FloatLayerManager;

/**
 * The personal tab of the home screen: the current user's profile and balance, shown again at
 * each resume, with the renewal reminder above it (RenewalReminderView, a float layer, under the
 * home screen; a line of text on its own).
 */
public class Personal2Activity extends BaseActivity {
    private TextView reminderView;
    private ListView listView;
    private final FloatLayerManager floatLayers = new FloatLayerManager();
    private RenewalReminderView renewalReminderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_personal);
        reminderView = findViewById(R.id.g6_page_message);
        listView = findViewById(R.id.g6_page_list);
        // Only a Changdu parent supplies the controller; opened on its own, the page has none and
        // keeps using the text line.
        RenewalReminderController controller = getParent() instanceof Changdu
                ? ((Changdu) getParent()).getRenewalReminderController() : null;
        if (controller != null) {
            AsyncViewStub stub = new AsyncViewStub(this, R.layout.layout_renewal_failed_reminder);
            ViewGroup page = (ViewGroup) reminderView.getParent();
            // Inserting at the text view's own index places the stub just before it, in the same
            // parent.
            page.addView(stub, page.indexOfChild(reminderView));
            renewalReminderView = new RenewalReminderView(stub, floatLayers, controller);
            // The callback reads the field assigned on the line above, and clears the shown data
            // when the reminder is dismissed.
            renewalReminderView.setDismissCallback(() -> renewalReminderView.setData(null));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on each resume picks up login or balance changes made while other pages
        // were in front.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                PersonActivity.profileLines(this, UserSession.current)));
    }

    public void showRenewalReminder(Response_1214 response) {
        if (renewalReminderView != null) {
            // The data is set first, then the float layer is registered with floatLayers.
            renewalReminderView.setData(response);
            renewalReminderView.registerFloatLayer();
        } else if (reminderView != null) {
            BookStoreActivity.bindRenewalReminder(this, reminderView, response);
        }
    }
}
