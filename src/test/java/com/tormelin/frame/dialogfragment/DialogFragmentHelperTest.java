/*
 * Tests DialogFragmentHelper.show with BaseDialogFragmentWithViewHolder and two holder styles.
 * Holder builds in initViews and bindScene and closes through its own dismiss. LateHolder binds
 * only when the dialog makes its view and closes through the closeListener that the dialog sets on
 * it. show hands a factory the host FragmentActivity, or null for a screen that cannot host, and
 * the fragment appears under the given tag once the main looper idles. The static events list
 * collects entries from holders and listeners alike, so each test that checks it clears it first.
 */
package com.tormelin.frame.dialogfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.databinding.PermissionNotificationLayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import v4.BaseViewHolder;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentHelperTest {
    /**
     * Shared by every holder and listener in this class, which is why the tests that read it clear
     * it before they start.
     */
    static final List<String> events = new ArrayList<>();

    /**
     * Fills its title from its data in bindScene and logs "shown" plus that data in
     * bindDefaultLayout, so the log shows when the holder's layout was bound.
     */
    public static class Holder extends BaseViewHolder<String> {
        PermissionNotificationLayoutBinding binding;

        public Holder(Context context) {
            super(context, R.layout.permission_notification_layout);
        }

        @Override
        public void initViews(@NonNull View parent) {
            binding = PermissionNotificationLayoutBinding.bind(parent);
            // The close view calls the holder's own dismiss; the test below shows that this
            // removes the fragment.
            binding.closeSimple.setOnClickListener(v -> dismiss());
        }

        @Override
        public void bindScene(View parentView, String title) {
            binding.title.setText(title);
        }

        @Override
        public void bindDefaultLayout() {
            events.add("shown " + getData());
        }
    }

    /**
     * Supplies a Holder through createViewHolder; in the tests the factory also assigns viewHolder
     * directly.
     */
    public static class Dialog extends BaseDialogFragmentWithViewHolder<String, Holder> {
        @Override
        public Holder createViewHolder(@NonNull FragmentActivity activity) {
            return new Holder(activity);
        }
    }

    @Test
    public void dialogShowsItsContentAndItsCloseEndsIt() {
        events.clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragmentHelper.show(activity, host -> {
            Dialog dialog = new Dialog();
            dialog.viewHolder = new Holder(host);
            dialog.viewHolder.setData("Updates");
            // The dismiss listener logs after the holder's "shown" entry, giving the order that is
            // checked at the end of the test.
            dialog.onDismissListener = d -> events.add("dismissed");
            return dialog;
        }, "tag");
        // show commits the fragment asynchronously, so the main looper must idle before the
        // fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = (Dialog) activity.getSupportFragmentManager().findFragmentByTag("tag");
        assertNotNull(shown);
        assertTrue(shown.getDialog().isShowing());
        // The title text comes from the holder's data through bindScene.
        assertEquals("Updates", ((TextView) shown.getDialog().findViewById(R.id.title)).getText().toString());

        // Tapping close, then idling, removes the fragment from the manager, and only then has the
        // dismiss listener run.
        shown.getDialog().findViewById(R.id.close_simple).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
        assertEquals(List.of("shown Updates", "dismissed"), events);
    }

    /** A holder that binds when the dialog makes its view and closes through its close listener. */
    public static class LateHolder extends BaseViewHolder<String> {
        PermissionNotificationLayoutBinding binding;

        public LateHolder(Context context) {
            super(context, R.layout.permission_notification_layout);
        }

        @Override
        public void onBindView(@NonNull View view) {
            binding = PermissionNotificationLayoutBinding.bind(view);
            // closeListener is set by the dialog while the holder is in use; the test checks that
            // it is cleared after close.
            binding.closeSimple.setOnClickListener(v -> closeListener.onClose());
        }

        @Override
        public void bindData(View view, String title) {
            // binding is null until onBindView runs, so a bindData call that comes earlier leaves
            // the title unset instead of reaching a missing binding.
            if (binding != null) {
                binding.title.setText(title);
            }
        }

        @Override
        public void onHide() {
            // On close, onHide logs "hidden" with the data before onDestroy logs "destroyed".
            events.add("hidden " + getData());
        }

        @Override
        public void onDestroy() {
            events.add("destroyed");
        }
    }

    /**
     * Adds nothing to the base class; the holder is assigned from outside by the factory.
     */
    public static class LateDialog extends BaseDialogFragmentWithViewHolder<String, LateHolder> {
    }

    @Test
    public void holderThatBindsWithTheDialogViewShowsItsDataAndClosesIt() {
        events.clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LateHolder holder = new LateHolder(activity);
        holder.setData("Offer");
        // Before the dialog is shown, the holder has no binding, because its views are bound only
        // when the dialog makes its view.
        assertNull(holder.binding);
        DialogFragmentHelper.show(activity, host -> {
            LateDialog dialog = new LateDialog();
            dialog.viewHolder = holder;
            return dialog;
        }, "late");
        shadowOf(Looper.getMainLooper()).idle();

        LateDialog shown = (LateDialog) activity.getSupportFragmentManager().findFragmentByTag("late");
        assertEquals("Offer", ((TextView) shown.getDialog().findViewById(R.id.title)).getText().toString());
        // While shown, the dialog has registered itself as the holder's callback.
        assertEquals(shown, holder.callback);
        shown.getDialog().findViewById(R.id.close_simple).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("late"));
        assertEquals(List.of("hidden Offer", "destroyed"), events);
        // After close, the holder no longer keeps the dialog's close listener.
        assertNull(holder.closeListener);
    }

    @Test
    public void listenersHearADialogComeAndGoOnce() {
        events.clear();
        // Logs the fragment's tag each time a dialog shows and each time one is dismissed.
        DialogFragmentHelper.Listener listener = new DialogFragmentHelper.Listener() {
            @Override
            public void onDialogShow(@NonNull BaseDialogFragment fragment) {
                events.add("up " + fragment.getTag());
            }

            @Override
            public void onDialogDismiss(@NonNull BaseDialogFragment fragment) {
                events.add("down " + fragment.getTag());
            }
        };
        DialogFragmentHelper.addListener(listener);
        try {
            org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                    Robolectric.buildActivity(FragmentActivity.class).setup();
            FragmentActivity activity = controller.get();
            DialogFragmentHelper.show(activity, host -> {
                Dialog dialog = new Dialog();
                dialog.viewHolder = new Holder(host);
                dialog.viewHolder.setData("Episodes");
                return dialog;
            }, "panel");
            shadowOf(Looper.getMainLooper()).idle();
            // Back from the background: no second "up".
            controller.pause().stop().restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();

            ((Dialog) activity.getSupportFragmentManager().findFragmentByTag("panel")).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Listeners are registered on the class rather than on one activity, so removal in
            // finally stops this listener from hearing dialogs in later tests.
            DialogFragmentHelper.removeListener(listener);
        }
        // The holder's "shown" entry comes before "up", and the round trip through stop and
        // restart adds no second "up".
        assertEquals(List.of("shown Episodes", "up panel", "down panel"), events);
    }

    @Test
    public void screenThatCannotHostGetsNoDialog() {
        // A plain Activity is not a FragmentActivity, so it cannot host the fragment.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        List<FragmentActivity> asked = new ArrayList<>();
        DialogFragmentHelper.show(plain, host -> {
            asked.add(host);
            return null;
        }, "tag");
        // The factory is still called once, but it gets null as its host, and returning null
        // leaves nothing shown.
        assertEquals(1, asked.size());
        assertNull(asked.get(0));
    }
}
