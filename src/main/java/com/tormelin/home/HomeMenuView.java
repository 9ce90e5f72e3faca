/*
 * Builds the side menu in code and puts it in its stub's place: the constructor adds each row to
 * one vertical layout in screen order, wraps it in a ScrollView and then fills it from the
 * session's user. Two sources can fill the user rows: refreshUser, refreshSign and
 * refreshBindState read UserSession.current, while bindUserInfo writes the back end's response
 * into the same views. Whichever runs last wins. MENU_IDS and MENU_TITLES are parallel arrays, and
 * items and dots are keyed by the same ids. Taps go to the listener given at construction.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.GetUserInfoResponse;
import com.tormelin.netprotocol.response.TopicQuickResponse;

import account.UserInfo;
import account.UserSession;
import router.ActionRouter;

/**
 * The home screen's side menu: the user (avatar, name, level, sign-in), the coins with their
 * entries, the phone or e-mail binding, the menu items (1 history, 3 messages, 4 comments,
 * 5 settings, 6 help) each with its dot, and the quick topics. It takes the place of its stub;
 * each tap goes to the listener.
 */
public class HomeMenuView {
    /**
     * Menu ids in screen order. Position i pairs with MENU_TITLES[i]; for example, id 4 sits at
     * index 2, so its title is g6_menu_comments.
     */
    public static final int[] MENU_IDS = {1, 3, 4, 5, 6};
    private static final int[] MENU_TITLES = {R.string.g6_menu_history, R.string.g6_menu_messages,
            R.string.g6_menu_comments, R.string.g6_title_settings, R.string.g6_menu_help};

    public interface MenuListener {
        void onMenuItemClick(int menuId);

        void onExpClick(View expImageView);

        void onFreeCoinClick(View v);

        void onCoinClick(View v);

        void onBindClick(View v);

        void onSettingClick(View v);

        void onAvatarClick(View v);

        void onRechargeClick(View v);

        void onSignInClick(View v);
    }

    /**
     * The menu's look: 0 the light one, 1 the dark one.
     */
    public static class MenuStyle {
        public final int type;

        public MenuStyle(int type) {
            this.type = type;
        }
    }

    /**
     * Held for the whole life of the view; the click lambdas built in the constructor call it
     * directly.
     */
    private final MenuListener listener;
    private final LinearLayout root;
    private final ImageView avatar;
    private final TextView name;
    private final TextView level;
    private final TextView sign;
    private final TextView coins;
    private final TextView giftCoins;
    private final TextView recharge;
    private final TextView newPeople;
    private final TextView bind;
    private final LinearLayout topics;
    /**
     * Menu id to its row; setDot ignores an id that has no entry here.
     */
    private final SparseArray<TextView> items = new SparseArray<>();
    /**
     * Last dot state set per menu id; an id with no entry has never been set.
     */
    private final SparseArray<Boolean> dots = new SparseArray<>();

