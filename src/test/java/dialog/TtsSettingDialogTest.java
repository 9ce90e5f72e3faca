/*
 * Shows TtsSettingDialog on a started activity with its title and tip set through fields, then
 * checks the title view's text. Clicking the chapter option must pass CHOICE_CHAPTER to the
 * listener exactly once and dismiss the dialog.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TtsSettingDialogTest {
    @Test
    public void aChoiceGoesToTheListenerAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> choices = new ArrayList<>();
        TtsSettingDialog dialog = new TtsSettingDialog(activity);
        dialog.titleRes = R.string.text_2_speech_title;
        dialog.tipRes = R.string.text_2_speech_bottom_tip;
        dialog.listener = new TtsSettingDialog.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                choices.add(choice);
            }
        };
        // Called after all three fields are assigned, so the title check below reads text the
        // dialog took from titleRes.
        dialog.show();
        assertEquals(activity.getString(R.string.text_2_speech_title),
                ((TextView) dialog.findViewById(R.id.tts_setting_title)).getText().toString());

        dialog.findViewById(R.id.tts_choice_chapter).performClick();
        assertEquals(1, choices.size());
        assertEquals(TtsSettingDialog.CHOICE_CHAPTER, (int) choices.get(0));
        assertFalse(dialog.isShowing());
    }
}
