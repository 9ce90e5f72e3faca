/*
 * Drives the action popup shown over a text selection or an existing note in the reader. addNote
 * and editNote call showPopup, which builds and positions a NoteActionPopup through createPopup.
 * The popup reports the chosen label to a NoteActionListener, which passes it to performAction,
 * and performAction sends it to one handler: delete, share, copy, translation report, recolour,
 * save, paragraph comment or web search. Only one popup is kept, in popupWindow. Disk, database
 * and network work runs through KotlinUtils.runInBackground, and results come back on the UI
 * thread after the activity is checked again. TextProvider supplies the opened book's info and
 * access to chapter files.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import account.UserSession;
import collection.MapUtils;
import com.tormelin.AppSettings;
import com.tormelin.ApplicationInit;
import com.tormelin.HttpHelperFactory;
import com.tormelin.NetworkManager;
import com.tormelin.BookNoteManager;
import com.tormelin.R;
import com.tormelin.UrlBuilder;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.common.BottomBand;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.favorite.data.BookNoteBean;
import com.tormelin.favorite.data.BookNoteData;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_8004_Book;
import com.tormelin.netprotocol.response.Response_8100;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.setting.SettingManager;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareParams;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;
import display.DimenUtils;
import mark.MarkType;
import textfile.OffsetMap;
import utils.ClipboardUtils;
import resources.ResourceUtils2;
import app.data.dao.ShelfDao;
import bookmark.BookmarkStoreHolder;
import bookmark.NoteDao;
import strings.StringUtils;
import ui.ActivityNavigator;
import ui.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionCallback {
    public static final String TAG = "TextNoteWindowCoordinator";

    /**
     * Implemented by the reader host. A null TextOpenInfo makes sharing and saving stop early and
     * makes resolveBookId fall back to null. loadNoteText calls releaseChapterFile in a finally
     * block, even when loadChapterFile returned null or threw, so implementations must accept
     * null.
     */
    public interface TextProvider {
        @Nullable
        TextOpenInfo getTextOpenInfo();

        @Nullable
        ChapterFile loadChapterFile(@NonNull BookChapterInfo chapter);

        void releaseChapterFile(@Nullable ChapterFile chapterFile);

        void prepareComment();
    }

    @NonNull
    public final Activity activity;

    /**
     * The current popup or null. showPopup dismisses the old one before replacing it, and release
     * sets it to null, so isShowing checks both the reference and the popup's own state.
     */
    @Nullable
    public NoteActionPopup popupWindow;

    public PermissionCallback(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * A new selection takes its book and note from BookNoteManager's current state and uses the
     * "add" label set, while editNote reads both from the draw view and uses the "edit" set.
     */
    public void addNote(@NonNull TextDraw draw, @NonNull TextProvider provider) {
        BookChapterInfo chapter = BookNoteManager.getCurrentBook();
        showPopup(R.array.text_note_add, BookNoteManager.currentNote, chapter, draw, resolveBookId(chapter, provider), provider);
    }

    public void editNote(@NonNull TextDraw draw, @NonNull TextProvider provider) {
        BookNoteBean note = draw.getCurrentNote();
        BookChapterInfo chapter = draw.getCurrentChapter();
        showPopup(R.array.text_note_edit, note, chapter, draw, resolveBookId(chapter, provider), provider);
    }

    /**
     * Clears only the view's popup flag and leaves noting mode as it is. The draw is touched only
     * when a visible popup was actually closed.
     */
    public boolean dismissPopupIfShowing(@Nullable TextDraw draw) {
        boolean dismissed = dismiss();
        if (dismissed && draw != null) {
            draw.setPopWndShowing(false);
        }
        return dismissed;
    }

    /**
     * Unlike dismissPopupIfShowing, this also ends noting mode and redraws, which removes the
     * selection highlight. As there, nothing happens to the draw unless a popup was showing.
     */
    public boolean hidePopup(@Nullable TextDraw draw) {
        boolean dismissed = dismiss();
        if (dismissed && draw != null) {
            draw.setNoting(false);
            draw.setPopWndShowing(false);
            draw.postInvalidate();
        }
        return dismissed;
    }

    /**
     * Returns whether a visible popup was closed: a null or already hidden popup gives false, so
     * callers can use the result to know whether they consumed the event.
     */
    public boolean dismiss() {
        if (!isShowing()) return false;
        popupWindow.dismiss();
        return true;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * After this, isShowing is false until the next showPopup creates a new popup.
     */
    public void release() {
        dismiss();
        popupWindow = null;
    }

    public final void showPopup(
            @ArrayRes int labelsRes,
            @Nullable BookNoteBean note,
            @Nullable BookChapterInfo chapter,
            @NonNull TextDraw draw,
            @Nullable String bookId,
            @NonNull TextProvider provider) {
        // Closing the old popup first means two popups never stack up, because the field is then
        // overwritten with the new one.
        dismiss();
        popupWindow = createPopup(labelsRes, note, chapter, draw, bookId, new NoteActionListener(note, chapter, draw, provider));
    }

    public final NoteActionPopup createPopup(
            @ArrayRes int labelsRes,
            @Nullable BookNoteBean note,
            @Nullable BookChapterInfo chapter,
            @NonNull TextDraw draw,
            @Nullable String bookId,
            @NonNull NoteActionPopup.CoinPackListener listener) {
        NoteActionPopup popupWindow = new NoteActionPopup(activity);
        // The entries are string resource ids read from an int array resource. A null array gives
        // a popup with no items.
        int[] texts = ResourceUtils2.getIntArray(labelsRes);
        ArrayList<Integer> items = new ArrayList<>();

        if (texts != null) {
            for (int text : texts) {
                // Paragraph comments need the feature flag and a known book id
                if (text == R.string.label_para_comment && (!ResourceUtils2.getBoolean(R.bool.support_para_comment) || StringUtils.isEmpty(bookId))) {
                    continue;
                }
                items.add(text);
            }
        }

        popupWindow.setItems(items, listener);

        // Used only when the popup has to be placed below the selected lines.
        final float textSize = SettingManager.getInstance().getTextSize();
        // top is the screen y of the bottom of the noted line, and the popup sits above it with a
        // 7dp gap. Example: top 400, popup height 120, 7dp = 14px at density 2, giving popTop 266.
        int top = (int) draw.toScreenY(draw.getNoteLineBottom());
        int popHeight = popupWindow.getHeight();
        int popTop = top - popHeight - DimenUtils.dp(7.0F);
        int offsetBottom = 0;

        // Not enough room above the selection: place the popup below it
        if (popTop < (SettingManager.getInstance().isFullScreen() ? 0 : StatusBarHelper.resolveStatusBarHeight(activity)) - ActivityUtils.dipToPx(ApplicationInit.app, 10.0F)) {
            // Below placement starts from the screen y of the note line's top, adds line spacing,
            // text size and 15dp, and puts the popup 7dp lower. offsetBottom keeps that edge for
            // the overflow check further down.
            int bottom = (int) (draw.toScreenY(draw.getNoteLineTop()) + ActivityUtils.dipToPx(ApplicationInit.app, SettingManager.getInstance().getLineSpacing()) + textSize + ActivityUtils.dipToPx(ApplicationInit.app, 15.0F));
            popTop = bottom + ActivityUtils.dipToPx(ApplicationInit.app, 7.0F);
            offsetBottom = bottom;
            popupWindow.arrow.setUp(false);
        }

        // A finishing or destroyed activity cannot host a window, so the popup is returned without
        // being shown; showPopup still stores it.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return popupWindow;
        }

        int popBottom = popTop + popHeight;
        // Any failure while showing is only printed. The popup object is still returned and kept
        // in popupWindow.
        try {
            float lineSpacing = SettingManager.getInstance().getLineSpacing();
            // The popup would run past the screen bottom. It is moved above the visible BottomBand area
            // when there is one, else it is centered with its arrow up.
            if (popBottom - ActivityUtils.dipToPx(ApplicationInit.app, lineSpacing) > draw.getScreenHeight()) {
                if (BottomBand.getInstance().visible) {
                    popTop = BottomBand.getInstance().top - popHeight;
                }

                // Top placement is kept only if the new top lies below offsetBottom less 15dp and
                // a full popup height still fits under it. Example: screen 1920, height 120,
                // popTop 1700 leaves 220 > 120. Otherwise the popup is centred.
                if (popTop - (offsetBottom - ActivityUtils.dipToPx(ApplicationInit.app, 15.0F)) > 0 && draw.getScreenHeight() - popTop > popHeight) {
                    popupWindow.arrow.setUp(false);
                    popupWindow.showAtLocation(draw.getRootView(), Gravity.TOP, 0, popTop);
                } else {
                    popupWindow.arrow.setUp(true);
                    popupWindow.showAtLocation(draw.getRootView(), Gravity.CENTER, 0, 0);
                }
            } else {
                popupWindow.showAtLocation(draw.getRootView(), Gravity.TOP, 0, popTop);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return popupWindow;
    }

    /**
     * Holds the note, chapter and draw from the moment the popup was built, so a selection acts on
     * them even if BookNoteManager's current note has changed since.
     */
    public final class NoteActionListener implements NoteActionPopup.CoinPackListener {
        @Nullable
        public final BookNoteBean bean;
        @Nullable
        public final BookChapterInfo chapter;
        @Nullable
        public final TextDraw draw;
        @NonNull
        public final TextProvider provider;

        public NoteActionListener(
                @Nullable BookNoteBean bean,
                @Nullable BookChapterInfo chapter,
                @Nullable TextDraw draw,
                @NonNull TextProvider provider) {
            this.bean = bean;
            this.chapter = chapter;
            this.draw = draw;
            this.provider = provider;
        }

        @Override
        public void onSelected(@StringRes int label) {
            performAction(label, bean, chapter, draw, provider);
        }
    }

    /**
     * A null note ignores every label, and an unknown label does nothing. Delete closes the popup
     * through dismissPopupIfShowing, leaving noting mode alone. Share and copy leave the popup
     * open; a successful share hides it later in shareBook. The other actions call hidePopup.
     */
    public final void performAction(
            @StringRes int id,
            @Nullable BookNoteBean bean,
            @Nullable BookChapterInfo chapter,
            @Nullable TextDraw draw,
            @NonNull TextProvider provider) {
        if (bean == null) return;

        if (id == R.string.delete) {
            deleteNote(bean, chapter, draw);
            dismissPopupIfShowing(draw);
            return;
        }

        if (id == R.string.person_share) {
            shareToPerson(bean, chapter, draw, provider);
            return;
        }

        if (id == R.string.label_copy) {
            copyNote(bean, chapter, provider);
            return;
        }

        if (id == R.string.book_report_3) {
            reportTranslateError(bean, draw);
            hidePopup(draw);
            return;
        }

        if (id == R.string.note_color) {
            showColorDialog(bean, draw);
            hidePopup(draw);
            return;
        }

        if (id == R.string.book_note_old) {
            // Saving also calls finishNoting after the popup is hidden, which ends the selection
            // on the view.
            saveNoteEntry(bean, chapter, draw, provider);
            hidePopup(draw);
            if (draw != null) {
                draw.finishNoting();
            }
            return;
        }

        if (id == R.string.label_para_comment) {
            showParagraphComment(bean, draw, provider);
            hidePopup(draw);
            return;
        }

        if (id == R.string.common_button_search) {
            openNoteWeb(bean, chapter, provider);
            hidePopup(draw);
            return;
        }
    }

    public final void reportTranslateError(@NonNull BookNoteBean note, @Nullable TextDraw draw) {
        if (draw == null) return;
        // The note text is taken now, while the draw still holds it, because the report window is
        // only built later in the async response.
        TextParagraph paragraph = draw.findParagraph(note);
        StringBuilder text = draw.getNoteText(note);
        String content = text == null ? "" : text.toString();
        if (paragraph == null) return;

        if (paragraph.chapter == null) return;

        HttpHelper httpHelper = NetworkManager.getHttpHelper();
        if (httpHelper == null) return;

        // The request uses protocol 8100 with caching allowed. Its callback runs on the response,
        // after this method has returned.
        String url = UrlBuilder.buildUrl(8100);
        HttpHelper.Builder builder = httpHelper.newBuilder();
        builder.responseClass = Response_8100.class;
        builder.protocolId = 8100;
        builder.url = url;
        builder.useCache = true;

        builder.callback = new ResponseCallback<Response_8100>(0) {
            @Override
            public void onPulled(@Nullable Response_8100 res_8100) {
                if (res_8100 == null) return;
                // Only this result state opens the report window with the error types from the
                // server. Other states show the server's errMsg, and transport errors show the
                // numeric code.
                if (10000 == res_8100.resultState) {
                    // TranslateErrorReportWindow needs a BaseActivity, so any other host gets no
                    // window.
                    if (!(activity instanceof BaseActivity)) return;
                    TranslateErrorReportWindow window = new TranslateErrorReportWindow((BaseActivity) activity, paragraph, res_8100.errorTypes, content);
                    // This check comes after the window is built, so a window built for a finished
                    // activity is never shown.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    window.show();
                } else {
                    ToastUtil.showError(res_8100.errMsg);
                }
            }

            @Override
            public void onError(int code, @Nullable Throwable error) {
                ToastUtil.showError("errorCode:" + code);
            }
        };

        builder.execute();
    }

    public final void openNoteWeb(@NonNull BookNoteBean bean, @Nullable BookChapterInfo chapter, @NonNull TextProvider provider) {
        // The note text is read in the background. A null result turns into an empty string, so
        // the page opens with just the prefix. Uri.encode turns "a b" into "a%20b" before it is
        // appended to AppSettings.cacheNameValue.
        loadNoteText(bean, chapter, provider, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (result == null) {
                    result = "";
                }
                String visitUrl = AppSettings.cacheNameValue + Uri.encode(result);
                Intent intent = new Intent(activity, CDWebViewActivity.class);
                intent.putExtra("code_visit_url", visitUrl);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * A missing chapter aborts at once. Without a login the user sees a toast and is sent to the
     * account switcher, and no share starts.
     */
    public final void shareToPerson(@NonNull BookNoteBean bean, @Nullable BookChapterInfo chapter, @Nullable TextDraw draw, @NonNull TextProvider provider) {
        if (chapter == null) return;

        if (!UserSession.isLoggedIn()) {
            ToastUtil.showRes(R.string.please_login);
            openAccountSwitch();
            return;
        }

        TextOpenInfo openInfo = provider.getTextOpenInfo();
        if (openInfo == null) return;

        WeakReference<Activity> reference = new WeakReference<>(activity);
        // The book is looked up off the UI thread: first the shelf by book id (first match), then
        // the shelf by file path, then the server.
        KotlinUtils.Companion.runInBackground(activity, new Runnable() {
            @Override
            public void run() {
                BookShelfItem book = null;
                String bookId = openInfo.bookId;
                if (!StringUtils.isEmpty(bookId)) {
                    List<BookShelfItem> list = ShelfDao.getInstance().getByBookId(bookId);
                    if (list != null && list.size() > 0) {
                        book = list.get(0);
                    }
                }

                if (book == null) {
                    book = ShelfDao.getInstance().getByPath(openInfo.bookPath);
                }

                // Not on the shelf: fetch the book info from the server
                if (book == null && !TextUtils.isEmpty(bookId)) {
                    NetWriter writer = new NetWriter();
                    writer.append("BookId", bookId);
                    String url = writer.url(8004);
                    HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
                    builder.protocolId = 8004;
                    builder.responseClass = Response_8004_Book.class;
                    builder.useCache = true;
                    builder.url = url;
                    builder.setShowLoading(true);

                    // execute's return value is used as the response here, so the call blocks this
                    // background thread until the reply arrives.
                    Response_8004_Book res = (Response_8004_Book) builder.execute();
                    if (res != null && res.resultState == 10000) {
                        // Only the cover and introduction are filled in; shareBook uses bookCover
                        // when imgUrl is empty.
                        book = new BookShelfItem();
                        book.bookCover = res.imgUrl;
                        book.introduction = res.introduce;
                    }
                }

                // The activity is held weakly so the background task does not keep it alive. Its
                // validity is checked both before posting and again on the UI thread.
                Activity current = reference.get();
                if (ActivityUtils.isInvalid(current)) return;

                final BookShelfItem result = book;
                current.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isInvalid(reference.get())) return;

                        if (result == null) {
                            ToastUtil.show(ResourceUtils2.getString(R.string.share_failed_unkown_book));
                            return;
                        }
                        shareBook(chapter, result, draw, openInfo);
                    }
                });
            }
        });
    }

    /**
     * The clipboard write and the toast run on the UI thread through loadNoteText's callback. A
     * null text copies an empty string.
     */
    public final void copyNote(@NonNull BookNoteBean bean, @Nullable BookChapterInfo chapter, @NonNull TextProvider provider) {
        try {
            loadNoteText(bean, chapter, provider, new StringCallback() {
                @Override
                public void onResult(String result) {
                    if (result == null) result = "";

                    ClipboardUtils.getInstance().setText(result);
                    ToastUtil.show(ResourceUtils2.getString(R.string.hint_copy_success));
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Without a draw nothing is deleted. The database delete runs in the background while the
     * chapter's in-memory list is updated at once, so the view refreshes without waiting for
     * storage.
     */
    public final void deleteNote(@NonNull final BookNoteBean bean, @Nullable BookChapterInfo chapter, @Nullable TextDraw draw) {
        if (draw == null) return;
        draw.setNoteEditing(false);
        deleteNoteAsync(bean);
        if (chapter != null) {
            chapter.removeBookNote(bean);
        }
        draw.refresh();
    }

    public final void deleteNoteAsync(@NonNull BookNoteBean bean) {
        KotlinUtils.Companion.runInBackground(activity, new Runnable() {
            @Override
            public void run() {
                BookNoteManager.deleteNote(bean);
            }
        });
    }

    public final void saveNoteEntry(@Nullable BookNoteBean bean, @Nullable BookChapterInfo chapter, @Nullable TextDraw draw, @NonNull TextProvider provider) {
        // All three are needed, because the background task and the UI step both use the chapter
        // and the draw.
        if (chapter == null || bean == null || draw == null) return;
        TextOpenInfo openInfo = provider.getTextOpenInfo();
        if (openInfo == null) return;

        try {
            float density = activity.getResources().getDisplayMetrics().density;
            // The offset is read from the draw on the calling thread before the background task
            // starts, since the task does not query the view.
            final int offset = (int) draw.computeNoteOffset(density, density, draw.getNoteLineBottom(), draw.getNoteLineBottom());
            WeakReference<Activity> reference = new WeakReference<>(activity);
            KotlinUtils.Companion.runInBackground(activity, new Runnable() {
                @Override
                public void run() {
                    long start = bean.getNoteBeginLocation();
                    long end = bean.getNoteEndLocation();
                    String content = bean.getNoteContent();
                    float chapterPercent = 0.0F;
                    long bookNoteLocation = bean.getNoteBeginLocation();
                    // The percentage uses long division before becoming a float. Example: start
                    // 2599 in a 10000-byte chapter gives 259900 / 10000 = 25. A start at or past
                    // fileSize keeps 0, and a fileSize of 0 never divides.
                    if (chapter.fileSize > start) {
                        chapterPercent = 100L * start / chapter.fileSize;
                    }
                    // The row's id goes to the note, so that it can be deleted or recoloured at once.
                    bean.setId(insert(content, bookNoteLocation, chapterPercent, 0, offset, start, end, chapter, openInfo));
                    // The chapter gets the note and the view redraws only after the insert has
                    // returned. insert returns 0 on failure, so in that case the note is still
                    // added, but with id 0.
                    ActivityNavigator.post(reference.get(), new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils.isInvalid(reference.get())) return;

                            chapter.addBookNote(bean);
                            draw.refresh();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void shareBook(
            @NonNull BookChapterInfo chapter,
            @NonNull BookShelfItem book,
            @Nullable TextDraw draw,
            @Nullable TextOpenInfo openInfo) {
        // Falls back to bookCover, which is the only image field set when the book came from the
        // server response.
        String imgUrl = StringUtils.isEmpty(book.imgUrl) ? book.bookCover : book.imgUrl;
        String introduce = book.introduction;
        // The share screen opens before the book id check, so it starts even when no callback gets
        // registered below.
        ShareDownUpActivity.startShare(activity, chapter.bookId, chapter.bookName, introduce, imgUrl, "");

        // The chapter's id is preferred, then the open info's. Without either, no success callback
        // is registered.
        String bookId = chapter.bookId;
        if (StringUtils.isEmpty(bookId) && openInfo != null) {
            bookId = openInfo.bookId;
        }

        if (StringUtils.isEmpty(bookId)) {
            return;
        }

        HashMap<String, Object> params = MapUtils.hashMapOf("BookId", bookId);
        WeakReference<Activity> reference = new WeakReference<>(activity);

        // On success the callback hides the popup and the share_tip view, provided the weakly held
        // activity is still valid.
        ShareParams shareParams = new ShareParams(params) {
            @Override
            public void onSuccess() {
                Activity current = reference.get();
                if (ActivityUtils.isInvalid(current)) return;
                hidePopup(draw);

                View shareTip = current.findViewById(R.id.share_tip);
                if (shareTip != null) {
                    shareTip.setVisibility(View.GONE);
                }
            }
        };

        ShareDownUpActivity.setShareCallback(activity, shareParams);
    }

    public final void openAccountSwitch() {
        Intent intent = new Intent(activity, SwitchAccountActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The callback runs on the UI thread after the background read. With a null chapter it is
     * instead called at once, on the calling thread, with null.
     */
    public final void loadNoteText(
            @NonNull BookNoteBean bean,
            @Nullable BookChapterInfo chapter,
            @NonNull TextProvider provider,
            @NonNull StringCallback callback) {
        if (chapter == null) {
            callback.onResult(null);
            return;
        }

        KotlinUtils.Companion.runInBackground(activity, new Runnable() {
            @Override
            public void run() {
                String note = null;
                ChapterFile file = null;
                try {
                    file = provider.loadChapterFile(chapter);
                    if (file != null) {
                        // Reads the file content between the note's begin and end locations. Any
                        // error is swallowed and leaves the text null.
                        note = file.readText(bean.getNoteBeginLocation(), bean.getNoteEndLocation());
                    }
                } catch (Throwable e) {
                    e.getMessage();
                } finally {
                    provider.releaseChapterFile(file);
                }

                if (!StringUtils.isEmpty(note)) {
                    // Windows line breaks become "\n", so copied and searched text uses single
                    // newlines.
                    note = note.replaceAll("\r\n", "\n");
                }

                final String result = note;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public final void showParagraphComment(@NonNull BookNoteBean bean, @Nullable TextDraw draw, @NonNull TextProvider provider) {
        if (draw == null) return;
        // prepareComment runs before the paragraph lookup, even when no paragraph is found and
        // nothing opens.
        provider.prepareComment();

        TextParagraph paragraph = draw.findParagraph(bean);
        openParagraphMark(paragraph);
    }

    /**
     * Nothing opens unless the paragraph, its info, the info's text and its chapter are all
     * present.
     */
    public final void openParagraphMark(@Nullable TextParagraph paragraph) {
        if (paragraph == null) return;
        OffsetMap info = paragraph.getInfo();

        if (info == null) return;
        String text = info.getText();
        if (text == null) return;

        // The summary is cut to ParagraphMarkActivity.MAX_SUMMARY_LENGTH characters: with a limit
        // of N, a longer text keeps its first N characters.
        if (text.length() > ParagraphMarkActivity.MAX_SUMMARY_LENGTH) {
            text = text.substring(0, ParagraphMarkActivity.MAX_SUMMARY_LENGTH);
        }

        int line = paragraph.lineIndex;
        BookChapterInfo chapter = paragraph.chapter;
        if (chapter == null) return;

        ParagraphMarkActivity.start(activity, text, chapter.bookId, chapter.getChapterId(), line, MarkType.DEFAULT);
    }

    /**
     * A non-empty id on the chapter wins, then the id from the provider's open info, else null.
     * createPopup uses an empty result to drop the paragraph comment label.
     */
    @Nullable
    public final String resolveBookId(@Nullable BookChapterInfo chapter, @NonNull TextProvider provider) {
        if (chapter != null && !StringUtils.isEmpty(chapter.bookId)) {
            return chapter.bookId;
        }
        TextOpenInfo info = provider.getTextOpenInfo();
        return info == null ? null : info.bookId;
    }

    public final void showColorDialog(@NonNull final BookNoteBean bean, @Nullable final TextDraw draw) {
        if (draw == null) return;

        // The note's current colour index preselects the matching choice in the list.
        final int colorIndex = bean.getColor();
        AlertDialog dialog =
                new AlertDialog.Builder(activity).setTitle(R.string.note_color).setSingleChoiceItems(R.array.list_note_color_label, colorIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A choice updates the note in memory, stores it in the background, and becomes
                // the default colour index in settings. It then clears the current note and
                // editing state and redraws.
                bean.setColor(which);
                updateNote(bean);
                SettingManager.getInstance().setNoteColorIndex(which);
                draw.setNoteEditing(false);
                BookNoteManager.setCurrent(null, null);
                draw.refresh();
                dialog.dismiss();
                draw.setPopWndShowing(false);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                draw.setNoteEditing(false);
                BookNoteManager.setCurrent(null, null);
                dialog.dismiss();
                draw.setPopWndShowing(false);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                draw.setNoteEditing(false);
                BookNoteManager.setCurrent(null, null);
                dialog.dismiss();
                draw.setPopWndShowing(false);
            }
        }).create();

        // The dialog is built even for a finishing activity, but it is shown only while the
        // activity is alive.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        dialog.show();
    }

    /**
     * The database update runs in the background, and any exception is dropped, so a failed update
     * leaves only the in-memory colour changed.
     */
    public final void updateNote(@NonNull final BookNoteBean bean) {
        KotlinUtils.Companion.runInBackground(activity, new Runnable() {
            @Override
            public void run() {
                NoteDao dao = BookmarkStoreHolder.getNoteDao();
                try {
                    dao.update(bean);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Called from saveNoteEntry's background task; it blocks on the database insert. Returns the
     * new row id, or 0 when any step throws.
     */
    public static long insert(
            String excursionView,
            long excursion,
            float hundredBegin,
            int beginOffset,
            int offset,
            long beginExcursion,
            long endExcursion,
            @NonNull BookChapterInfo chapter,
            @NonNull TextOpenInfo openInfo) {
        int chapterIndex = chapter.chapterIndex;
        String bookName;
        if (StringUtils.isEmpty(openInfo.bookId)) {
            bookName = openInfo.bookName;
        } else {
            bookName = chapter.filePath;
        }
        try {
            BookNoteData bookNoteData = new BookNoteData();
            bookNoteData.setBookName(bookName);
            bookNoteData.setChapterIndex(chapterIndex);
            bookNoteData.setMarkExcursion(excursion);
            bookNoteData.setSummary(excursionView);
            // Any fraction in the percentage is cut off by the int cast.
            bookNoteData.setPercentum((int) hundredBegin);
            bookNoteData.setTime(System.currentTimeMillis());
            bookNoteData.setSectOffset(beginOffset);

            String bookUrl = openInfo.chapterUrl;
            bookNoteData.setBookID(openInfo.bookId);
            bookNoteData.setSiteID(openInfo.siteId);

            // 0: online text, 1: comic, 2: audio book
            int chapterFlag = -1;
            // The URL is lowercased before matching and is stored lowercased. An empty or null
            // URL, or one matching no pattern, keeps type -1.
            if (bookUrl != null && !bookUrl.equals("")) {
                bookUrl = bookUrl.toLowerCase();
                if (bookUrl.contains("ndaction:readonline") || bookUrl.contains("ndaction:listenonline")) {
                    chapterFlag = 0;
                } else if (bookUrl.contains("ndaction:readcomic")) {
                    chapterFlag = 1;
                } else if (bookUrl.contains("restype=8") || bookUrl.contains("ndaction:listenbook")) {
                    chapterFlag = 2;
                }
            }

            bookNoteData.setChapterName(chapter.chapterName);
            bookNoteData.setChapterIndex(chapter.chapterIndex);
            bookNoteData.setSiteFlag(openInfo.siteFlag);
            bookNoteData.setChapterURL(bookUrl);
            bookNoteData.setType(chapterFlag);
            bookNoteData.setOffset(offset);
            bookNoteData.setNoteBeginLocation(beginExcursion);
            bookNoteData.setNoteEndLocation(endExcursion);

            // Color and note content come from BookNoteManager.currentNote, not from the arguments. With
            // no current note, both keep BookNoteData's defaults.
            if (BookNoteManager.getCurrentNote() != null) {
                bookNoteData.setColor(BookNoteManager.currentNote.getColor());
                bookNoteData.setNoteContent(BookNoteManager.currentNote.getNoteContent());
            }

            // The row goes to the note store that updateNote also uses through
            // BookmarkStoreHolder.
            NoteDao dao = BookmarkStoreHolder.getNoteDao();
            return dao.insert(bookNoteData);
        } catch (Exception e) {
            e.getMessage();
        }
        return 0;
    }
}
