/*
 * Opens and fills the profile page. start and launch build the intent. onCreate compares the id
 * extra with the current session's user: no id, or the same id, lists the full profile from
 * profileLines, which Personal2Activity also uses. Any other id lists only that id and the
 * nickname extra.
 */
package com.tormelin.mvp.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

import account.UserInfo;
import account.UserSession;

/**
 * A user's profile: the current user's own (no id, or the current id) from the stored login, or
 * another user's id with the name and levels that the opening link passed.
 */
public class PersonActivity extends BaseActivity {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SOURCE = "source";

    /**
     * A null id takes the own-profile branch in onCreate, so this opens the current user's
     * profile.
     */
    public static void start(Activity activity) {
        start(activity, null, null);
    }

    public static void start(Activity activity, String userId, String source) {
        launch(activity, userId, source, null);
    }

    /**
     * Opens the profile with the extras of the given intent (name, levels ...), if any.
     */
    public static void launch(Activity activity, String userId, String source, Intent extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PersonActivity.class);
        // The other intent's extras are copied first, so the user id and source put after them
        // replace any same-named extras it carried.
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_SOURCE, source);
        activity.startActivity(intent);
    }

    /**
     * The lines that describe a logged-in user, or the one line that says none is.
     */
    public static List<String> profileLines(Context context, UserInfo user) {
        List<String> lines = new ArrayList<>();
        // With no user the list still holds one line, so the list shown is never empty.
        if (user == null) {
            lines.add(context.getString(R.string.g6_not_logged_in));
            return lines;
        }
        lines.add(context.getString(R.string.g6_line_user_id, user.getUserId()));
        lines.add(context.getString(R.string.g6_line_name, user.getDisplayName()));
        lines.add(context.getString(R.string.g6_line_account, user.getAccount()));
        lines.add(context.getString(R.string.g6_line_coins, user.getMoney()));
        lines.add(context.getString(R.string.g6_line_gift_coins, user.getGiftMoney()));
        lines.add(context.getString(R.string.g6_line_vip, user.getVipLevel()));
        // Email and phone lines are added only when not empty, so a user without them gets six
        // lines and one with both gets eight.
        if (!TextUtils.isEmpty(user.getEmail())) {
            lines.add(context.getString(R.string.g6_line_email, user.getEmail()));
        }
        if (!TextUtils.isEmpty(user.phone)) {
            lines.add(context.getString(R.string.g6_line_phone, user.phone));
        }
        return lines;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_person);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        UserInfo user = UserSession.current;
        List<String> lines;
        // The id extra is compared as text with the user's id turned into a string, so "42"
        // matches user 42 but " 42" does not. With no current user, any non-empty id takes the
        // other branch.
        if (TextUtils.isEmpty(userId) || (user != null && userId.equals(String.valueOf(user.getUserId())))) {
            lines = profileLines(this, user);
        } else {
            lines = new ArrayList<>();
            // For another user only the id and, if the link passed one, the nickname are shown; an
            // id that is not a number is shown as 0.
            lines.add(getString(R.string.g6_line_user_id, parseId(userId)));
            String name = getIntent().getStringExtra("nickname");
            if (!TextUtils.isEmpty(name)) {
                lines.add(getString(R.string.g6_line_name, name));
            }
        }
        ((ListView) findViewById(R.id.g6_page_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    /**
     * Trims before parsing, so " 42 " gives 42; any text that Long.parseLong rejects gives 0. The
     * caller has already checked that userId is not empty.
     */
    private static long parseId(String userId) {
        try {
            return Long.parseLong(userId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
