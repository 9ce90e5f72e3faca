/*
 * Parses a login answer. When the reader's check passes and the leading count is positive, one
 * record gives the session id first. The account fields then follow in GetUserInfoResponse's
 * order, up to the device login token, without its later home-screen fields. Otherwise the fields
 * stay null, 0 or false, and only the result state and error message are set.
 * RegPhoneAccountResponse inherits this parse unchanged.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to the logins (6010, 604, 603): the new session id, then the account's fields in the
 * order of {@link GetUserInfoResponse}.
 */
public class LoginResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String sID;
    public long userId;
    public String account;
    public String nickName;
    public String userHeadImg;
    public int sex;
    public int money;
    public int giftMoney;
    public String acc;
    public String birthday;
    public String city;
    public String country;
    public String province;
    public String eMail;
    public String phone;
    public String expImg;
    public int expLv;
    public int vipLv;
    public String infoUrl;
    public String payUrl;
    public boolean isAutoAccount;
    public int newFans;
    public int unReadComment;
    /**
     * Unlike GetUserInfoResponse, kept as the raw int, so a value such as 2 is not collapsed to
     * true or false.
     */
    public int signIn;
    public int showChat;
    public String userDeviceLoginToken;

    public LoginResponse() {
    }

    public LoginResponse(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                // The session id precedes the user id; reading it anywhere else would shift every
                // following field.
                sID = in.readString();
                userId = in.readInt64();
                account = in.readString();
                nickName = in.readString();
                userHeadImg = in.readString();
                sex = in.readInt();
                money = in.readInt();
                giftMoney = in.readInt();
                acc = in.readString();
                birthday = in.readString();
                city = in.readString();
                country = in.readString();
                province = in.readString();
                eMail = in.readString();
                phone = in.readString();
                expImg = in.readString();
                expLv = in.readInt();
                vipLv = in.readInt();
                infoUrl = in.readString();
                payUrl = in.readString();
                isAutoAccount = in.readInt() == 1;
                newFans = in.readInt();
                unReadComment = in.readInt();
                signIn = in.readInt();
                showChat = in.readInt();
                // Last field of the record; nothing after the login token is read before the
                // record ends.
                userDeviceLoginToken = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
