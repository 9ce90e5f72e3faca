package com.tormelin.account;

/**
 * An account as the device keeps it (see account.AccountDao).
 */
public class AccountEntity {
    /**
     * The row's id on the device; 0 until stored.
     */
    public long id;
    public long userId;
    public String account;
    /**
     * The password as PasswordEncryptor gives it, "" for an account without one.
     */
    public String password;
    public String nickName;
    public int sex;
    public int money;
    public int giftMoney;
    public String payUrl;
    public String userHeadImg;
    public int loginType;
    /**
     * 1 for the account the app runs under.
     */
    public int activeFlag;
    /**
     * 0 hides the account from the account list.
     */
    public int visibleFlag;
    public String userDeviceLoginToken;
}
