/*
 * Parses the answer to protocol 1001 into public fields. Once the reader's check passes and the
 * leading count is positive, one record is read field by field in declaration order. It holds two
 * optional nested records, the search box end button and the reward links, each present only when
 * its own count is positive. Int flags become true only for 1. On a failed check or a count of
 * zero, every account field keeps its Java default, while the result state and error message are
 * still copied. LoginResponse reads the same leading fields after a session id.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 1001: the account that the request's session, or else its device, is on.
 */
public class GetUserInfoResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;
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
     * The user has checked in today.
     */
    public boolean signIn;
    public int showChat;
    public String userDeviceLoginToken;
    /**
     * What the home screen shows for this user: the new-user entrance and badge, the page it
     * opens on (2 the store), the search box's end button, the sign-in reminder's switch, the
     * personal tab's dot, VIP, the user's group and shop types, the personal and last-read tabs,
     * how ads are set up, and the reward links.
     */
    public boolean showNewPeople;
    public int defaultPage;
    public ProtocolData.SearchEndEnter searchEndEnter;
    public boolean isOpenSignPush;
    public int myPageRedPoint;
    public boolean isVip;
    public int userGroupType;
    public boolean isShowNoviceEntrance;
    public boolean personalMainPage;
    public boolean lastFunction;
    public int userShopType;
    public int adInitType;
    public ProtocolData.BonusLink bonusLink;
    /** How many devices are signed in to the account. */
    public int LogonDeviceNum;

    /**
     * Builds an empty answer with nothing parsed; every field stays null, 0 or false.
     */
    public GetUserInfoResponse() {
    }

    public GetUserInfoResponse(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                // Every read consumes the next value in wire order, so moving or dropping any line
                // below shifts every field after it.
                in.recordBegin();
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
                // Only 1 gives true; 0, 2 or -1 all give false.
                isAutoAccount = in.readInt() == 1;
                newFans = in.readInt();
                unReadComment = in.readInt();
                // Turned into a boolean here, while LoginResponse keeps the same value as a raw
                // int.
                signIn = in.readInt() == 1;
                showChat = in.readInt();
                userDeviceLoginToken = in.readString();
                showNewPeople = in.readInt() == 1;
                defaultPage = in.readInt();
                // A positive count means one nested record follows. Zero consumes only the count
                // and leaves searchEndEnter null.
                int searchCount = in.readInt();
                if (searchCount > 0) {
                    // SearchEndEnter is an inner class of ProtocolData, so it is created through
                    // the shared instance.
                    searchEndEnter = ProtocolData.getInstance().new SearchEndEnter();
                    in.recordBegin();
                    searchEndEnter.iconUrl = in.readString();
                    searchEndEnter.ndAction = in.readString();
                    in.recordEnd();
                }
                isOpenSignPush = in.readInt() == 1;
                myPageRedPoint = in.readInt();
                isVip = in.readInt() == 1;
                userGroupType = in.readInt();
                isShowNoviceEntrance = in.readInt() == 1;
                personalMainPage = in.readInt() == 1;
                lastFunction = in.readInt() == 1;
                userShopType = in.readInt();
                adInitType = in.readInt();
                // Like the search button, the reward links are present only for a positive count,
                // and bonusLink otherwise stays null.
                int linkCount = in.readInt();
                if (linkCount > 0) {
                    bonusLink = ProtocolData.getInstance().new BonusLink();
                    in.recordBegin();
                    bonusLink.userCenterActionPointCenter = in.readString();
                    bonusLink.readPageTaskCenterUrl = in.readString();
                    in.recordEnd();
                }
                // Read only after the optional reward record, so its position in the data depends
                // on linkCount.
                LogonDeviceNum = in.readInt();
                // Closes the outer account record; each nested record above opened and closed its
                // own.
                in.recordEnd();
            }
        }
        // Set on every path, so a failed or empty answer still carries its result and message.
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
