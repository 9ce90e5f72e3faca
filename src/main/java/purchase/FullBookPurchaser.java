package purchase;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;

/**
 * Buys a whole book for coins (protocol 20011, as the full-book dialog buys it) on the calling
 * thread; the answer's message says how it went.
 */
public final class FullBookPurchaser {
    public static final int PROTOCOL_BUY_BOOK = 20011;

    private FullBookPurchaser() {
    }

    /** Null without a book or an answer; showProgress is the caller's (it shows its own waiting). */
    @Nullable
    @WorkerThread
    public static BaseResponse buyFullBook(Activity activity, String bookId, boolean showProgress) {
        if (activity == null || bookId == null || bookId.isEmpty()) {
            return null;
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        HttpHelper.Builder<BaseResponse> builder = new HttpHelper().newBuilder();
        builder.responseClass = BaseResponse.class;
        builder.url = writer.url(PROTOCOL_BUY_BOOK);
        builder.protocolCode = PROTOCOL_BUY_BOOK;
        return builder.execute();
    }
}
