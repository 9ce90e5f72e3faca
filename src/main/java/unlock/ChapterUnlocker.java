package unlock;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_1037;

import java.lang.ref.WeakReference;

import uiutil.ActivityUtils;

/**
 * Unlocks the reader's current chapter for a reward (a watched ad or a finished task): protocol
 * 1037 with the book, the chapter and the chapter's pay data; once the back end grants it, the
 * chapter is loaded again as after a payment.
 */
public final class ChapterUnlocker {
    public static final int PROTOCOL_UNLOCK = 1037;

    /** Told whether the unlock went through, with the back end's message. */
    public interface UnlockCallback {
        void onResult(boolean success, String message);
    }

    private ChapterUnlocker() {
    }

    public static void unlock(TextViewerActivity activity, String chapterData, BookChapterInfo chapter,
                              boolean autoBuy, final UnlockCallback callback) {
        if (activity == null || chapter == null) {
            return;
        }
        NetWriter writer = new NetWriter();
        writer.append("bookId", chapter.bookId);
        writer.append("chapterId", chapter.getChapterId());
        writer.append("extraParam", chapterData);
        writer.append("AutoBuyNext", autoBuy ? 1 : 0);

        final WeakReference<TextViewerActivity> ref = new WeakReference<>(activity);
        HttpHelper.Builder<Response_1037> builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = Response_1037.class;
        builder.protocolCode = PROTOCOL_UNLOCK;
        builder.url = writer.url(PROTOCOL_UNLOCK);
        builder.callback = new ResponseCallback<Response_1037>() {
            @Override
            public void onPulled(@Nullable Response_1037 response) {
                boolean success = response != null && response.resultState == 10000;
                TextViewerActivity current = ref.get();
                if (success && !ActivityUtils.isFinished(current)) {
                    // 16: the chapter is loaded again as after a finished payment.
                    current.loadChapterChecked(false, 16, null);
                }
                if (callback != null) {
                    callback.onResult(success, response == null ? null : response.errMsg);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        };
        builder.request();
    }
}
