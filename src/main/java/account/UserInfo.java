package account;

import android.text.TextUtils;

import com.tormelin.account.AccountEntity;

/**
 * An account known on this device.
 */
public class UserInfo extends AccountEntity {
    /**
     * True when the user has turned the daily sign-in reminder off.
     */
    public boolean signTipDisabled;

    public String getDisplayName() {
        return TextUtils.isEmpty(nickName) ? account : nickName;
    }

    public String getPassword() {
        return password;
    }

    public int getAuthType() {
        return loginType;
    }

    public long getUid() {
        return userId;
    }

    public long getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public int getMoney() {
        return money;
    }

    public int getGiftMoney() {
        return giftMoney;
    }

    public String getHeadUrl() {
        return userHeadImg;
    }
}
