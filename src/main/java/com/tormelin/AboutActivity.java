package com.tormelin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.databinding.AboutBinding;
import com.tormelin.zone.CDWebViewActivity;

/**
 * The "about" page that the about link and the settings open (AboutBinding): the app's name and
 * the version installed, the way to its update page where the app has one, and to rate it in the
 * store.
 */
public class AboutActivity extends BaseActivity {
    public AboutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.navigationBar.setTitle(getString(R.string.w7_p4_about));
        binding.navigationBar.setUpLeftListener(v -> finish());
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        binding.versionText.setText(getString(R.string.w7_p4_about_version, getString(R.string.app_name),
                version == null ? "" : version));
        final String updateUrl = AppSettings.appUpdateUrl;
        binding.updateGroup.setVisibility(TextUtils.isEmpty(updateUrl) ? View.GONE : View.VISIBLE);
        binding.updateNotify.setVisibility(View.GONE);
        binding.checkUpdateButton.setOnClickListener(v -> CDWebViewActivity.openUrl(this, updateUrl));
        binding.commentUs.setOnClickListener(v -> rate());
    }

    /** Opens the app's page in the store, or on the web where no store app is. */
    private void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
