package login;

import android.text.TextUtils;

import com.tormelin.netprotocol.response.GetUserInfoResponse;

import account.UserInfo;
import account.UserSession;
import startup.StartupHelper;

/**
 * Keeps the logged-in user of the session up to date: the profile and balances that the back
 * end's user info carries, and the account the app runs under at the next start.
 */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Copies the user info into the session's user, when it is that user's.
     */
    public void onUserInfo(GetUserInfoResponse response) {
        UserInfo user = UserSession.current;
        if (response == null || user == null || (response.userId != 0 && response.userId != user.getUserId())) {
            return;
        }
        if (!TextUtils.isEmpty(response.nickName)) {
            user.nickName = response.nickName;
        }
        if (!TextUtils.isEmpty(response.userHeadImg)) {
            user.userHeadImg = response.userHeadImg;
        }
        user.sex = response.sex;
        user.money = response.money;
        user.giftMoney = response.giftMoney;
        user.birthday = response.birthday;
        user.city = response.city;
        user.country = response.country;
        user.province = response.province;
        user.email = response.eMail;
        user.phone = response.phone;
        user.expImg = response.expImg;
        user.expLevel = response.expLv;
        user.vipLevel = response.vipLv;
        user.infoUrl = response.infoUrl;
        user.autoAccount = response.isAutoAccount;
        user.signedIn = response.signIn;
        user.newReplyCount = response.unReadComment;
    }

    /**
     * A user logged in: the next start runs under this account.
     */
    public void onUserLogin(UserInfo user) {
        if (user != null) {
            StartupHelper.registerUser(user.getUserId());
        }
    }

    /**
     * The user (with a new balance) becomes the session's.
     */
    public void updateUser(UserInfo user) {
        if (user != null) {
            UserSession.setCurrent(user);
        }
    }
}
