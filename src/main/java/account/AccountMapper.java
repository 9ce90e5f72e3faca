/*
 * Writes the fields of a login response into a UserInfo, for a phone registration (buildAccount)
 * or a later login (mergeAccount). Both go through copy, which sets the profile fields and leaves
 * the id, password and active and visible flags as they were.
 */
package account;

import com.tormelin.netprotocol.response.LoginResponse;
import com.tormelin.netprotocol.response.RegPhoneAccountResponse;
import com.tormelin.zone.sessionmanage.action.AccountResult;

/**
 * Copies what the back end says of an account into the device's record of it.
 */
public class AccountMapper {
    public static final int LOGIN_TYPE_PHONE = 2;

    /**
     * The account a phone registration made; account may be null.
     */
    public static UserInfo buildAccount(UserInfo account, RegPhoneAccountResponse response) {
        // Reusing the caller's account keeps its stored _id and flags; with null, a fresh account
        // is filled.
        UserInfo userInfo = account != null ? account : new UserInfo();
        copy(userInfo, response);
        userInfo.loginType = LOGIN_TYPE_PHONE;
        if (userInfo.password == null) {
            // An empty password replaces null, so the stored password column holds text.
            userInfo.password = "";
        }
        return userInfo;
    }

    /**
     * The account with what a login returned; the password it was stored with stays.
     */
    public static UserInfo mergeAccount(UserInfo account, AccountResult result) {
        // account must not be null. copy never writes password, so the one the account already had
        // is kept.
        copy(account, result.data);
        return account;
    }

    private static void copy(UserInfo userInfo, LoginResponse response) {
        userInfo.userId = response.userId;
        userInfo.account = response.account;
        userInfo.nickName = response.nickName;
        userInfo.sex = response.sex;
        userInfo.money = response.money;
        userInfo.giftMoney = response.giftMoney;
        userInfo.payUrl = response.payUrl;
        userInfo.userHeadImg = response.userHeadImg;
        userInfo.userDeviceLoginToken = response.userDeviceLoginToken;
        userInfo.birthday = response.birthday;
        userInfo.city = response.city;
        userInfo.country = response.country;
        userInfo.province = response.province;
        userInfo.email = response.eMail;
        userInfo.phone = response.phone;
        userInfo.expImg = response.expImg;
        userInfo.expLevel = response.expLv;
        userInfo.vipLevel = response.vipLv;
        userInfo.infoUrl = response.infoUrl;
        userInfo.autoAccount = response.isAutoAccount;
        // Only 1 counts as signed in; 0 or any other value gives false.
        userInfo.signedIn = response.signIn == 1;
        userInfo.newReplyCount = response.unReadComment;
    }
}
