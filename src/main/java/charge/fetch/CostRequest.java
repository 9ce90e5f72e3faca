/*
 * Sends action 3721 with a cost key and type, and passes each response whose resultState is 10000
 * to a weakly held callback, together with the type given by the caller.
 */
package charge.fetch;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_3721;

import java.lang.ref.WeakReference;

public class CostRequest {

	public static void requestWithoutExtra(String costKey, final int type,
									 final CostCallback callback) {
		// Passing 0 leaves the hasExtStr parameter out of the request.
		request(costKey, type, 0, callback);
	}

	public static void request(String costKey, final int type, int hasExtStr,
												 final CostCallback callback) {
		NetWriter w = new NetWriter();
		w.append("costKey", costKey);
		w.append("type", type);
		// Only a positive value adds the parameter.
		if (hasExtStr > 0) {
			w.append("hasExtStr", hasExtStr);
		}
		String url = w.url(3721);
		// If the caller keeps no other reference, the callback can be collected before the reply
		// arrives, and the result is then dropped.
		final WeakReference<CostCallback> callbackRef = new WeakReference<CostCallback>(callback);

		HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
		builder.responseClass = Response_3721.class;
		builder.url = url;
		builder.actionCode = 3721;
		builder.useCache = true;
		builder.callback = new ResponseCallback<Response_3721>(0) {
					@Override
					public void onPulled(@Nullable Response_3721 response3721) {
						// Other result states and network errors never reach the callback, since
						// onError does nothing.
						if (response3721.resultState == 10000) {
							CostCallback callback = callbackRef.get();
							if (callback != null) {
								callback.onCostLoaded(response3721, type);
							}
						}
					}

					@Override
					public void onError(int errorCode, @Nullable Throwable ex) {

					}
			};
		builder.execute();
	}


	public interface CostCallback {

		void onCostLoaded(Response_3721 response3721, int type);
	}
}
