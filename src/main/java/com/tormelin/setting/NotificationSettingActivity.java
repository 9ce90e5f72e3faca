package com.tormelin.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ReminderHelper;
import com.tormelin.databinding.ActNotificationSettingLayoutBinding;

import helper.DimenUtils;
import startup.SignPushHelper;

/**
 * The push settings: the daily sign-in reminder, on or off (kept as the reminder's switch, which
 * SignPushHelper reads), and a way to the system's settings while the app's notifications are off.
 * The player shows no floating window in this build, so its switch is not shown.
 */
public class NotificationSettingActivity extends BaseActivity {
    public ActNotificationSettingLayoutBinding binding;

    public static void launch(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, NotificationSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActNotificationSettingLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.s8_setting_notification);
        binding.windowPlayPanel.setVisibility(View.GONE);
        binding.dividerLine.setVisibility(View.GONE);
        binding.everydaySignPanel.setOnClickListener(v -> {
            boolean open = !DimenUtils.isSignPushEnabled();
            DimenUtils.setSignPushOpen(open);
            SignPushHelper.updateSignNotification();
            binding.everydaySignSelected.setSelected(open);
        });
        binding.toOpenNotification.setOnClickListener(v -> ReminderHelper.openNotificationSettings());
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.everydaySignSelected.setSelected(DimenUtils.isSignPushEnabled());
        binding.toOpenNotification.setVisibility(
                NotificationManagerCompat.from(this).areNotificationsEnabled() ? View.GONE : View.VISIBLE);
    }
}
