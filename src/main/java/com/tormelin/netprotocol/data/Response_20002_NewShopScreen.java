package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;

/**
 * The coin shop screen that a chapter pay answer shows when the balance is short: its page style,
 * third-party pay style, whether the shop entrance shows and how long a subscription offer lasts
 * (counted from localCacheTime, the time its answer was saved).
 */
public class Response_20002_NewShopScreen implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The subscription modules as pages of a pager (STYLE_PAGE) or rows of a list (chosen values). */
    public static final int STYLE_PAGE = 0;
    public static final int STYLE_VERTICAL = 1;
    /** The subscription modules above the coin packs (PRIORITY_SUB; other values: below them; chosen). */
    public static final int PRIORITY_SUB = 0;
    public int pageStyle;
    public int subscribeEffectMinutes;
    public boolean thirdNewStyle;
    public String thirdSensorsData;
    public boolean shopEntranceIsShow;
    public long localCacheTime;
    /** The pay source the purchases from this screen report. */
    public String paySource;
    /** The tip over the pay channels, and the channel its bubble points at. */
    public String bubbleGuide;
    public ThirdPayInfo thirdGuidePop;
    public ArrayList<ThirdPayInfo> payInfoList;
    public List<ChargeBonus> chargeBonusList;
    /** The subscription cards of the new style (page style 1). */
    public List<CardInfo> newChargeBonusList;
    public List<RechargeMixingAreaVo> mixingArea;
    public StoreSvipDto svipItem;
    public RechargeGroupVo zoneInfoGroup;
    /** The subscription modules of page style 2. */
    public List<SubscribeModule> subscribeModuleList;
    /** How the D-style pay panel lays out its subscription modules, and what comes first. */
    public int subscribeUiStyle;
    public int priority;
    /** The D-style pay panel's unlock button, shown while it has a title. */
    public HalfScreenNoDataBtn noDataBtn;
    /** What the screen offers on a chapter that may not be read across without unlocking. */
    public ForbiddenCrossVo forbiddenCross;

    public void updateLocalCacheTime(long time) {
        localCacheTime = time;
    }

    /**
     * Reads the optional record: a count, and with a positive count the record itself; null
     * otherwise.
     */
    public static Response_20002_NewShopScreen read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        Response_20002_NewShopScreen screen = new Response_20002_NewShopScreen();
        in.recordBegin();
        screen.pageStyle = in.readInt();
        screen.subscribeEffectMinutes = in.readInt();
        screen.thirdNewStyle = in.readInt() == 1;
        screen.thirdSensorsData = in.readString();
        screen.shopEntranceIsShow = in.readInt() == 1;
        screen.paySource = in.readString();
        screen.bubbleGuide = in.readString();
        screen.thirdGuidePop = ThirdPayInfo.read(in);
        screen.payInfoList = RecordReader.readList(in, ThirdPayInfo::read);
        screen.chargeBonusList = RecordReader.readList(in, ChargeBonus::read);
        screen.newChargeBonusList = RecordReader.readList(in, CardInfo::read);
        screen.mixingArea = RecordReader.readList(in, RechargeMixingAreaVo::read);
        screen.svipItem = StoreSvipDto.read(in);
        screen.zoneInfoGroup = RechargeGroupVo.read(in);
        screen.subscribeModuleList = RecordReader.readList(in, SubscribeModule::read);
        screen.subscribeUiStyle = in.readInt();
        screen.priority = in.readInt();
        screen.noDataBtn = HalfScreenNoDataBtn.read(in);
        screen.forbiddenCross = ForbiddenCrossVo.read(in);
        in.recordEnd();
        return screen;
    }
}
