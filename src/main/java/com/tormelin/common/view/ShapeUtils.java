package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.personal.SimpleUrlSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShapeUtils {
    /** A figure in a text: digits, with the separators of a price (1,200 / 0.99). */
    private static final Pattern PRICE = Pattern.compile("\\d+(?:[.,]\\d+)*");

    private ShapeUtils() {
    }

    /**
     * Gives a text view the look of the app's main button: a rounded fill in the accent colour.
     */
    public static void applyButtonStyle(TextView view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(view.getResources().getColor(R.color.button_main, null));
        shape.setCornerRadius(view.getResources().getDimension(R.dimen.button_corner));
        view.setBackground(shape);
        view.setTextColor(view.getResources().getColor(R.color.button_main_text, null));
    }

    /** The action button of a pay window: a pill in the accent colour, dimmed at night. */
    public static void setActionStyle(TextView view, boolean dayMode, float radius) {
        int color = view.getResources().getColor(R.color.uniform_button_normal, null);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(dayMode ? color : dim(color));
        shape.setCornerRadius(radius);
        view.setBackground(shape);
        view.setTextColor(dayMode ? Color.WHITE : Color.parseColor("#b3ffffff"));
    }

    /** A pill of the height given in the accent colour (darker at night). */
    /** A left-to-right gradient of colors with round corners of radius. */
    public static GradientDrawable roundGradient(int radius, int[] colors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createRoundButton(Context context, boolean night, int height) {
        int color = context.getResources().getColor(R.color.uniform_button_normal, null);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(night ? dim(color) : color);
        shape.setCornerRadius(height / 2f);
        return shape;
    }

    /** A rounded shape of the radius given, filled in the accent colour (darker at night). */
    public static GradientDrawable createRoundDrawable(Context context, boolean dayMode, int radius) {
        int color = context.getResources().getColor(R.color.uniform_button_normal, null);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(dayMode ? color : dim(color));
        shape.setCornerRadius(radius);
        return shape;
    }

    /** The first figure (price) in the text, found by the matcher's find(). */
    public static Matcher matchPrice(CharSequence text) {
        return PRICE.matcher(text == null ? "" : text);
    }

    /**
     * An original coin count as the pay panels put it after the price: grouped (1200 gives 1,200)
     * and marked between [ and ] for applySpan to style.
     */
    public static String formatCoins(String coins) {
        if (coins == null) {
            return "";
        }
        String trimmed = coins.trim();
        try {
            return "[" + String.format(Locale.US, "%,d", Long.parseLong(trimmed)) + "]";
        } catch (NumberFormatException e) {
            return "[" + trimmed + "]";
        }
    }

    /**
     * The text with its marked part of the index given (0 the first; -1 none) in the style. A part
     * is marked between [ and ] (the brackets go), or by an earlier applySpan, so that a second
     * style can go on the same part.
     */
    public static CharSequence applySpan(CharSequence text, resource.TextSpans.SpanStyle style, int index) {
        if (text == null || index < 0 || style == null) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        java.util.List<int[]> parts = new java.util.ArrayList<>();
        for (MarkSpan mark : builder.getSpans(0, builder.length(), MarkSpan.class)) {
            parts.add(new int[]{builder.getSpanStart(mark), builder.getSpanEnd(mark), 0});
        }
        String plain = builder.toString();
        int from = 0;
        while (true) {
            int open = plain.indexOf('[', from);
            int close = open < 0 ? -1 : plain.indexOf(']', open + 1);
            if (close < 0) {
                break;
            }
            parts.add(new int[]{open, close + 1, 1});
            from = close + 1;
        }
        java.util.Collections.sort(parts, (a, b) -> a[0] - b[0]);
        if (index >= parts.size()) {
            return text;
        }
        int[] part = parts.get(index);
        int start = part[0];
        int end = part[1];
        if (part[2] == 1) {
            builder.delete(end - 1, end);
            builder.delete(start, start + 1);
            end -= 2;
            builder.setSpan(new MarkSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.color != 0) {
            builder.setSpan(new ForegroundColorSpan(style.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.textSize > 0) {
            builder.setSpan(new AbsoluteSizeSpan(style.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.typeface != Typeface.NORMAL) {
            builder.setSpan(new StyleSpan(style.typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.strikeThrough) {
            builder.setSpan(new android.text.style.StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** The text with its parts between [ and ] in the style's colour, the brackets gone. */
    public static CharSequence buildSpan(String text, z4.TextSpanHelper.SpanStyle style) {
        return z4.TextSpanHelper.build(text, style);
    }

    /**
     * The text with the figures in it styled: the colour given (0 keeps the text's), underlined,
     * bold, and at the size given in pixels (0 keeps it).
     */
    public static CharSequence styleText(Context context, CharSequence text, int color, boolean underline, boolean bold, int textSize) {
        if (TextUtils.isEmpty(text)) {
            return text == null ? "" : text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = PRICE.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (color != 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (underline) {
                builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (textSize > 0) {
                builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static CharSequence styleText(Context context, String text, int color, boolean underline, boolean bold, int textSize) {
        return styleText(context, (CharSequence) text, color, underline, bold, textSize);
    }

    public static CharSequence styleText(Context context, Spanned text, int color, boolean underline, boolean bold, int textSize) {
        return styleText(context, (CharSequence) text, color, underline, bold, textSize);
    }

    /** As styleText; with html the text is read as HTML first. */
    public static CharSequence buildText(Context context, String text, int color, boolean underline, boolean bold, int textSize, boolean html) {
        CharSequence source = text == null ? "" : (html ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : text);
        return styleText(context, source, color, underline, bold, textSize);
    }

    /**
     * The text with the drawable put in at the index (at its own bounds, or its intrinsic size where
     * it has none), with a space before it where asked, centred on the text or on its baseline.
     */
    public static CharSequence appendImage(CharSequence text, int index, Drawable drawable, Rect bounds, boolean spaceBefore, boolean center) {
        return insertImage(text, index, drawable, bounds, spaceBefore, center, false);
    }

    public static CharSequence insertDrawable(String text, int index, Drawable drawable, Rect bounds, boolean spaceBefore, boolean center) {
        return insertImage(text, index, drawable, bounds, spaceBefore, center, false);
    }

    /** As appendImage at the drawable's own bounds, with a space after it where asked. */
    public static CharSequence appendIcon(CharSequence text, int index, Drawable drawable, boolean spaceBefore, boolean center, boolean spaceAfter) {
        return insertImage(text, index, drawable, null, spaceBefore, center, spaceAfter);
    }

    public static CharSequence buildImageSpanText(String text, int index, Drawable drawable, boolean spaceBefore, boolean center, boolean spaceAfter) {
        return insertImage(text, index, drawable, null, spaceBefore, center, spaceAfter);
    }

    private static CharSequence insertImage(CharSequence text, int index, Drawable drawable, Rect bounds,
                                            boolean spaceBefore, boolean center, boolean spaceAfter) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (drawable == null) {
            return builder;
        }
        if (bounds != null) {
            drawable.setBounds(bounds);
        } else if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        int at = Math.max(0, Math.min(index, builder.length()));
        String inserted = (spaceBefore ? " " : "") + "\uFFFC" + (spaceAfter ? " " : "");
        builder.insert(at, inserted);
        int imageAt = at + (spaceBefore ? 1 : 0);
        int align = center ? DynamicDrawableSpan.ALIGN_CENTER : DynamicDrawableSpan.ALIGN_BASELINE;
        builder.setSpan(new ImageSpan(drawable, align), imageAt, imageAt + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The HTML with each of its links handing its url to the listener; without a listener the links
     * open as web links do.
     */
    public static SpannableStringBuilder parseLinkHtml(Context context, String html, SimpleUrlSpan.OnUrlClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        if (listener != null) {
            for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
                int start = builder.getSpanStart(span);
                int end = builder.getSpanEnd(span);
                builder.removeSpan(span);
                builder.setSpan(new SimpleUrlSpan(span.getURL(), listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Shows the HTML in the view with its links tappable, in the link colour given, underlined or
     * not.
     */
    public static void setLinkText(Context context, TextView view, String html, SimpleUrlSpan.OnUrlClickListener listener, int linkColor, boolean underline) {
        SpannableStringBuilder builder = parseLinkHtml(context, html, listener);
        if (!underline) {
            builder.setSpan(new NoUnderlineSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        view.setText(builder);
        view.setLinkTextColor(linkColor);
        view.setHighlightColor(Color.TRANSPARENT);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setHtmlText(Context context, TextView view, String html, SimpleUrlSpan.OnUrlClickListener listener, int linkColor) {
        setLinkText(context, view, html, listener, linkColor, true);
    }

    /** Marks a part that applySpan has styled, so that a later call finds it again. */
    private static final class MarkSpan {
    }

    /** Takes the underline off the links it covers (it is drawn after them). */
    private static final class NoUnderlineSpan extends CharacterStyle {
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setUnderlineText(false);
        }
    }

    /** The colour at 60% of its brightness, for night mode. */
    private static int dim(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 3 / 5, Color.green(color) * 3 / 5, Color.blue(color) * 3 / 5);
    }

    /** The text with the drawable after it, a space between, centred on the text. */
    public static CharSequence asDrawableText(CharSequence text, Drawable drawable) {
        return appendIcon(text, text == null ? 0 : text.length(), drawable, true, true, false);
    }

    /** The main button's look (applyButtonStyle) with corners of radius px, or dimmed when not dayMode. */
    public static void applyStyle(TextView view, boolean dayMode, int radius) {
        setActionStyle(view, dayMode, radius);
    }
}
