package account;

import com.tormelin.netprotocol.response.GetUserInfoResponse;

/**
 * Fills a user-info answer from an account kept on the device, for when the server's answer is not
 * at hand.
 */
public final class UserInfoFactory {
    private UserInfoFactory() {
    }

    /**
     * Copies the account's id, names, head image, sex, balances, pay page and login token into the
     * response and returns it; a null account leaves it as it is.
     */
    public static GetUserInfoResponse fill(GetUserInfoResponse response, UserInfo user) {
        if (user == null) {
            return response;
        }
        response.userId = user.userId;
        response.account = user.account;
        response.nickName = user.nickName;
        response.userHeadImg = user.userHeadImg;
        response.sex = user.sex;
        response.money = user.money;
        response.giftMoney = user.giftMoney;
        response.payUrl = user.payUrl;
        response.userDeviceLoginToken = user.userDeviceLoginToken;
        return response;
    }
}