    public HomeMenuView(AsyncViewStub stub, MenuListener listener) {
        this.listener = listener;
        Context context = stub.getContext();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // dp truncates toward zero; for example, 16 at density 2.75 gives 44 px.
        int pad = dp(context, 16);
        root.setPadding(pad, pad, pad, pad);

        avatar = new ImageView(context);
        root.addView(avatar, new LinearLayout.LayoutParams(dp(context, 56), dp(context, 56)));
        avatar.setOnClickListener(listener::onAvatarClick);
        // A null listener leaves the name row without a click handler.
        name = addText(context, null);
        level = addText(context, v -> listener.onExpClick(v));
        sign = addText(context, listener::onSignInClick);
        coins = addText(context, listener::onCoinClick);
        giftCoins = addText(context, listener::onFreeCoinClick);
        recharge = addText(context, listener::onRechargeClick);
        recharge.setText(R.string.g6_menu_recharge);
        // Shares onFreeCoinClick with the gift-coin row, so the listener cannot tell these two
        // rows apart by the callback alone.
        newPeople = addText(context, listener::onFreeCoinClick);
        newPeople.setText(R.string.g6_menu_new_people);
        newPeople.setVisibility(View.GONE);
        bind = addText(context, listener::onBindClick);
        // Menu rows come after the binding row because addText appends to root in call order.
        for (int i = 0; i < MENU_IDS.length; i++) {
            final int id = MENU_IDS[i];
            // Id 5 goes to onSettingClick instead of onMenuItemClick; every other id reaches
            // onMenuItemClick with its own id.
            TextView item = addText(context, id == 5 ? listener::onSettingClick : v -> listener.onMenuItemClick(id));
            item.setText(MENU_TITLES[i]);
            items.put(id, item);
        }
        topics = new LinearLayout(context);
        topics.setOrientation(LinearLayout.VERTICAL);
        root.addView(topics);

        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        // The ScrollView takes the stub's index and layout params so it sits exactly where the
        // stub was; without a parent, nothing is attached.
        ViewGroup parent = (ViewGroup) stub.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(stub);
            ViewGroup.LayoutParams params = stub.getLayoutParams();
            parent.removeView(stub);
            parent.addView(scroll, index, params);
        }
        // These run last because they write into views that must already exist.
        refreshUser();
        refreshSign();
        refreshBindState();
    }

    /**
     * Appends a 16sp text row with 10dp vertical padding to root, so the order of calls fixes the
     * order on screen.
     */
    private TextView addText(Context context, View.OnClickListener click) {
        TextView text = new TextView(context);
        text.setTextSize(16);
        int pad = dp(context, 10);
        text.setPadding(0, pad, 0, pad);
        if (click != null) {
            text.setOnClickListener(click);
        }
        root.addView(text);
        return text;
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public void setStyle(MenuStyle style) {
        // A null style or any type other than 1 gives the light look.
        boolean dark = style != null && style.type == 1;
        root.setBackgroundColor(dark ? Color.parseColor("#FF1E1E1E") : Color.WHITE);
        int textColor = dark ? Color.parseColor("#FFDDDDDD") : Color.parseColor("#FF222222");
        // Only direct TextView children of root are recoloured; the topic rows live inside the
        // topics layout and keep their colour.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TextView) {
                ((TextView) root.getChildAt(i)).setTextColor(textColor);
            }
        }
    }

    public void setNewPeopleVisible(boolean visible) {
        newPeople.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty or null title keeps the text already shown.
     */
    public void setCoinShopTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            recharge.setText(title);
        }
    }

    /**
     * The current user's avatar, name, level and coins; "not logged in" without one.
     */
    public void refreshUser() {
        Context context = root.getContext();
        UserInfo user = UserSession.current;
        if (user == null) {
            name.setText(R.string.g6_not_logged_in);
            level.setText("");
            coins.setText("");
            giftCoins.setText("");
            // Clearing the tag lets showAvatar load the same URL again after a new login.
            avatar.setTag(null);
            avatar.setImageDrawable(null);
            return;
        }
        name.setText(user.getDisplayName());
        level.setText(context.getString(R.string.g6_line_vip, user.getVipLevel()));
        coins.setText(context.getString(R.string.g6_line_coins, user.getMoney()));
        giftCoins.setText(context.getString(R.string.g6_line_gift_coins, user.getGiftMoney()));
        showAvatar(user.getHeadUrl());
    }

    /**
     * The tag holds the last requested URL, so asking for it again starts no new load; an empty
     * URL keeps the current image.
     */
    private void showAvatar(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(avatar.getTag())) {
            avatar.setTag(url);
            DrawablePulloverFactory.createDrawablePullover().pullForImageView(url, avatar);
        }
    }

    public void refreshSign() {
        UserInfo user = UserSession.current;
        sign.setText(user != null && user.signedIn ? R.string.g6_sign_done : R.string.g6_sign_now);
    }

    public void refreshBindState() {
        Context context = root.getContext();
        UserInfo user = UserSession.current;
        // The phone number is shown before the e-mail; the bind prompt appears only when neither
        // is present.
        if (user != null && !TextUtils.isEmpty(user.phone)) {
            bind.setText(context.getString(R.string.g6_line_phone, user.phone));
        } else if (user != null && !TextUtils.isEmpty(user.getEmail())) {
            bind.setText(context.getString(R.string.g6_line_email, user.getEmail()));
        } else {
            bind.setText(R.string.g6_menu_bind);
        }
    }

    /**
     * The red dot of a menu item: shown as a mark after its title.
     */
    public void setDot(boolean visible, int menuId) {
        TextView item = items.get(menuId);
        // Returns early when the state is unchanged. The first call for an id always passes,
        // because dots has no entry yet and equals(null) is false.
        if (item == null || Boolean.valueOf(visible).equals(dots.get(menuId))) {
            return;
        }
        dots.put(menuId, visible);
        // Rebuilds the text from the resource title, so repeated calls never add more than one
        // mark.
        CharSequence title = item.getContext().getString(MENU_TITLES[indexOf(menuId)]);
        item.setText(visible ? title + " \u25CF" : title);
    }

    /**
     * Returns -1 for an unknown id; setDot only calls it after items has proven the id exists.
     */
    private static int indexOf(int menuId) {
        for (int i = 0; i < MENU_IDS.length; i++) {
            if (MENU_IDS[i] == menuId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The menu opened or closed: it shows the user as now.
     */
    public void onDrawerChanged() {
        // The same three refreshes the constructor runs, so the menu reflects any login, sign-in
        // or binding made since.
        refreshUser();
        refreshSign();
        refreshBindState();
    }

    /**
     * The quick topics, each opening its page on a tap.
     */
    public void bindTopicQuick(TopicQuickResponse response) {
        // Cleared first so each call replaces the previous topics; a null response leaves the list
        // empty.
        topics.removeAllViews();
        if (response == null || response.topics == null) {
            return;
        }
        for (final ProtocolData.TopicQuickItem topic : response.topics) {
            TextView text = new TextView(root.getContext());
            // Falls back to topicName when the title is empty.
            text.setText(TextUtils.isEmpty(topic.title) ? topic.topicName : topic.title);
            text.setPadding(0, dp(root.getContext(), 8), 0, dp(root.getContext(), 8));
            text.setOnClickListener(v -> {
                ActionRouter.ActivityLauncher launcher = ActionRouter.launcher;
                // The tap does nothing unless a launcher is set, the view sits in an Activity and
                // the topic has an action URL.
                if (launcher != null && v.getContext() instanceof Activity && !TextUtils.isEmpty(topic.detailActionUrl)) {
                    launcher.launch((Activity) v.getContext(), topic.detailActionUrl);
                }
            });
            topics.addView(text);
        }
    }

    /**
     * The user's data as the back end last sent it.
     */
    public void bindUserInfo(GetUserInfoResponse response) {
        if (response == null) {
            return;
        }
        Context context = root.getContext();
        // Falls back to the account name when the nickname is empty; the binding row is not
        // touched here.
        name.setText(TextUtils.isEmpty(response.nickName) ? response.account : response.nickName);
        level.setText(context.getString(R.string.g6_line_vip, response.vipLv));
        coins.setText(context.getString(R.string.g6_line_coins, response.money));
        giftCoins.setText(context.getString(R.string.g6_line_gift_coins, response.giftMoney));
        // Also sets the sign-in row from the response, overriding refreshSign until it runs again.
        sign.setText(response.signIn ? R.string.g6_sign_done : R.string.g6_sign_now);
        showAvatar(response.userHeadImg);
    }
}
