package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.BaseUserVo;
import com.tormelin.netprotocol.data.BonusRightsVo;
import com.tormelin.netprotocol.data.BuyBonusVo;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.RenewalReminderDisplayVo;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 37081, the coin bundle page: the reader, the pay methods, the cards on
 * sale with their title, the bonuses bought so far, the bonus rights with sign-in, the renewal
 * reminder, the rules, and the pay source and tracking data that orders pass on. No file fixes
 * its byte layout: the fields are read in the order they are declared.
 */
public class Response_37081 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public BaseUserVo user;
    public ArrayList<ThirdPayInfo> payInfoList;
    public ArrayList<CardInfo> cards;
    public String cardsTitle;
    public ArrayList<BuyBonusVo> buyBonus;
    public String buyTitle;
    public BonusRightsVo bonusRights;
    public RenewalReminderDisplayVo renewalReminder;
    public ArrayList<String> rules;
    public String paySource;
    public String thirdSensorsData;

    public Response_37081() {
    }

    public Response_37081(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        // Set here: the fields' own initializers would run after the constructor has parsed.
        user = new BaseUserVo();
        payInfoList = new ArrayList<>();
        cards = new ArrayList<>();
        buyBonus = new ArrayList<>();
        rules = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                user.userHeadImg = in.readString();
                user.headFrameUrl = in.readString();
                user.nickName = in.readString();
                int payCount = in.readInt();
                for (int i = 0; i < payCount; i++) {
                    ThirdPayInfo info = ThirdPayInfo.read(in);
                    if (info != null) {
                        payInfoList.add(info);
                    }
                }
                int cardCount = in.readInt();
                for (int i = 0; i < cardCount; i++) {
                    CardInfo card = CardInfo.read(in);
                    if (card != null) {
                        cards.add(card);
                    }
                }
                cardsTitle = in.readString();
                int bonusCount = in.readInt();
                for (int i = 0; i < bonusCount; i++) {
                    BuyBonusVo bonus = BuyBonusVo.read(in);
                    if (bonus != null) {
                        buyBonus.add(bonus);
                    }
                }
                buyTitle = in.readString();
                bonusRights = BonusRightsVo.read(in);
                renewalReminder = RenewalReminderDisplayVo.read(in);
                int ruleCount = in.readInt();
                for (int i = 0; i < ruleCount; i++) {
                    rules.add(in.readString());
                }
                paySource = in.readString();
                thirdSensorsData = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
