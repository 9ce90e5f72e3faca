/*
 * Keeps all the reader's settings in one object shared by the whole process, stored in the
 * "read_setting" SharedPreferences. getInstance creates a SettingContent, loads it and keeps it,
 * so SettingManager and SettingContent hand out the same instance. Other code reads and writes the
 * public fields directly; those changes are stored only when save runs. Most setters call save
 * right away, and save writes every value, not just the one that changed. Colours come from fixed
 * tables chosen by theme or note index and night mode, and an index out of range falls back to
 * entry 0.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.ApplicationInit;

/**
 * The reader's settings: page turning, text layout, themes and day or night mode. Every value is
 * kept in the "read_setting" preferences; the public fields hold the values that the reader reads
 * and writes directly, and are saved by {@link #save()}.
 */
public class SettingManager {

    public static final String PREFS_NAME = "read_setting";

    /** Background and text colours of each reading theme, by theme index. */
    private static final int[] THEME_BACKGROUNDS = {0xFFF6F1E7, 0xFFFFFFFF, 0xFFE3EDCD, 0xFFF3E0C4, 0xFFDCE6F2};
    /**
     * The three theme tables share indices. themeIndex checks only against THEME_BACKGROUNDS'
     * length, so all three tables must stay the same length.
     */
    private static final int[] THEME_TEXT_COLORS = {0xFF333333, 0xFF222222, 0xFF2C3A21, 0xFF4A3826, 0xFF26334A};
    private static final int[] THEME_COLORS = {0xFFFF7A2E, 0xFFFF5A5A, 0xFF5BA049, 0xFFB8834E, 0xFF4F7FD0};
    /**
     * Used instead of the theme tables whenever nightMode is 1, whatever the theme.
     */
    public static final int NIGHT_BACKGROUND = 0xFF121212;
    public static final int NIGHT_TEXT_COLOR = 0xFF6B6B6B;
    private static final int NIGHT_THEME_COLOR = 0xFF9A5A35;
    /** The note highlight colours the note menu offers, by index. */
    private static final int[] NOTE_COLORS = {0xFFFFD54F, 0xFF81C784, 0xFF64B5F6, 0xFFF48FB1};

    /**
     * Created lazily in getInstance and never replaced. load and restoreDefaults refresh it in
     * place.
     */
    private static SettingManager instance;

    public int pagingMode;
    public boolean pagingEnabled;
    public int pageTurnType;
    public int pageTurnMode;
    public int pageMode;
    public int pageStyle;
    public int turnMode;
    public int viewMode;
    public int readMode;
    public int rollMode;
    public int pageRenderMode;
    public int displayInfoMode;
    public int chapterEndPraiseMode;
    public int intervalChapterNum;
    public boolean scrollMode;
    public boolean volumeKeyTurnPage;
    public boolean pageOverRoll;
    public boolean batteryTipEnabled;
    public boolean hasNewMessage;
    public boolean defaultTrue;
    /**
     * Not stored, so each new instance starts with it false. This class only sets it
     * (restoreDefaults, setNightMode) and never clears it.
     */
    public boolean settingChanged;
    /**
     * Not stored either. In this file it is written only by outside code.
     */
    public boolean needRefresh;

    /**
     * 1 means night; any other value means day, as isNightMode reads it.
     */
    private int nightMode;
    private int theme;
    private int fontSize;
    private int textSizeLevel;
    private int lineSpacing;
    private int paragraphSpacing;
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomPadding;
    private String fontName;
    private int noteColorIndex;
    private int bookSettingMode;
    private int statusBarMode;
    private int requestMode;
    private int readStyle;
    private int readDirection;
    private int batchBuyMode;
    private int autoScrollType;
    private int autoScrollSpeed;
    private int scrollType;
    private boolean fullScreen;
    private boolean showStatusBar;
    private boolean autoBrightness;
    private boolean paragraphMark;
    private boolean thoughtsDisabled;
    private boolean coinPackShown;
    private boolean animationDisabled;
    private boolean pageTurnFrame;
    /** Whether the paragraph comments show in the text. */
    private boolean paraCommentOpen;
    /** The open book's subscription (1 subscribed to updates). */
    public int bookSubscribeStatus;
    /** A touch on the page was taken by a view of the page; cleared as the finger lifts. */
    public boolean touchHandled;
    /**
     * Created lazily and cached. It is not stored in the preferences.
     */
    private Typeface italicTypeface;

