/*
 * Handles the "readusermessage" action by fetching a user's profile with protocol 1015 and opening
 * a profile screen from the reply. handleWebAction builds the request from the "userid" and "nick"
 * parameters and a source number parsed from the raw URL, and sends it only when
 * ActionDispatcher.canRequest allows it for the current activity. handleAction does the same with
 * no WebView. The reply goes to profileFetchListener, which copies its fields into Intent extras
 * and opens PersonActivity or UserMessageActivity, depending on a boolean resource. The parsed
 * source is kept in sourceType, so a later request whose URL has no readable source sends the
 * previous value.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.UserMessageActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.HttpHelperFactory;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_1015;

import java.util.ArrayList;

import account.UserSession;
import callback.ActionCallback;

import resource.ResourceUtils2;

public class ReaduserMessageNdAction extends NdActionHandler {
	/**
	 * Source value sent as "Source" with each request. It is 0 until a URL supplies a number, and
	 * then keeps the last number parsed.
	 */
	public int sourceType = 0;

    /**
     * Callback for the 1015 request. onPulled builds and launches the profile Intent, and onError
     * only reports the failure.
     */
    public ResponseCallback<Response_1015> profileFetchListener = new ResponseCallback<Response_1015>(0) {
        @Override
        public void onPulled(@Nullable Response_1015 responseRender) {
            // Defaults used when the response is null. With userId left as "", the check below
            // returns before any Intent is built, so a null response opens nothing.
            String userId = "";
            String nickName = "";
            String iconUrl = "";
            String basicInfoBtn = "";
            java.util.ArrayList<ProtocolData.BookPair> bookList = new ArrayList<>();
            String expImgUrl = "";
            String headFrameUrlString = "";
            boolean isFavorited = false;
            int source = 0;
            int isVipFlag = 0;
            int viplv = 0;
            int explv = 0;
            int sex = 0;
            if (responseRender != null) {
                // The id is turned into text by concatenation, so a numeric id of 0 becomes "0",
                // which the check below treats as no user.
                userId = responseRender.userId + "";
                nickName = responseRender.nickName;
                iconUrl = responseRender.headImgUrl;
                basicInfoBtn = responseRender.moreLink;
                bookList = responseRender.items;
                viplv = responseRender.vipLv;
                explv = responseRender.expLv;
                sex = responseRender.sex;
                expImgUrl = responseRender.expImg;
                isFavorited = responseRender.isFavorite;
                source = responseRender.source;
                isVipFlag = responseRender.isVip;
                headFrameUrlString = responseRender.headFrameUrl;
            }

            if (UserSession.isLoggedIn()) {
                UserSession.current.getUserId();
            }
            // Stops without opening a screen when there is no usable id, that is an empty string
            // or "0".
            if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
                return;
            }
            // Extras are read back by key, so these exact strings, including the case of "SOURCE"
            // and the spelling "FAVOTITE", are what the opened screen receives.
            Intent it = new Intent(getActivity(), UserMessageActivity.class);
            it.putExtra("user_id", userId);
            it.putExtra("nickname", nickName);
            it.putExtra("avatar", iconUrl);
            it.putExtra("more_link", basicInfoBtn);
            it.putExtra("more_link", basicInfoBtn);
            it.putExtra("isVip", isVipFlag);
            it.putExtra("headframeurl", headFrameUrlString);
            it.putExtra("SOURCE", source);

            it.putExtra("viplv", viplv);
            it.putExtra("explv", explv);
            it.putExtra("sex", sex);
            it.putExtra("expImg", expImgUrl);
            it.putExtra("book_pair", bookList);

            it.putExtra("msg_jump", false);
            it.putExtra("FAVOTITE", isFavorited);
            // The boolean resource picks the screen. PersonActivity.launch gets the id, the source
            // as text and this Intent; otherwise UserMessageActivity starts for a result with
            // request code 1118481.
            if (ResourceUtils2.getBoolean(R.bool.is_use_new_page)) {
                PersonActivity.launch(getActivity(), userId, String.valueOf(source), it);
            } else {
                getActivity().startActivityForResult(it, 1118481);
            }
        }

        @Override
        public void onError(int resultCode, @Nullable Throwable throwable) {
            // A failed request shows a network error toast and opens no screen.
            ToastUtil.showRes(R.string.meta_network_error);
        }
    };

	public ReaduserMessageNdAction() {
		super(0);
	}

	@Override
	public String getActionName() {
		return "readusermessage";
	}

	@Override
	public int handleWebAction(WebView view, ActionParams params, ActionCallback call) {
		// When canRequest refuses, nothing is sent; the method returns 0 in both cases.
		if (ActionDispatcher.canRequest(getActivity())){
            String baseUrl = params.getRawUrl();

            NetWriter netWriter = new NetWriter();
            String userId = params.getParam("userid");
            netWriter.append("UserId", userId);
            String userName = params.getParam("nick");
            netWriter.append("Nick", userName);
            // The source is the text between the last "source=" and the last ")". For
            // "...(source=3)", start is just past "source=", end is at ")", the substring is "3"
            // and sourceType becomes 3.
            if (params.getRawUrl().contains("source=")) {
                int sourceStart = baseUrl.lastIndexOf("source=") + 7;
                int sourceEnd = baseUrl.lastIndexOf(")");
                // If there is no ")" after "source=", end falls before start, sourceTemp is null
                // and sourceType keeps its old value.
                String sourceTemp = sourceEnd >= sourceStart ? baseUrl.substring(sourceStart, sourceEnd) : null;
                if (sourceTemp != null) {
                    try {
                        // Text that is not an integer, such as "3&x", throws. The exception is
                        // only printed and sourceType stays unchanged.
                        sourceType = Integer.valueOf(sourceTemp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            netWriter.append("Source", sourceType);
            // The appended UserId, Nick and Source form the URL for protocol 1015. The builder
            // parses the reply into Response_1015 and hands it to profileFetchListener.
            String url = netWriter.url(1015);
            HttpHelper.Builder httpBuilder = HttpHelperFactory.createBuilder(HttpHelper.instance);
            httpBuilder.responseClass = Response_1015.class;
            httpBuilder.protocolCode = 1015;
            httpBuilder.url = url;
            httpBuilder.extraOption = true;
            httpBuilder.callback = profileFetchListener;
            httpBuilder.request();
        }
		return 0;
	}

	@Override
	public int handleAction(ActionParams params, ActionCallback call) {
		// Passes a null WebView. handleWebAction never reads the view, so both entry points behave
		// alike.
		return handleWebAction(null, params, call);
	}
	
	/**
	 * Returns the value of the second "&"-separated pair; for example, "a=1&b=2" gives "2". Input
	 * with fewer than two pairs, or a second pair without "=", throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final String parseQueryValue(String data) {
		String[] pairs = data.split("&");
		return pairs[1].split("=")[1];
	}
}
