package cardstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import graphics.DrawableUtils;

/**
 * The colours and backgrounds of one recharge card, chosen or not (see CardStyles): the colours
 * of its amount texts (a gradient), of its price (0 keeps the layout's) and of its label, its
 * coin icon and the backgrounds of the card and of its tip button.
 */
public class CardStyle {
    private final boolean selected;
    private final int[] textColors;
    private final int textColor;
    private final int labelColor;
    private final int selectedBackground;
    private final int iconRes;
    private final int cardColor;
    private final int strokeColor;
    private final int strokeWidth;
    private final int buttonColor;

    public CardStyle(boolean selected, int[] textColors, int textColor, int labelColor, int selectedBackground,
                     int iconRes, int cardColor, int strokeColor, int strokeWidth, int buttonColor) {
        this.selected = selected;
        this.textColors = textColors;
        this.textColor = textColor;
        this.labelColor = labelColor;
        this.selectedBackground = selectedBackground;
        this.iconRes = iconRes;
        this.cardColor = cardColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.buttonColor = buttonColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public int[] getTextColors() {
        return textColors;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    /** The content's background resource while the card is chosen. */
    public int getSelectedBackground() {
        return selectedBackground;
    }

    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(iconRes, context.getTheme());
    }

    public Drawable getCardBackground(Context context, int radius) {
        return DrawableUtils.createRoundRect(context, cardColor, strokeColor, strokeWidth, radius);
    }

    public Drawable getButtonBackground(Context context, int radius) {
        return DrawableUtils.createRoundRect(context, buttonColor, 0, 0, radius);
    }
}
