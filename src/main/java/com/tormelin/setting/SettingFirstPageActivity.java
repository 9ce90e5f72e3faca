package com.tormelin.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.MailBindingActivity;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;

import java.io.File;

import kotlinx.coroutines.CoroutineScope;

/**
 * The settings page of the side menu: bind an e-mail or a phone, switch account, clear the
 * cache. ViewCallBack is what its sections ask of the page; the page answers each.
 */
public class SettingFirstPageActivity extends BaseActivity {
    public static final int REQUEST_LOGIN = 1100;

    public interface ViewCallBack {
        void startActivityForResult(Intent intent, int requestCode);

        void executeNdAction(String action);

        void toLogin();

        CoroutineScope getCoroutineScope();

        void showWaiting();

        void hideWaiting();

        void launchActivity(Intent intent);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingFirstPageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_settings);
        ListView list = findViewById(R.id.g6_page_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.g6_title_mail_binding), getString(R.string.g6_title_phone_binding),
                getString(R.string.g6_setting_switch_account), getString(R.string.g6_setting_clear_cache)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        launchActivity(new Intent(SettingFirstPageActivity.this, MailBindingActivity.class));
                        break;
                    case 1:
                        launchActivity(new Intent(SettingFirstPageActivity.this, PhoneBindingActivity.class));
                        break;
                    case 2:
                        toLogin();
                        break;
                    default:
                        clearCache();
                        break;
                }
            }
        });
    }

    /**
     * Deletes the files of the app's cache folder (the kept back-end answers and images).
     */
    public void clearCache() {
        showWaiting();
        final File dir = getCacheDir();
        KotlinUtils.INSTANCE.launchIo(this, new Runnable() {
            @Override
            public void run() {
                deleteChildren(dir);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaiting();
                    }
                });
            }
        });
    }

    static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    public void toLogin() {
        startActivityForResult(new Intent(this, SwitchAccountActivity.class), REQUEST_LOGIN);
    }

    public CoroutineScope getCoroutineScope() {
        return KotlinUtils.getScope(this);
    }

    public void showWaiting() {
        showWaiting(0);
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }
}
