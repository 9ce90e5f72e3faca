/*
 * Caches the charge response for one book. bindChapter sets the book id, dropping the cached
 * response when the id changes, then requests a new one when none is held or it has expired. The
 * network callback stores a successful response back on the holder. Readers see the charge details
 * through getTagChargeInfo, which hides them whenever the response's isShow flag is false.
 */
package charge.fetch;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.ExpiryChecker;
import com.tormelin.HttpHelperFactory;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.data.HalfSendChapterInfoVo;
import com.tormelin.netprotocol.data.TagChargeInfoDto;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_200186;
import com.tormelin.netprotocol.response.Response_400265;

import java.lang.ref.WeakReference;

public class ChargeInfoHolder {

	public String bookId;
	//请求计费信息
	public Response_400265 chargeResponse;
	public Response_200186 chargeInfoResponse;

	public ChargeInfoHolder() {
	}

	public void setBookId(String bookId) {
		// TextUtils.equals treats two nulls as equal, so passing null while none is set keeps the
		// cache.
		if (!TextUtils.equals(bookId, this.bookId)) {
			this.chargeResponse = null;
		}
		this.bookId = bookId;
	}

	/** The reader moved to chapter: its book's charge info is kept, or asked for when due. */
	public void bindChapter(BookChapterInfo chapter) {
		if (chapter == null) {
			return;
		}
		// The book id is set first so a response for a previous book is cleared before the
		// validity check and cannot suppress the request.
		setBookId(chapter.bookId);
		requestChargeIfNeeded(chapter);
	}

	/** Forgets the charge info held, so the next chapter asks again. */
	public void reset() {
		chargeResponse = null;
		chargeInfoResponse = null;
	}

	/**
	 * Requests charge info for the chapter unless valid charge info is already held.
	 */
	public void requestChargeIfNeeded(BookChapterInfo chapInfo) {
		// Without a book id, or for a chapter with no content, nothing is requested.
		if (TextUtils.isEmpty(bookId)) {
			return;
		}

		if (chapInfo == null) {
			return;
		}

		if (!chapInfo.hasContent()) {
			return;
		}

		// A response with isShow false reads as absent, so each call requests again while it is
		// hidden.
		if (getTagChargeInfo() == null || !isChargeValid()) {
			requestCharge(chapInfo);
		}
	}

	public boolean isChargeValid() {
		if (getTagChargeInfo() == null) {
			return false;
		}

		// Validity rests only on the expiry check of the response's timestamp.
		if (ExpiryChecker.isNotExpired(getTagChargeInfo().utcDateTimeStamp)) {
			return true;
		}

		return false;
	}

	public void clearCharge() {
		chargeResponse = null;
	}

	public void clearSendChapterInfo() {
		if (getTagChargeInfo() == null) {
			return;
		}

		// Changes the cached response object in place; the next getSendChapterInfo returns null.
		getTagChargeInfo().sendChapterInfo = null;
	}

	public final void requestCharge(BookChapterInfo chapInfo) {
		NetWriter w = new NetWriter();
		w.append("BookId", bookId);
		if (chapInfo != null) {
			w.append("ChapterId", chapInfo.getChapterId());
		}

		final WeakReference<ChargeInfoHolder> holderRef = new WeakReference<ChargeInfoHolder>(this);

		HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
		builder.responseClass = Response_400265.class;
		HttpHelper.Builder paramsBuilder = builder.setParams(w);
		paramsBuilder.actionCode = 400265;
		paramsBuilder.useCache = true;
		paramsBuilder.callback = new ResponseCallback<Response_400265>(0) {
					@Override
					public void onPulled(@Nullable Response_400265 response) {
						// Only resultState 10000 replaces the cached response; other states and
						// errors, since onError is empty, leave the previous one in place.
						if (null != response && 10000 == response.resultState) {
							ChargeInfoHolder holder = holderRef.get();
							if (null == holder) {
								return;
							}
							if (null != chapInfo && null != response.tagChargeInfo
									&& null != response.tagChargeInfo.sendChapterInfo) {
								// Stamps the requested chapter's id onto the send-chapter info,
								// tying the stored response to the chapter it was asked for.
								response.tagChargeInfo.sendChapterInfo.sendChapterId = chapInfo.getChapterId();
							}

							holder.chargeResponse = response;
						}
					}

					@Override
					public void onError(int errorCode, @Nullable Throwable ex) {

					}
				};
		paramsBuilder.execute();
	}

	/**
	 * 获取计费提示信息
	 * 当isShow为false时返回null,不显示计费提示
	 */
	public TagChargeInfoDto getTagChargeInfo() {
		// With isShow false the details are hidden even though the response is still held.
		if (null != chargeResponse && chargeResponse.isShow) {
			return chargeResponse.tagChargeInfo;
		}
		return null;
	}

	public HalfSendChapterInfoVo getSendChapterInfo() {
		return getTagChargeInfo() == null ? null
				: getTagChargeInfo().sendChapterInfo;
	}

	public ChargeInfoHolder(int unused) {
	}
}
