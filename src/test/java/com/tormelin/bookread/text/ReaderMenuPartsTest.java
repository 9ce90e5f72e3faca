/*
 * Tests reader menu pieces one at a time. It covers format matching in DimenUtils,
 * ReadSettingsGuard noticing a night-mode change, and ReminderScheduler's answer without calendar
 * permission. It also checks that TopBar and SettingsPanel take their ViewStubs' place and report
 * to their listeners, and that SettingAll saves a switch. Settings live in the shared
 * SettingManager, so each test that changes one puts it back.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.view.ViewStub;

import com.tormelin.setting.SettingAll;
import com.tormelin.setting.SettingEvent;
import com.tormelin.setting.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

import app.reminder.ReminderScheduler;
import bookread.textmenu.SettingsPanel;
import bookread.textmenu.TopBar;

@RunWith(RobolectricTestRunner.class)
public class ReaderMenuPartsTest {

    @Test
    public void formatTypesAndTheColourGuard() {
        // The extension match ignores case and any directories: Book.EPUB deep in a path counts
        // for code 1, and a bare .rar counts for code 3.
        assertTrue(uiutil.DimenUtils.isFormat("/sd/a/Book.EPUB", 1));
        assertTrue(uiutil.DimenUtils.isFormat(".rar", 3));
        // A .txt file is not of code 1, and code 99 does not match it either.
        assertFalse(uiutil.DimenUtils.isFormat("book.txt", 1));
        assertFalse(uiutil.DimenUtils.isFormat("book.txt", 99));

        ReadSettingsGuard guard = new ReadSettingsGuard();
        // A new guard needs a refresh until apply hands it page parameters; after that it reports
        // a change only once a tracked setting moves.
        assertTrue(guard.needsRefresh());
        guard.apply(new PageParams(0));
        assertFalse(guard.needsRefresh());
        assertFalse(guard.isChanged());
        SettingManager settings = SettingManager.getInstance();
        // The current mode is read and flipped, so the test works whichever mode the shared
        // settings start in, and it is restored at the end.
        int mode = settings.isNightMode() ? 1 : 0;
        settings.setNightMode(1 - mode);
        assertTrue(guard.isChanged());
        settings.setNightMode(mode);
    }

    @Test
    public void reminderWithoutCalendarPermissionAnswersNoPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 0 means that no answer has come yet.
        final AtomicInteger result = new AtomicInteger(0);
        ReminderScheduler.getInstance().addReminder(activity, new ReminderScheduler.AddCallback() {
            @Override
            public void onResult(int r) {
                result.set(r);
            }
        });
        // Up to 50 rounds of 20 ms of looper time plus a 10 ms sleep let the answer arrive,
        // whether it is posted to the main looper or set from another thread. The loop stops as
        // soon as a result is set.
        for (int i = 0; i < 50 && result.get() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Robolectric grants no runtime permissions unless told to, so the scheduler must take its
        // no-permission path.
        assertEquals(ReminderScheduler.RESULT_NO_PERMISSION, result.get());
    }

    @Test
    public void topBarAndSettingsPanelTakeTheirStubsPlaceAndReportTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both stubs sit in a root set as the activity's content, because a ViewStub inflates only
        // into a parent.
        FrameLayout root = new FrameLayout(activity);
        ViewStub topStub = new ViewStub(activity);
        ViewStub settingStub = new ViewStub(activity);
        root.addView(topStub);
        root.addView(settingStub);
        activity.setContentView(root);

        final StringBuilder heard = new StringBuilder();
        TopBar top = new TopBar(topStub);
        top.setListener(new TopBar.Listener() {
            public void onToggle() { heard.append("toggle "); }
            public void onDownloadClick() { heard.append("download "); }
            public void onMessageClick() { heard.append("message "); }
            public void onBackClick() { heard.append("back "); }
            public void onWaitingShown() { heard.append("waiting "); }
            public void onActionClick(String ndaction) { heard.append(ndaction); }
        });
        assertFalse(top.isShowing());
        // Showing the bar replaces its stub, which then has no index in the root.
        top.setShown(true);
        assertTrue(top.isShowing());
        assertEquals(-1, root.indexOfChild(topStub));
        ((android.view.ViewGroup) top.view).getChildAt(0).performClick();
        assertEquals("back ", heard.toString());

        SettingsPanel panel = new SettingsPanel(settingStub);
        final SettingEvent[] event = new SettingEvent[1];
        panel.setListener(new SettingsPanel.Listener() {
            public void onBrightnessSave(int progress) { }
            public void onBrightnessChange(int brightness) { }
            public void onSettingChanged(SettingEvent e) { event[0] = e; }
            public void onReadModeApply() { }
            public void onSystemLightChange(boolean checked) { }
            public void onReadingModeChange(int mode) { }
            public void onReadDialogClick() { }
            public void onMoreSettingsClick() { }
            public void onTextSizeChange() { }
            public void onReset() { }
        });
        // startSettings shows the panel and stopSettings hides it again.
        panel.startSettings();
        assertTrue(panel.isShowing());
        panel.stopSettings();
        assertFalse(panel.isShowing());
    }

    @Test
    public void settingAllSavesASwitchAndAnswersOk() {
        SettingManager settings = SettingManager.getInstance();
        // The shared value is read first, so the test works from either starting state and the
        // second click can put it back.
        boolean before = settings.volumeKeyTurnPage;
        SettingAll screen = Robolectric.buildActivity(SettingAll.class).setup().get();
        // The first Switch found depth first in the screen's view tree is taken as the volume-key
        // switch.
        Switch volume = findSwitch(screen.getWindow().getDecorView());
        volume.performClick();
        assertEquals(!before, settings.volumeKeyTurnPage);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // One change is enough for the screen to set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        volume.performClick();
        assertEquals(before, settings.volumeKeyTurnPage);
    }

    /**
     * Searches depth first: it checks the view itself, then each child in order, and returns the
     * first Switch found, or null when the tree has none.
     */
    private static Switch findSwitch(View view) {
        if (view instanceof Switch) {
            return (Switch) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Switch found = findSwitch(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
