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
    /**
     * The profile as the back end gave it at the last login; not kept on the device.
     */
    public String birthday;
    public String city;
    public String country;
    public String province;
    public String email;
    public String phone;
    public String expImg;
    public int expLevel;
    public int vipLevel;
    public String infoUrl;
    public boolean autoAccount;
    public int vipScore;
    /** 1 when the email is bound and confirmed. */
    public int emailBindState;
    public String facebook;
    /** The user's line about themself. */
    public String introduce;
    /** How many of the account's devices may read (not blocked), as the device list last said. */
    public int unblockedDeviceCount;
    /**
     * The user has checked in today.
     */
    public boolean signedIn;
    /**
     * Replies to the user's comments not yet read.
     */
    public int newReplyCount;
    /**
     * The user's ids at the sign-in platforms bound to the account (BindAccountActivity); empty
     * while none is bound.
     */
    public String facebookId;
    public String twitterId;
    public String lineId;
    public String googleId;

    public int getCoin() {
        return money;
    }

    public void setCoin(int coin) {
        money = coin;
    }

    public int getGiftCoin() {
        return giftMoney;
    }

    public void setGiftCoin(int giftCoin) {
        giftMoney = giftCoin;
    }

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

    /**
     * 1 for the account the device signed in to last (its active flag), else 0.
     */
    public int getAccountType() {
        return activeFlag;
    }

    /**
     * The name the user gave, or null when none.
     */
    public String getUserName() {
        return nickName;
    }

    public String getAccountName() {
        return account;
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

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getEmail() {
        return email;
    }

    public String getExpImg() {
        return expImg;
    }

    public int getExpLevel() {
        return expLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public boolean isAutoAccount() {
        return autoAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconResUrl() {
        return userHeadImg;
    }

    /** The coins bought. */
    public int getMoneyBalance() {
        return money;
    }

    /** The coins given. */
    public int getGiftBalance() {
        return giftMoney;
    }

    /** All the coins the user can spend: bought and given. */
    public int getBalance() {
        return money + giftMoney;
    }

    public int getVipScore() {
        return vipScore;
    }

    public int getEmailBindState() {
        return emailBindState;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getIntroduce() {
        return introduce;
    }
}
