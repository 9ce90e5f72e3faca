package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile as the home screen opens it: the name, account, balance, levels and
 * contact of its extras.
 */
public class UserEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_user_edit);
        Bundle extras = getIntent().getExtras();
        List<String> lines = new ArrayList<>();
        if (extras != null) {
            addLine(lines, R.string.g6_line_name, extras.getString("name"));
            addLine(lines, R.string.g6_line_account, extras.getString("account"));
            lines.add(getString(R.string.g6_line_coins, extras.getInt("money")));
            lines.add(getString(R.string.g6_line_gift_coins, extras.getInt("giftMoney")));
            lines.add(getString(R.string.g6_line_vip, extras.getInt("viplv")));
            addLine(lines, R.string.g6_line_email, extras.getString("eMail"));
            addLine(lines, R.string.g6_line_phone, extras.getString("phone"));
            addLine(lines, R.string.g6_line_birthday, extras.getString("birthday"));
            addLine(lines, R.string.g6_line_place, join(extras.getString("city"), extras.getString("province"), extras.getString("country")));
            addLine(lines, R.string.g6_line_introduce, extras.getString("introduce"));
        }
        ((ListView) findViewById(R.id.g6_page_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    private void addLine(List<String> lines, int format, String value) {
        if (!TextUtils.isEmpty(value)) {
            lines.add(getString(format, value));
        }
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
