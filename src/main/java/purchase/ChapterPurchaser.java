package purchase;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;

/**
 * Buys for coins (protocol 20002) on the calling thread what the opened book's pay data names
 * (TextOpenInfo.bookData, the book and chapter as the reader's link gave them), optionally asking
 * that the following chapters be bought as they are opened; the answer's message says how it went.
 */
public final class ChapterPurchaser {
    public static final int PROTOCOL_BUY = 20002;

    private ChapterPurchaser() {
    }

    /** Null when there is no pay data or no answer. */
    @Nullable
    @WorkerThread
    public static BaseResponse buy(Activity activity, String bookData, boolean buyNextChapter) {
        if (activity == null || bookData == null || bookData.isEmpty()) {
            return null;
        }
        NetWriter writer = new NetWriter();
        writer.append("BookData", bookData);
        writer.append("AutoBuyNext", buyNextChapter ? 1 : 0);
        HttpHelper.Builder<BaseResponse> builder = new HttpHelper().newBuilder();
        builder.analysisClass = BaseResponse.class;
        builder.setNetWriter(writer);
        builder.retryTimes = PROTOCOL_BUY;
        return builder.execute();
    }
}
