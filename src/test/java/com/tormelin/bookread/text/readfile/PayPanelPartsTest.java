/*
 * Drives parts of the reader's pay panel under Robolectric with native graphics and the test back
 * end. The parts are the batch discount tips line with its pop-up, the forbidden-cross unlock
 * panel, and the free-card and ad-watch rows of the pay sub-module adapter. Most tests open a
 * reader through ChapterPayTest.open and use TestBackEnd.runUntil to wait for views that appear
 * later. Each test then taps a view and waits for the dialog, fragment or pop-up it should bring
 * up. popupText finds a pop-up by searching the window manager's root views, because pop-ups are
 * windows of their own.
 */
package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.window.PopupContentView;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.ForbiddenCrossBtnVo;
import com.tormelin.netprotocol.data.ForbiddenCrossVo;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.netprotocol.data.SubscribeModuleAdmobAdBanner;
import com.tormelin.netprotocol.response.Action_20018_Response;
import com.tormelin.netprotocol.response.BuyResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The parts of the reader's pay panel on a chapter of the back end that is not bought. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPanelPartsTest {
    @Test
    public void theBatchDiscountLineShowsItsTipsAndATapExplainsThem() throws Exception {
        TextViewerActivity reader = ChapterPayTest.open("8001", 0, 100);
        // The tips line appears only after the chapter's pay data has loaded, so the test waits
        // for it before reading its text.
        TestBackEnd.runUntil(() -> reader.findViewById(R.id.tips_text) != null);
        TextView tips = reader.findViewById(R.id.tips_text);
        assertEquals("Unlock more chapters at once: up to 20% off", tips.getText().toString());

        // The tap opens a pop-up in a separate window, which is why the check goes through
        // popupText rather than the activity's views.
        reader.findViewById(R.id.click_area).performClick();
        assertEquals("The next 3 chapters are 10% off, all the chapters left 20% off.", popupText());
    }

    @Test
    public void theForbidCrossPanelShowsItsOfferAndItsUnlockGoesToTheRechargeItLinks() throws Exception {
        TextViewerActivity reader = ChapterPayTest.open("8004", 1, 5);
        reader.buySingleChapter(null);
        // The wait ends once the chapter's response is the BuyResponse of this buy. The next lines
        // fill in that response's not-enough-amount part.
        TestBackEnd.runUntil(() -> reader.getCurrentBookChapterInfo().response instanceof BuyResponse);
        BookChapterInfo chapter = reader.getCurrentBookChapterInfo();
        // The chapter's refused buy, with a screen that offers its forbidden-cross unlock.
        ForbiddenCrossVo offer = new ForbiddenCrossVo();
        offer.forbiddenCrossBtn = new ForbiddenCrossBtnVo();
        offer.forbiddenCrossBtn.title = "Unlock and read on";
        offer.forbiddenCrossBtn.discount = "-20%";
        // The button links to the same charge URL as the refused buy, so the unlock tap at the end
        // should lead to the recharge half-screen dialog.
        offer.forbiddenCrossBtn.link = chapter.getAmountNotEnough().chargeUrl;
        chapter.getAmountNotEnough().newShopScreen = new Response_20002_NewShopScreen();
        chapter.getAmountNotEnough().newShopScreen.forbiddenCross = offer;

        // The panel inflates through an AsyncViewStub placed in the content view. Its binding
        // stays null until inflation finishes, which is why the wait checks for a binding and a
        // shown unlock button.
        AsyncViewStub stub = new AsyncViewStub(reader, R.layout.layout_chapter_pay_forbid_cross_unlock);
        ((ViewGroup) reader.findViewById(android.R.id.content)).addView(stub);
        ForbidCrossUnlockPanel panel = new ForbidCrossUnlockPanel(stub);
        panel.setData(chapter);
        TestBackEnd.runUntil(() -> panel.binding != null && panel.binding.unlock.isShown());
        assertEquals("Unlock and read on", panel.binding.unlock.getText().toString());
        assertEquals("-20%", panel.binding.discount.getText().toString());
        // The message and the coin count come from the chapter and the back end's balance, not
        // from the offer built above.
        assertEquals("Chapter 2 The City: 20 coins", panel.binding.message.getText().toString());
        assertEquals("5", ((TextView) panel.view.findViewById(R.id.coins)).getText().toString());
        // The reader is in the day theme: restyled, the unlock takes the day text colour and no night layer.
        panel.refresh2();
        assertEquals(Color.WHITE, panel.binding.unlock.getCurrentTextColor());
        assertEquals(View.LAYER_TYPE_NONE, panel.view.getLayerType());

        panel.binding.unlock.performClick();
        // The wait passes only when the latest dialog is a RechargeHalfScreenDialog, the dialog
        // the linked charge URL opens.
        TestBackEnd.runUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeHalfScreenDialog);
    }

    @Test
    public void aFreeReadingCardModuleShowsItsCardWhoseButtonTapsItsRow() throws Exception {
        // A bare activity is enough for the free-card row. The list gets a fixed size of 600 by
        // 800 so it has room to lay out its row.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(600, 800));
        PayInfoSubModuleAdapter adapter = new PayInfoSubModuleAdapter(activity, false, null, null, null);
        List<View> tapped = new ArrayList<>();
        // Each tapped view is recorded, so the test can read back which module the view was tagged
        // with.
        adapter.setItemClickListener(tapped::add);
        list.setAdapter(adapter);
        SubscribeModule module = new SubscribeModule();
        // Style 3 together with a cardFree part selects the free reading card row.
        module.style = 3;
        module.cardFree = new CardFreeBearLimit();
        module.cardFree.timesTitle = "Read free for 7 days";
        module.cardFree.subTitle = "Every chapter of every book";
        module.cardFree.btnTitle = "Get it";
        adapter.setDataArray(Collections.singletonList(module));
        // Idling the main looper lets the adapter's update run. The explicit measure and layout at
        // 600 by 800 then make the list create and bind its row.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        TestBackEnd.runUntil(() -> list.findViewById(R.id.times_title) != null);

        TextView title = list.findViewById(R.id.times_title);
        assertEquals("Read free for 7 days", title.getText().toString());
        list.findViewById(R.id.action).performClick();
        assertEquals(1, tapped.size());
        // The tapped view carries its module under the style_click_wrap_data tag, which is how the
        // listener can tell which row was tapped.
        assertEquals(module, tapped.get(0).getTag(R.id.style_click_wrap_data));
    }

    @Test
    public void anAdWatchModuleShowsItsOfferAndItsButtonOpensTheReadersWatch() throws Exception {
        // This test needs the reader, because the ad-watch button opens the reader's watch-ad
        // dialog through the reader's fragment manager.
        TextViewerActivity reader = ChapterPayTest.open("8004", 1, 5);
        RecyclerView list = new RecyclerView(reader);
        list.setLayoutManager(new LinearLayoutManager(reader));
        ((ViewGroup) reader.findViewById(android.R.id.content)).addView(list, new ViewGroup.LayoutParams(600, 800));
        PayInfoSubModuleAdapter adapter = new PayInfoSubModuleAdapter(reader, false, null, null, null);
        list.setAdapter(adapter);
        SubscribeModule module = new SubscribeModule();
        // Style 4 together with an admobAdBanner part selects the ad-watch row. The row's link is
        // taken from the chapter's own ad data, so the tap opens the same watch as the reader
        // would.
        module.style = 4;
        module.admobAdBanner = new SubscribeModuleAdmobAdBanner();
        module.admobAdBanner.titleFirstLine = "Watch an ad";
        module.admobAdBanner.btnTitle = "Watch";
        module.admobAdBanner.maxWatchNum = 3;
        module.admobAdBanner.showType = 1;
        module.admobAdBanner.ndactionLink = ((Action_20018_Response) reader.getCurrentBookChapterInfo().response).admobAdNew.ndactionLink;
        adapter.setDataArray(Collections.singletonList(module));
        TestBackEnd.runUntil(() -> list.findViewById(R.id.watch_button) != null);
        assertEquals("Watch", ((TextView) list.findViewById(R.id.button_text)).getText().toString());

        list.findViewById(R.id.watch_button).performClick();
        // The wait passes once a fragment tagged WATCH_AD_DIALOG has been added to the reader.
        TestBackEnd.runUntil(() -> reader.getSupportFragmentManager().findFragmentByTag("WATCH_AD_DIALOG") != null);
    }

    /** The text of the pop-up on the screen (a window of its own), or null. */
    static String popupText() {
        // Pop-ups are separate windows, so the search covers every root view the window manager
        // knows instead of the activity's view tree.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View content = windows.getRootView(name);
            // Only the first child is followed at each level, so a PopupContentView is found only
            // when it lies on that first-child path of its root.
            while (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
                content = ((ViewGroup) content).getChildAt(0);
            }
            // The first root whose innermost first child is a PopupContentView wins, and null
            // means no such window is open.
            if (content instanceof PopupContentView) {
                return ((PopupContentView) content).getText().toString();
            }
        }
        return null;
    }
}
