/*
 * Builds and shows a plain tip dialog for a recharge card. show collects up to four message lines
 * in a fixed order and joins them through line, so no break leads the text. It then shows them
 * under the card's title with one OK button, whose null listener just closes the dialog.
 */
package com.tormelin.bookread.text.readfile;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.R;
import com.tormelin.netprotocol.data.CardInfo;

import utils.MoneyFormatter;

/**
 * The tip of a recharge card: what it gives at once (coins, gift coins, free reading time) and
 * its price per day, under the card's title; each line only where the card has it.
 */
public final class ChargeRewardDialog {
    private ChargeRewardDialog() {
    }

    public static AlertDialog show(AppCompatActivity activity, CardInfo card) {
        // Returns null instead of showing on a closing screen, so callers must allow for getting
        // no dialog.
        if (activity == null || card == null || activity.isFinishing()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // The line shows when the amount is positive or its text is set, so a zero amount that has
        // a text still gets a line.
        if (card.atOnceGetMoney > 0 || !isEmpty(card.atOnceGetMoneyStr)) {
            line(text, activity.getString(R.string.charge_reward_money,
                MoneyFormatter.format(card.atOnceGetMoney, card.atOnceGetMoneyStr)));
        }
        if (card.atOnceGetGift > 0 || !isEmpty(card.atOnceGetGiftStr)) {
            line(text, activity.getString(R.string.charge_reward_gift,
                MoneyFormatter.format(card.atOnceGetGift, card.atOnceGetGiftStr)));
        }
        if (!isEmpty(card.totalFreeCardStr)) {
            line(text, activity.getString(R.string.charge_reward_free_card, card.totalFreeCardStr));
        }
        if (!isEmpty(card.avgPriceForDayStr)) {
            line(text, card.avgPriceForDayStr);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setTitle(card.title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .create();
        dialog.show();
        return dialog;
    }

    /**
     * Adds a newline only between lines: appending "A" and then "B" gives "A\nB", with no leading
     * break.
     */
    private static void line(StringBuilder text, String line) {
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
