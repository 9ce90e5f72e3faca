/*
 * Checks pay-page pieces one at a time, each on Robolectric's application context with its own
 * input. Covered are Response_50037 reading coupon records, SelectableListAdapter keeping a pick
 * across data changes, and generated pay-layout bindings. Also covered are ItemIds.resolve
 * choosing an item id, MixingAreaMerger flattening recharge groups, AutoPayConfirmDialog passing
 * its switch to its callback, and TextSpanHelper sizing a price's amount.
 */
package com.tormelin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tormelin.netprotocol.AnswerBytes.cat;
import static com.tormelin.netprotocol.AnswerBytes.i32;
import static com.tormelin.netprotocol.AnswerBytes.i64;
import static com.tormelin.netprotocol.AnswerBytes.str;

import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.netprotocol.response.Response_50037;
import com.tormelin.zone.adapter.SelectableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import span.TextSpanHelper;

/**
 * The pay pages' own rules: the coupon answer, the pick of the coupon list and the price text.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {
    /**
     * Each coupon is its field bytes prefixed with their length, so the reader can tell where one
     * record ends. The last field is the money with a minus sign, so "10" gives "-10".
     */
    private static byte[] coupon(long id, String money, int needCharge) {
        byte[] body = cat(i64(id), str(money), str("Coupon"), str("for a recharge"), str("2026-12-31"),
                str("2026-12-31 23:59"), i32(needCharge), str(""), str("-" + money));
        return cat(i32(body.length), body);
    }

    @Test
    public void couponAnswerListsEachCoupon() {
        // Result code 10000, a message, a count of 2, then the two length-prefixed coupons, which
        // are read back in order.
        byte[] answer = cat(i32(10000), str(""), i32(2), coupon(7L, "5", 500), coupon(9L, "10", 1000));
        Response_50037 response = new Response_50037(answer);

        assertEquals(10000, response.resultState);
        assertEquals(2, response.items.size());
        assertEquals(7L, response.items.get(0).iD);
        assertEquals("10", response.items.get(1).money);
        assertEquals(1000, response.items.get(1).needCharge);
        assertEquals("-10", response.items.get(1).couponRemark);
    }

    @Test
    public void couponListKeepsItsPickOnlyWhileTheListHoldsIt() {
        // Only createViewHolder is supplied: each row is a plain TextView showing the item's text.
        SelectableListAdapter<String, SelectableListAdapter.ViewHolderBase<String>> adapter =
                new SelectableListAdapter<String, SelectableListAdapter.ViewHolderBase<String>>(RuntimeEnvironment.getApplication(), null, 0) {
                    @Override
                    public ViewHolderBase<String> createViewHolder(ViewGroup parent, int type) {
                        final TextView view = new TextView(context);
                        return new ViewHolderBase<String>(view) {
                            @Override
                            public void bindData(String item) {
                                view.setText(item);
                            }
                        };
                    }
                };
        adapter.setDataArray(Arrays.asList("a", "b"));
        // Picking "b" while the list holds it makes getSelectItems return exactly ["b"].
        adapter.setSelectItem("b");
        assertEquals(Collections.singletonList("b"), adapter.getSelectItems());
        // With no view to reuse, the adapter builds a holder, and the row returned is that
        // holder's TextView bound to item 1.
        View row = adapter.getView(1, null, null);
        assertEquals("b", ((TextView) row).getText().toString());

        // New data that still holds "b" keeps it picked; data without it drops the pick and leaves
        // getSelectItems empty.
        adapter.setDataArray(Arrays.asList("b", "c"));
        assertTrue(adapter.isSelected("b"));
        adapter.setDataArray(Collections.singletonList("c"));
        assertTrue(adapter.getSelectItems().isEmpty());
    }

    @Test
    public void payPanelLayoutsBindTheirViews() {
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication());
        // Inflating each generated binding fails if its layout lacks a view the binding expects;
        // the asserts then check a nested and a top-level view.
        com.tormelin.databinding.LayoutCoinShop590LayoutBinding panel = com.tormelin.databinding.LayoutCoinShop590LayoutBinding.inflate(inflater);
        assertTrue(panel.policyLayout.policyText.findViewById(com.tormelin.R.id.policy1) != null);
        com.tormelin.databinding.LayoutPanelRightsBinding rights = com.tormelin.databinding.LayoutPanelRightsBinding.inflate(inflater);
        assertEquals(com.tormelin.R.id.btn_sign_in, rights.btnSignIn.getId());
        com.tormelin.databinding.ListItemPayStubTabV726Binding tab = com.tormelin.databinding.ListItemPayStubTabV726Binding.inflate(inflater);
        assertTrue(tab.payIcon != null);
    }

    @Test
    public void anOfferPricesTheItemThatOneOfItsPayMethodsSells() {
        com.tormelin.netprotocol.data.ChargeItemOther google = new com.tormelin.netprotocol.data.ChargeItemOther();
        google.itemId = "coins_499";
        com.tormelin.netprotocol.data.ChargeItemOther hidden = new com.tormelin.netprotocol.data.ChargeItemOther();
        hidden.itemId = "coins_hidden";
        hidden.isHide = true;

        // resolve returns the asked id when a listed item has it. For an id no item has, the test
        // expects the visible coins_499, not the hidden item. With a null list, the asked id comes
        // back.
        assertEquals("coins_499", com.ralmetix.PayUtils.ItemIds.resolve("coins_499", Arrays.asList(hidden, google)));
        assertEquals("coins_499", com.ralmetix.PayUtils.ItemIds.resolve("other", Arrays.asList(hidden, google)));
        assertEquals("other", com.ralmetix.PayUtils.ItemIds.resolve("other", null));
    }

    @Test
    public void theCoinShopShowsItsGroupsEntriesInOrder() {
        com.tormelin.netprotocol.data.RechargeGroupVo first = new com.tormelin.netprotocol.data.RechargeGroupVo();
        com.tormelin.netprotocol.data.RechargeMixingAreaVo a = new com.tormelin.netprotocol.data.RechargeMixingAreaVo();
        com.tormelin.netprotocol.data.RechargeMixingAreaVo b = new com.tormelin.netprotocol.data.RechargeMixingAreaVo();
        first.mixingArea = Arrays.asList(a, null);
        com.tormelin.netprotocol.data.RechargeGroupVo second = new com.tormelin.netprotocol.data.RechargeGroupVo();
        second.mixingArea = Collections.singletonList(b);

        // merge flattens each group's mixingArea in group order and skips null groups and null
        // entries: [a, null], null, [b] gives [a, b].
        assertEquals(Arrays.asList(a, b), recharge.MixingAreaMerger.INSTANCE.merge(Arrays.asList(first, null, second)));
    }

    @Test
    public void autoPayConfirmHandsOnTheSwitch() {
        androidx.appcompat.app.AppCompatActivity activity = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // Slot 0 marks that onConfirm ran and slot 1 holds its value; an array lets the anonymous
        // callback write both.
        final boolean[] confirmed = new boolean[2];
        androidx.appcompat.app.AlertDialog dialog = com.tormelin.bookread.text.readfile.autopay.AutoPayConfirmDialog.INSTANCE.show(activity,
                new com.tormelin.bookread.text.readfile.autopay.AutoPayConfirmDialog.Config(),
                new com.tormelin.bookread.text.readfile.autopay.AutoPayConfirmDialog.AutoPayCallback() {
                    @Override
                    public void onSelectChanged(boolean isSelected) {
                    }

                    @Override
                    public void onConfirm(boolean isAutoPayOn) {
                        confirmed[0] = true;
                        confirmed[1] = isAutoPayOn;
                    }

                    @Override
                    public void onClose() {
                    }
                });
        // Idling the main looper after the click runs any posted work before the asserts; a
        // default Config hands on a switch that is on.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(confirmed[0]);
        assertTrue(confirmed[1]);
    }

    @Test
    public void priceTextEnlargesItsAmount() {
        // Scale 1.7 goes to exactly one RelativeSizeSpan, covering the amount "4.99" and leaving
        // the text around it at normal size.
        CharSequence text = TextSpanHelper.createPriceSpan(RuntimeEnvironment.getApplication(), "US$ 4.99 / month", 1.7f, 0, 0xffffffff);
        Spanned spanned = (Spanned) text;
        RelativeSizeSpan[] sizes = spanned.getSpans(0, text.length(), RelativeSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals("4.99", text.subSequence(spanned.getSpanStart(sizes[0]), spanned.getSpanEnd(sizes[0])).toString());
        // Text with no digits comes back from createCoinSpan unchanged.
        assertEquals("no number", TextSpanHelper.createCoinSpan(RuntimeEnvironment.getApplication(), "no number", 1.5f, 0, 0).toString());
    }
}