    /**
     * Synchronized so that SettingHelper's background init and a main-thread caller cannot each
     * build an instance. It builds a SettingContent rather than the base type, which is what lets
     * SettingContent.getInstance cast the result.
     */
    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            SettingContent content = new SettingContent();
            // The instance is loaded before it is stored in instance, so no caller ever sees
            // fields that are still zero.
            content.load();
            instance = content;
        }
        return instance;
    }

    /**
     * Looked up on every call. The platform returns the same preferences object for the same name,
     * so repeated lookups are cheap.
     */
    private static SharedPreferences prefs() {
        return ApplicationInit.app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Reads every setting from the preferences; a missing one takes its default. */
    public void load() {
        // Each default here is what a fresh install or restoreDefaults gets. The key strings must
        // match the ones save uses, or a value would be written under one name and read under
        // another.
        SharedPreferences p = prefs();
        pagingMode = p.getInt("pagingMode", 1);
        pagingEnabled = p.getBoolean("pagingEnabled", true);
        pageTurnType = p.getInt("pageTurnType", 1);
        pageTurnMode = p.getInt("pageTurnMode", 1);
        pageMode = p.getInt("pageMode", 1);
        pageStyle = p.getInt("pageStyle", 0);
        turnMode = p.getInt("turnMode", 1);
        viewMode = p.getInt("viewMode", 0);
        readMode = p.getInt("readMode", 0);
        rollMode = p.getInt("rollMode", 0);
        pageRenderMode = p.getInt("pageRenderMode", 0);
        displayInfoMode = p.getInt("displayInfoMode", 0);
        chapterEndPraiseMode = p.getInt("chapterEndPraiseMode", 0);
        intervalChapterNum = p.getInt("intervalChapterNum", 0);
        scrollMode = p.getBoolean("scrollMode", false);
        volumeKeyTurnPage = p.getBoolean("volumeKeyTurnPage", true);
        pageOverRoll = p.getBoolean("pageOverRoll", false);
        batteryTipEnabled = p.getBoolean("batteryTipEnabled", true);
        hasNewMessage = p.getBoolean("hasNewMessage", false);
        defaultTrue = p.getBoolean("defaultTrue", true);
        nightMode = p.getInt("nightMode", 0);
        theme = p.getInt("theme", 0);
        fontSize = p.getInt("fontSize", 18);
        textSizeLevel = p.getInt("textSizeLevel", 6);
        lineSpacing = p.getInt("lineSpacing", 10);
        paragraphSpacing = p.getInt("paragraphSpacing", 16);
        leftMargin = p.getInt("leftMargin", 20);
        rightMargin = p.getInt("rightMargin", 20);
        topMargin = p.getInt("topMargin", 12);
        bottomPadding = p.getInt("bottomPadding", 12);
        fontName = p.getString("fontName", "default");
        noteColorIndex = p.getInt("noteColorIndex", 0);
        bookSettingMode = p.getInt("bookSettingMode", 0);
        statusBarMode = p.getInt("statusBarMode", 0);
        requestMode = p.getInt("requestMode", 0);
        readStyle = p.getInt("readStyle", 0);
        readDirection = p.getInt("readDirection", 0);
        batchBuyMode = p.getInt("batchBuyMode", 0);
        autoScrollType = p.getInt("autoScrollType", 0);
        autoScrollSpeed = p.getInt("autoScrollSpeed", 50);
        scrollType = p.getInt("scrollType", 0);
        fullScreen = p.getBoolean("fullScreen", true);
        showStatusBar = p.getBoolean("showStatusBar", true);
        autoBrightness = p.getBoolean("autoBrightness", true);
        paragraphMark = p.getBoolean("paragraphMark", true);
        thoughtsDisabled = p.getBoolean("thoughtsDisabled", false);
        coinPackShown = p.getBoolean("coinPackShown", false);
        animationDisabled = p.getBoolean("animationDisabled", false);
        pageTurnFrame = p.getBoolean("pageTurnFrame", false);
        paraCommentOpen = p.getBoolean("paraCommentOpen", true);
    }

    /** Writes every setting back to the preferences. */
    public void save() {
        // Every field is written on each call. apply updates the in-memory preferences at once and
        // writes to disk in the background, so a load right afterwards already sees the new
        // values.
        prefs().edit()
                .putInt("pagingMode", pagingMode)
                .putBoolean("pagingEnabled", pagingEnabled)
                .putInt("pageTurnType", pageTurnType)
                .putInt("pageTurnMode", pageTurnMode)
                .putInt("pageMode", pageMode)
                .putInt("pageStyle", pageStyle)
                .putInt("turnMode", turnMode)
                .putInt("viewMode", viewMode)
                .putInt("readMode", readMode)
                .putInt("rollMode", rollMode)
                .putInt("pageRenderMode", pageRenderMode)
                .putInt("displayInfoMode", displayInfoMode)
                .putInt("chapterEndPraiseMode", chapterEndPraiseMode)
                .putInt("intervalChapterNum", intervalChapterNum)
                .putBoolean("scrollMode", scrollMode)
                .putBoolean("volumeKeyTurnPage", volumeKeyTurnPage)
                .putBoolean("pageOverRoll", pageOverRoll)
                .putBoolean("batteryTipEnabled", batteryTipEnabled)
                .putBoolean("hasNewMessage", hasNewMessage)
                .putBoolean("defaultTrue", defaultTrue)
                .putInt("nightMode", nightMode)
                .putInt("theme", theme)
                .putInt("fontSize", fontSize)
                .putInt("textSizeLevel", textSizeLevel)
                .putInt("lineSpacing", lineSpacing)
                .putInt("paragraphSpacing", paragraphSpacing)
                .putInt("leftMargin", leftMargin)
                .putInt("rightMargin", rightMargin)
                .putInt("topMargin", topMargin)
                .putInt("bottomPadding", bottomPadding)
                .putString("fontName", fontName)
                .putInt("noteColorIndex", noteColorIndex)
                .putInt("bookSettingMode", bookSettingMode)
                .putInt("statusBarMode", statusBarMode)
                .putInt("requestMode", requestMode)
                .putInt("readStyle", readStyle)
                .putInt("readDirection", readDirection)
                .putInt("batchBuyMode", batchBuyMode)
                .putInt("autoScrollType", autoScrollType)
                .putInt("autoScrollSpeed", autoScrollSpeed)
                .putInt("scrollType", scrollType)
                .putBoolean("fullScreen", fullScreen)
                .putBoolean("showStatusBar", showStatusBar)
                .putBoolean("autoBrightness", autoBrightness)
                .putBoolean("paragraphMark", paragraphMark)
                .putBoolean("thoughtsDisabled", thoughtsDisabled)
                .putBoolean("coinPackShown", coinPackShown)
                .putBoolean("animationDisabled", animationDisabled)
                .putBoolean("pageTurnFrame", pageTurnFrame)
                .putBoolean("paraCommentOpen", paraCommentOpen)
                .apply();
    }

    /** Clears every saved setting and reads the defaults back. */
    public void restoreDefaults() {
        // clear().apply() empties the in-memory preferences at once, so the load that follows
        // reads only defaults.
        prefs().edit().clear().apply();
        load();
        // Set after load, because load does not touch this flag.
        settingChanged = true;
    }

    public boolean isParaCommentOpen() {
        return paraCommentOpen;
    }

    /** Turns the paragraph comments on or off, and keeps it. */
    public void switchParaComment() {
        // The flip and the save happen together, so the stored value follows every toggle.
        paraCommentOpen = !paraCommentOpen;
        save();
    }

    public void setBookSubscribeStatus(int status) {
        bookSubscribeStatus = status;
    }

    /** The auto-scroll mode (0 to 3). */
    public int getScrollMode() {
        // Returns rollMode, not the scrollMode switch that SettingAll writes.
        return rollMode;
    }

    public boolean isNightMode() {
        // Any value other than 1 counts as day.
        return nightMode == 1;
    }

    public boolean isDayMode() {
        return !isNightMode();
    }

    /** Outside the reader the screen is always in day mode; in the reader it follows the setting. */
    public boolean isDayMode(boolean isReadMode) {
        // Example: isDayMode(false) is true even with night mode on, while isDayMode(true) follows
        // nightMode.
        return !isReadMode || isDayMode();
    }

    public void setNightMode(int mode) {
        // Setting the mode it already has does nothing: the flag is not set and nothing is saved.
        if (nightMode != mode) {
            nightMode = mode;
            settingChanged = true;
            save();
        }
    }

    public void setDayMode(boolean dayMode) {
        setNightMode(dayMode ? 0 : 1);
    }

    public int getTheme() {
        return theme;
    }

    private static int themeIndex(int theme) {
        // Example: theme 7 or theme -1 both give index 0, the first entry of each table.
        return theme >= 0 && theme < THEME_BACKGROUNDS.length ? theme : 0;
    }

    /** The text colour of the given theme, or the night text colour in night mode. */
    public int getTextColor(int theme) {
        return isNightMode() ? NIGHT_TEXT_COLOR : THEME_TEXT_COLORS[themeIndex(theme)];
    }

    public int getTextColor() {
        return getTextColor(theme);
    }

    public int getThemeColor() {
        return isNightMode() ? NIGHT_THEME_COLOR : THEME_COLORS[themeIndex(theme)];
    }

    public int getBackgroundColor() {
        return isNightMode() ? NIGHT_BACKGROUND : THEME_BACKGROUNDS[themeIndex(theme)];
    }

    /** The page background as a drawable; a plain colour, with no picture behind the text. */
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    /** The colour of the chosen note highlight, dimmed at night. */
    public int getHighlightColor() {
        // An index out of range falls back to the first colour. At night the alpha becomes 0x80,
        // about half opacity, and the red, green and blue stay the same. Example: 0xFFFFD54F
        // becomes 0x80FFD54F.
        int color = NOTE_COLORS[noteColorIndex >= 0 && noteColorIndex < NOTE_COLORS.length ? noteColorIndex : 0];
        return isNightMode() ? Color.argb(0x80, Color.red(color), Color.green(color), Color.blue(color)) : color;
    }

    /** The colour a new note takes: an index into BookNoteManager.noteColors. */
    public int getNoteColorIndex() {
        return noteColorIndex;
    }

    public void setNoteColorIndex(int index) {
        // Stored as given, with no range check. getHighlightColor copes with an index out of
        // range.
        noteColorIndex = index;
        save();
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getTextSize() {
        // Returns the same value as getFontSize.
        return fontSize;
    }

    public int getTextSizeLevel() {
        return textSizeLevel;
    }

    public String getFontName() {
        return fontName;
    }

    /** The families of the device that the font list offers; "default" is the system's font. */
    public static final String[] FONT_FAMILIES = {"default", "serif", "sans-serif", "monospace"};
    /** The text sizes (sp) that the settings panel steps through. Chosen: no file gives them. */
    public static final int MIN_FONT_SIZE = 12;
    public static final int MAX_FONT_SIZE = 36;

    public void setFontName(String fontName) {
        this.fontName = fontName;
        save();
    }

    /** The page's typeface: the family of the font chosen; null (the paint's own) for "default". */
    public Typeface getTypeface() {
        // A new Typeface is made on every call for a named family. Returning null leaves the
        // caller's paint with its own typeface.
        return fontName == null || "default".equals(fontName) ? null : Typeface.create(fontName, Typeface.NORMAL);
    }

    /** Sets the text size (sp), kept between MIN_FONT_SIZE and MAX_FONT_SIZE. */
    public void setFontSize(int size) {
        // Clamped before saving. Example: 40 becomes 36, and 8 becomes 12.
        fontSize = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, size));
        save();
    }

    public Typeface getItalicTypeface() {
        // Made once and then reused for every later call.
        if (italicTypeface == null) {
            italicTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        }
        return italicTypeface;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getLineSpace() {
        // Returns the same value as getLineSpacing.
        return lineSpacing;
    }

    public int getParagraphSpace() {
        // Returns the same value as getParagraphSpacing.
        return paragraphSpacing;
    }

    public int getParagraphSpacing() {
        return paragraphSpacing;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public void setPagingMode(int mode) {
        pagingMode = mode;
        save();
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
        save();
    }

    public void setPageTurnType(int type) {
        pageTurnType = type;
        save();
    }

    /** The page is drawn only while paging is on. */
    public boolean isPageVisible() {
        // Returns pagingEnabled, the same field that setPagingEnabled writes.
        return pagingEnabled;
    }

    public boolean isPageTurnFrame() {
        return pageTurnFrame;
    }

    public int getScrollType() {
        return scrollType;
    }

    public int getAutoScrollType() {
        return autoScrollType;
    }

    public void setAutoScrollType(int type) {
        autoScrollType = type;
        save();
    }

    public int getAutoScrollSpeed() {
        return autoScrollSpeed;
    }

    public void setBookSettingMode(int mode) {
        bookSettingMode = mode;
        save();
    }

    public int getStatusBarMode() {
        return statusBarMode;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public int getReadStyle() {
        return readStyle;
    }

    public int getReadDirection() {
        return readDirection;
    }

    public int getBatchBuyMode() {
        return batchBuyMode;
    }

    public int getBatchBuyState() {
        // Returns the same value as getBatchBuyMode.
        return batchBuyMode;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public void setAutoBrightness(boolean auto) {
        autoBrightness = auto;
        save();
    }

    public boolean isParagraphMarkOn() {
        return paragraphMark;
    }

    /**
     * This class can only turn the mark on. Only restoreDefaults resets it, and that reset gives
     * back its default of true.
     */
    public void enableParagraphMark() {
        paragraphMark = true;
        save();
    }

    public boolean isThoughtsDisabled() {
        return thoughtsDisabled;
    }

    public boolean isCoinPackShown() {
        return coinPackShown;
    }

    public boolean isAnimationDisabled() {
        return animationDisabled;
    }
}
