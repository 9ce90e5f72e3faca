package com.tormelin;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The "about" page that the about link opens: the app's name and the version installed.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.w7_p4_about);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        TextView message = findViewById(R.id.g6_page_message);
        message.setText(getString(R.string.w7_p4_about_version, getString(R.string.app_name),
                version == null ? "" : version));
        message.setVisibility(View.VISIBLE);
    }
}
