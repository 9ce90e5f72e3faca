package cardstyle;

import com.tormelin.R;

import appkit.ActivityUtils;
import utils.ResourceUtils2;

/**
 * The card styles of PayCardHolder: a chosen card has gold-red amounts, a red price and a framed
 * light background; the others keep dark amounts and the layout's price colour. A large card
 * (style 2) gets a frame twice as wide.
 */
public final class CardStyles {
    private static final int STYLE_LARGE = 2;

    private CardStyles() {
    }

    public static CardStyle create(int style, boolean selected) {
        int stroke = ActivityUtils.dp2px(style == STYLE_LARGE ? 2 : 1);
        if (selected) {
            return new CardStyle(true,
                new int[]{ResourceUtils2.getColor(R.color.pay_card_text_selected_start), ResourceUtils2.getColor(R.color.pay_card_text_selected_end)},
                ResourceUtils2.getColor(R.color.pay_card_price_selected),
                ResourceUtils2.getColor(R.color.pay_card_label),
                R.drawable.pay_card_selected_bg,
                R.drawable.icon_chapter_pay_coin,
                ResourceUtils2.getColor(R.color.pay_card_bg_selected),
                ResourceUtils2.getColor(R.color.pay_card_stroke_selected), stroke,
                ResourceUtils2.getColor(R.color.pay_card_tip_bg));
        }
        int text = ResourceUtils2.getColor(R.color.pay_card_text_normal);
        return new CardStyle(false, new int[]{text, text}, 0,
            ResourceUtils2.getColor(R.color.pay_card_label),
            R.drawable.pay_card_selected_bg,
            R.drawable.icon_chapter_pay_coin,
            ResourceUtils2.getColor(R.color.pay_card_bg_normal), 0, 0,
            ResourceUtils2.getColor(R.color.pay_card_tip_bg));
    }
}
