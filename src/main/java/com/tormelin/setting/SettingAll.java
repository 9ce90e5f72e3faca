/*
 * Builds, in code, a scrolling list of four switches, each tied to one boolean field of the shared
 * SettingManager. item wires each switch to an Apply, so all four follow the same path on a
 * change: write the field through Apply, set settingChanged, save every setting, then set
 * RESULT_OK. The result stays RESULT_OK even if the user turns a switch back, so the caller learns
 * only that something was touched.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * All the reader's switches on one screen: volume keys turn pages, the low battery notice, auto
 * reading across pages and scroll mode. Each change is saved at once; the screen answers
 * RESULT_OK once something changed, so the reader lays its page out again.
 */
public class SettingAll extends BaseActivity {

    /**
     * Lets the one item builder write a different field for each switch, without reflection and
     * without branching on ids.
     */
    private interface Apply {
        void set(SettingManager settings, boolean on);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.w5_g2_settings_title);
        // Converts 16dp to pixels for the current screen density. The same padding is used on all
        // four sides.
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        SettingManager settings = SettingManager.getInstance();
        // Each switch's starting state is read once, here. A change made elsewhere while this
        // screen is open is not shown.
        list.addView(item(R.string.w5_g2_settings_volume_key, settings.volumeKeyTurnPage, new Apply() {
            @Override
            public void set(SettingManager s, boolean on) {
                s.volumeKeyTurnPage = on;
            }
        }));
        list.addView(item(R.string.w5_g2_settings_battery_tip, settings.batteryTipEnabled, new Apply() {
            @Override
            public void set(SettingManager s, boolean on) {
                s.batteryTipEnabled = on;
            }
        }));
        list.addView(item(R.string.w5_g2_settings_over_roll, settings.pageOverRoll, new Apply() {
            @Override
            public void set(SettingManager s, boolean on) {
                s.pageOverRoll = on;
            }
        }));
        list.addView(item(R.string.w5_g2_settings_scroll, settings.scrollMode, new Apply() {
            @Override
            public void set(SettingManager s, boolean on) {
                s.scrollMode = on;
            }
        }));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private Switch item(int label, boolean on, final Apply apply) {
        Switch item = new Switch(this);
        item.setText(label);
        item.setChecked(on);
        item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The instance is fetched again on each change rather than captured, so the write
                // always lands on the current singleton.
                SettingManager settings = SettingManager.getInstance();
                apply.set(settings, isChecked);
                settings.settingChanged = true;
                // save writes all the settings, not only the one that changed.
                settings.save();
                setResult(Activity.RESULT_OK);
            }
        });
        return item;
    }
}
