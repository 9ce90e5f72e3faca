/*
 * Lists the profile carried by the intent extras as text rows and lets two of them act. showLines
 * rebuilds the rows from the extras and records which positions hold the head picture and the
 * name, and the click listener matches taps against those positions. A name returned from the edit
 * page goes through saveName to the server. The extras serve as the page's state: after a save the
 * new name is written back into them and the rows are rebuilt, so the list and the result sent to
 * the opener agree.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import account.UserInfo;
import account.UserSession;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * The user's profile as the home screen opens it: the name, account, balance, levels and
 * contact of its extras. The head picture opens enlarged (UserHeadActivity); the name opens
 * UserEditNameActivity, and the name it gives back is saved by the back end (PROTOCOL_EDIT_NAME),
 * after which the page answers its opener with the new name.
 */
public class UserEditActivity extends BaseActivity {
    /** Chosen: no file gives the protocol that saves a profile; NickName is the new name. */
    public static final int PROTOCOL_EDIT_NAME = 6015;
    /**
     * Request code for the name editor; onActivityResult acts only on a result with this code.
     */
    public static final int REQUEST_EDIT_NAME = 1;

    /**
     * Backing list of the adapter. showLines edits it in place and then notifies the adapter, so
     * the adapter must keep this same list instance.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Row positions of the tappable head picture and name lines, or -1 when no such row exists. -1
     * never matches a list position, so a tap then does nothing.
     */
    private int headRow = -1;
    private int nameRow = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_user_edit);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ListView list = findViewById(R.id.g6_page_list);
        list.setAdapter(adapter);
        // Rows are told apart by position, not by text, because the lines are formatted strings; a
        // tap on any other row is ignored.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == headRow) {
                UserHeadActivity.start(this, getIntent().getStringExtra("userImg"));
            } else if (position == nameRow) {
                startActivityForResult(new Intent(this, UserEditNameActivity.class)
                        .putExtra("name", getIntent().getStringExtra("name")), REQUEST_EDIT_NAME);
            }
        });
        showLines();
    }

    /**
     * Rebuilds every row from the current extras, so it can run again after a save. With no extras
     * the list ends up empty and both row positions stay -1.
     */
    private void showLines() {
        lines.clear();
        headRow = -1;
        nameRow = -1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (!TextUtils.isEmpty(extras.getString("userImg"))) {
                // The position is the list size before the add; e.g. a head picture at 0 puts the
                // name at 1, and with no picture the name takes 0.
                headRow = lines.size();
                lines.add(getString(R.string.s8_head_picture));
            }
            nameRow = lines.size();
            // The name row is added even when the name is blank, so it can always be tapped to set
            // a name.
            lines.add(getString(R.string.g6_line_name, TextUtils.isEmpty(extras.getString("name")) ? "" : extras.getString("name")));
            addLine(lines, R.string.g6_line_account, extras.getString("account"));
            // Numeric extras read as 0 when missing, so these three rows always show, unlike the
            // text rows that addLine drops when empty.
            lines.add(getString(R.string.g6_line_coins, extras.getInt("money")));
            lines.add(getString(R.string.g6_line_gift_coins, extras.getInt("giftMoney")));
            lines.add(getString(R.string.g6_line_vip, extras.getInt("viplv")));
            addLine(lines, R.string.g6_line_email, extras.getString("eMail"));
            addLine(lines, R.string.g6_line_phone, extras.getString("phone"));
            addLine(lines, R.string.g6_line_birthday, extras.getString("birthday"));
            // Place is city, province and country joined with commas, with blank parts skipped;
            // e.g. city Lyon and country France give "Lyon, France". If all three are blank the
            // result is "" and no row is added.
            addLine(lines, R.string.g6_line_place, join(extras.getString("city"), extras.getString("province"), extras.getString("country")));
            addLine(lines, R.string.g6_line_introduce, extras.getString("introduce"));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed edit that carries data is saved; cancelling the editor leaves the name
        // unchanged.
        if (requestCode == REQUEST_EDIT_NAME && resultCode == RESULT_OK && data != null) {
            saveName(data.getStringExtra("name"));
        }
    }

    /** Sends the new name; once the back end keeps it, the page and the account show it. */
    public void saveName(final String name) {
        // The waiting indicator stays on until one of the callbacks below hides it, whether the
        // outcome is success, refusal or error.
        showWaiting(0);
        NetWriter writer = new NetWriter();
        writer.append("NickName", name);
        HttpHelper.Builder<BaseResponse> builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        builder.usePost = true;
        builder.url = writer.url(PROTOCOL_EDIT_NAME);
        builder.callback = new ResponseCallback<BaseResponse>(0) {
            @Override
            public void onPulled(@Nullable BaseResponse response) {
                hideWaiting();
                // A null response and a non-OK result state both count as failure, and nothing
                // local changes. The user sees the server's message, or a generic network error
                // when no response came.
                if (response == null || response.resultState != NetReader.RESULT_OK) {
                    ToastUtil.showMessage(response == null ? getString(R.string.network_request_error) : response.errMsg);
                    return;
                }
                UserInfo user = UserSession.current;
                if (user != null) {
                    user.nickName = name;
                    // The session's user is updated and saved only after the server accepts the
                    // name, so the local name and the server's name agree.
                    UserSession.save(user);
                }
                // Writing the name into the intent extras makes showLines, and any later tap on
                // the name row, use the new value.
                getIntent().putExtra("name", name);
                showLines();
                // The result is set but the page stays open; the opener receives the new name when
                // the user leaves.
                setResult(RESULT_OK, new Intent().putExtra("name", name));
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                hideWaiting();
                ToastUtil.showMessage(getString(R.string.network_request_error));
            }
        };
        builder.execute();
    }

    /**
     * Adds a formatted row only for a non-empty value, so missing contact fields take no row.
     */
    private void addLine(List<String> lines, int format, String value) {
        if (!TextUtils.isEmpty(value)) {
            lines.add(getString(format, value));
        }
    }

    /**
     * Joins the non-empty parts with ", ", adding the separator only after a part has already been
     * written. No parts, or only blank parts, yield "".
     */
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
