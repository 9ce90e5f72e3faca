/*
 * Tests that HomeMenuView builds its menu in code when given an AsyncViewStub with layout id 0
 * inside a drawer. A ScrollView takes the stub's slot and holds a list whose text rows show the
 * current user's name and coins. The user comes from the static UserSession, set before the menu
 * is built and cleared after each test. Taps reach the MenuListener, and setDot marks the Messages
 * row.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.frame.inflate.AsyncViewStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import account.UserInfo;
import account.UserSession;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuViewTest {
    @After
    public void logOut() {
        // UserSession is static, so the user set here would otherwise remain for later tests.
        UserSession.setCurrent(null);
    }

    @Test
    public void menuShowsTheUserAndSendsItsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout drawer = new FrameLayout(activity);
        // Layout id 0 means no layout resource is given to the stub; the assertions below show
        // that the menu's views replace the stub.
        AsyncViewStub stub = new AsyncViewStub(activity, 0);
        drawer.addView(stub);
        UserInfo user = new UserInfo();
        user.userId = 7;
        user.nickName = "Ann";
        user.money = 120;
        // The user is set before the menu is constructed, so the name and coins shown are this
        // user's.
        UserSession.setCurrent(user);
        List<Integer> taps = new ArrayList<>();
        HomeMenuView menu = new HomeMenuView(stub, new HomeMenuView.MenuListener() {
            // Only the taps under test are recorded: menu items by their id, the coins row as -1
            // and settings as 5.
            @Override public void onMenuItemClick(int menuId) { taps.add(menuId); }
            @Override public void onExpClick(View v) { }
            @Override public void onFreeCoinClick(View v) { }
            @Override public void onCoinClick(View v) { taps.add(-1); }
            @Override public void onBindClick(View v) { }
            @Override public void onSettingClick(View v) { taps.add(5); }
            @Override public void onAvatarClick(View v) { }
            @Override public void onRechargeClick(View v) { }
            @Override public void onSignInClick(View v) { }
        });

        assertTrue(drawer.getChildAt(0) instanceof ScrollView);
        ViewGroup items = (ViewGroup) ((ScrollView) drawer.getChildAt(0)).getChildAt(0);
        List<TextView> texts = new ArrayList<>();
        // Only TextView children are collected, in order, so the indices used below count text
        // rows alone.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView) {
                texts.add((TextView) items.getChildAt(i));
            }
        }
        assertEquals("Ann", texts.get(0).getText().toString());
        // Row 3 shows the coin balance as "Coins: " followed by the user's money, 120 here.
        assertEquals("Coins: 120", texts.get(3).getText().toString());

        // setDot(true, 3) marks the menu item with id 3, which the label check below shows is the
        // Messages row.
        menu.setDot(true, 3);
        TextView messages = null;
        for (TextView text : texts) {
            // Matched by prefix because the dot changes the label; the last match in the list is
            // kept.
            if (text.getText().toString().startsWith("Messages")) {
                messages = text;
            }
        }
        // The dot is appended to the label as a space followed by a filled circle.
        assertEquals("Messages \u25CF", messages.getText().toString());
        messages.performClick();
        texts.get(3).performClick();
        // The Messages tap reports 3, the same id passed to setDot, and the coins tap reports -1.
        assertEquals(List.of(3, -1), taps);
    }
}
