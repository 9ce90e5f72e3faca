/*
 * Adapts recharge offers (SVIP and VIP subscriptions, cards, charge items, bonus packs,
 * mixed-layout groups and subscribe modules) to one chosen payment method. Each offer is copied
 * and its per-channel fields are overwritten from the entry whose code equals the method's code.
 * Offers are dropped when their actual yuan price is below the method's minMoney, or when the card
 * or SVIP entry is missing or hidden. The last chosen method is saved in and restored from the
 * default preferences. The pay* entry points either go to SubsInterfereHelper, open an action URL
 * built from RequestPayNdAction.RechargeParams, or wrap the offer in a PayItem for
 * checkLoginAndPay. checkLoginAndPay needs a current, logged-in user, then tries quick pay or
 * calls launchThirdPay, which builds the order action and, for H5 channels, a pay URL before
 * starting ThirdPayActivity.
 */
package recharge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeBonus_3708;
import com.tormelin.netprotocol.data.ChargeItemOther;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.RechargeGroupVo;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.netprotocol.data.SvipChargeInfoDto;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.pay.SubsInterfereHelper;
import com.tormelin.pay.ThirdPayActivity;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;
import com.ralmetix.ItemIdMatcher;

import account.UserInfo;
import account.UserSession;
import app.log.ErrorLogger;
import app.login.LoginManager;
import app.navigation.ActivityNavigator;
import app.point.BuyPoint;
import app.prefs.PreferenceManager;
import app.prefs.Preferences;
import app.routing.ActionRouter;
import app.tracking.PayConstants;
import app.tracking.TrackLogger;
import app.tracking.TrackingHelper;
import strutil.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayHelper {
    /**
     * Holds the code of the last chosen method. It is written by saveLastSelectedPay and read by
     * selectLastPayInfo, and must match together with the pm key below for a method to be
     * restored.
     */
    public static final String PREF_KEY_LAST_PAY_CODE = "last_user_select_pay_code";
    public static final String PREF_KEY_LAST_PAY_PM = "last_user_select_pay_pm";

    /** 将支付方式适配到SVIP上 */
    public static StoreSvipDto applyPayInfoToSvip(StoreSvipDto src) {
        // Uses the DTO's own toPayInfo as the target method. Unlike copySvipForPayInfo, this
        // returns null rather than src when that info is missing.
        return src != null && src.toPayInfo != null ? copySvipForPayInfo(src, src.toPayInfo) : null;
    }

    /** 将支付方式适配到SVIP上 */
    public static StoreSvipDto copySvipForPayInfo(StoreSvipDto src, ThirdPayInfo payInfo) {
        // A null method, or an SVIP with no per-method entries, gives back the very same instance,
        // so callers can't count on getting a fresh copy from this method.
        if (payInfo == null) {
            return src;
        }

        if (src == null) {
            return null;
        }

        if (src.allItems == null || src.allItems.isEmpty()) {
            return src;
        }

        // All writes below go to this new object, so the SVIP passed in keeps its original
        // per-channel fields.
        StoreSvipDto adaptedVip = new StoreSvipDto(src);
        for (SvipChargeInfoDto item : src.allItems) {
            // Both branches inside return, so only the first entry with this code ever decides the
            // result; later entries with the same code are never read.
            if (item.code == payInfo.code) {
                adaptedVip.itemId = item.itemId;
                adaptedVip.btnText = item.btnText;
                adaptedVip.subTitle = item.subTitle;
                adaptedVip.toPayInfo = item.toPayInfo;

                adaptedVip.priceTitleFloat = item.priceFloat;
                adaptedVip.chargeType = item.chargeType;
                adaptedVip.originalTitle = item.originalTitle;
                adaptedVip.subTitleIsPrice = item.subTitleIsPrice;
                adaptedVip.localizedSubTitle = item.localizedSubTitle;

                // The client* fields take the matched entry's seal, report and hide values, so
                // views can read the per-channel state from the adapted DTO directly.
                adaptedVip.clientThirdSeal = item.thirdSeal;
                adaptedVip.clientToPayReport = item.toPayReport;
                adaptedVip.clientIsHide = item.isHide;
                adaptedVip.vipDiscountPercentage = item.percentage;
                adaptedVip.cornerMark = item.cornerMark;
                // 一天均价
                adaptedVip.avgPriceForDayStr = item.avgPriceForDayStr;
                adaptedVip.avgPriceRatio = item.avgPriceRatio;

                // A hidden matching entry yields null, which the mixing-area and subscribe-module
                // filters treat as "drop this offer for this method".
                if (!item.isHide) {
                    adaptedVip.code = payInfo.code;
                    adaptedVip.selectedPayInfo = payInfo;

                    return adaptedVip;
                } else {
                    return null;
                }
            }
        }

        // No entry carries this method's code, so the SVIP is treated as not sold through it.
        return null;
    }

    /** 将支付方式适配到卡片上 */
    public static CardInfo applyPayInfoToCard(CardInfo src) {
        // Takes the card's own toPayInfo as the target method; a missing card or method gives null
        // instead of the card.
        return src != null && src.toPayInfo != null ? copyCardForPayInfo(src, src.toPayInfo) : null;
    }

    /** 将支付方式适配到卡片上 */
    @NonNull
    public static CardInfo copyCardForPayInfo(CardInfo src, ThirdPayInfo payInfo) {
        // Argument checks run in the reverse order of the SVIP variant: a null card gives null
        // even when the method is also null.
        if (src == null) {
            return null;
        }

        if (payInfo == null) {
            return src;
        }

        // The copy is made before the emptiness check. Unlike the SVIP path, a card with no
        // per-method entries gives null here rather than src, so filterCardsByPayInfo drops it.
        CardInfo adaptedCard = new CardInfo(src);

        if (adaptedCard.allItemIdList == null || adaptedCard.allItemIdList.isEmpty()) {
            return null;
        }

        // As in the SVIP variant, the first entry with the method's code decides the result,
        // because both branches below return.
        for (ChargeItemOther itemOther : src.allItemIdList) {
            if (itemOther.code == payInfo.code) {
                adaptedCard.itemId = itemOther.itemId;
                adaptedCard.cardId = itemOther.id;
                adaptedCard.atOnceGetGiftStr = itemOther.extStr;
                // An empty extStr forces the gift count to 0 instead of keeping the copied value.
                // A non-empty one is parsed, with the copy's current count passed to
                // ParseUtil.parseInt as the second argument.
                adaptedCard.atOnceGetGift = TextUtils.isEmpty(adaptedCard.atOnceGetGiftStr) ? 0 : ParseUtil.parseInt(itemOther.extStr, adaptedCard.atOnceGetGift);

                adaptedCard.extPercent = itemOther.tipStr;
                adaptedCard.tipNewStyle = itemOther.tipNewStyle;
                adaptedCard.clientThirdSeal = itemOther.thirdSeal;
                adaptedCard.title = itemOther.title;
                adaptedCard.priceTitleFloat = itemOther.priceTitleFloat;
                adaptedCard.originalTitle = itemOther.originalTitle;
                adaptedCard.originalTitleFloat = itemOther.originalTitleFloat;

                adaptedCard.cornerMark = itemOther.cornerMark;
                adaptedCard.toPayInfo = itemOther.toPayInfo;
                adaptedCard.atOnceGetMoneyStr = itemOther.atOnceGetMoneyStr;
                adaptedCard.chargeType = itemOther.chargeType;
                adaptedCard.cardValidityType = itemOther.cardValidityType;
                adaptedCard.clientToPayReport = itemOther.toPayReport;
                // 一天均价
                adaptedCard.avgPriceForDayStr = itemOther.avgPriceForDayStr;
                adaptedCard.avgPriceRatio = itemOther.avgPriceRatio;

                // The hide flag is stored first, but a hidden entry still makes the whole method
                // return null, so the copy carrying it is discarded.
                adaptedCard.clientIsHide = itemOther.isHide;
                if (!itemOther.isHide) {
                    adaptedCard.code = payInfo.code;
                    adaptedCard.selectedPayInfo = payInfo;

                    return adaptedCard;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /** 将支付方式适配到充值项上 */
    public static ChargeItem_3707 copyItemForPayInfo(ChargeItem_3707 src, ThirdPayInfo payInfo) {
        // Unlike cards and SVIPs, a charge item is never rejected here. Any non-null item with a
        // non-null method comes back as a copy that carries the method's code and selectedPayInfo.
        if (src == null) {
            return null;
        }

        if (payInfo == null) {
            return src;
        }

        ChargeItem_3707 adaptedItem = new ChargeItem_3707(src);
        adaptedItem.code = payInfo.code;
        adaptedItem.selectedPayInfo = payInfo;

        // With no per-method entries, the copy keeps the source's ids and tips and differs only in
        // code and selectedPayInfo.
        if (adaptedItem.allItemIdList == null || adaptedItem.allItemIdList.isEmpty()) {
            return adaptedItem;
        }

        // There is no break, so if several entries share the code, the last one's ids, percentage
        // and tips end up on the copy.
        for (ChargeItemOther itemOther : src.allItemIdList) {
            if (itemOther.code == payInfo.code) {
                adaptedItem.extStr = itemOther.extStr;
                adaptedItem.percentage = itemOther.percentage;
                adaptedItem.itemId = itemOther.itemId;
                adaptedItem.id = itemOther.id;
                adaptedItem.shopPayType = itemOther.shopPayType;
                adaptedItem.tipStr = itemOther.tipStr;
                adaptedItem.tipNewStyle = itemOther.tipNewStyle;
            }
        }

        return adaptedItem;
    }

    /** 将支付方式适配到充值档位上 */
    public static ArrayList<ChargeItem_3707> filterItemsByPayInfo(List<ChargeItem_3707> src, ThirdPayInfo payInfo) {
        // The result is always a new list. A null source gives an empty list, and a null method
        // gives a list holding the original, uncopied items.
        ArrayList<ChargeItem_3707> adaptedItems = new ArrayList<>();
        if (src == null) {
            return adaptedItems;
        }

        if (payInfo == null) {
            adaptedItems.addAll(src);
            return adaptedItems;
        }

        for (ChargeItem_3707 item : src) {
            if (item == null) {
                continue;
            }
            // 金额限制
            if (!(item.getActualPriceYuan() >= payInfo.minMoney)) {
                continue;
            }

            ChargeItem_3707 adaptedItem = copyItemForPayInfo(item, payInfo);
            if (adaptedItem == item) { // 若未生成新档位，则复制一份
                adaptedItem = new ChargeItem_3707(item);
            }
            adaptedItems.add(adaptedItem);
        }

        return adaptedItems;
    }

    /** 将支付方式适配到充值卡片档位上 */
    public static List<ChargeBonus> filterBonusesByPayInfo(List<ChargeBonus> src, ThirdPayInfo payInfo) {
        // Same contract as the item filter: a new list every time, empty for a null source and
        // holding the originals for a null method.
        ArrayList<ChargeBonus> adaptedBonuses = new ArrayList<>();
        if (src == null) {
            return adaptedBonuses;
        }

        if (payInfo == null) {
            adaptedBonuses.addAll(src);
            return adaptedBonuses;
        }

        for (ChargeBonus bonus : src) {
            // 金额限制
            if (!(bonus.getActualPriceYuan() >= payInfo.minMoney)) {
                continue;
            }

            // The copy is added to the list before its fields are set. It stays in the output,
            // with only its code changed, even when no entry matches the method.
            ChargeBonus adaptedBonus = new ChargeBonus(bonus);
            adaptedBonuses.add(adaptedBonus);

            adaptedBonus.code = payInfo.code;
            if (adaptedBonus.allItemIdList == null || adaptedBonus.allItemIdList.isEmpty()) {
                continue;
            }

            // There is no break, so when several entries carry the method's code, the last one's
            // itemId and id win.
            for (ChargeItemOther itemOther : bonus.allItemIdList) {
                if (itemOther.code == payInfo.code) {
                    adaptedBonus.itemId = itemOther.itemId;
                    adaptedBonus.id = itemOther.id;
                }
            }
        }

        return adaptedBonuses;
    }

    /** 将支付方式适配到卡片列表上 */
    public static List<CardInfo> filterCardsByPayInfo(List<CardInfo> src, ThirdPayInfo payInfo) {
        // Cards are dropped for being under minMoney, or when copyCardForPayInfo gives null
        // because the card has no entries, none match the code, or the match is hidden.
        ArrayList<CardInfo> adaptedCards = new ArrayList<>();
        if (src == null) {
            return adaptedCards;
        }

        if (payInfo == null) {
            adaptedCards.addAll(src);
            return adaptedCards;
        }

        for (CardInfo card : src) {
            // 金额限制
            if (!(card.getActualPriceYuan() >= payInfo.minMoney)) {
                continue;
            }

            CardInfo adaptedCard = copyCardForPayInfo(card, payInfo);
            // 无对应支付方式或已隐藏的卡片不加入
            if (adaptedCard != null && adaptedCard != card) {
                adaptedCards.add(adaptedCard);
            }
        }

        return adaptedCards;
    }

    /** 将支付方式适配到充值首页组上 */
    public static List<RechargeGroupVo> filterRechargeGroups(List<RechargeGroupVo> src, ThirdPayInfo payInfo) {
        // The output has one slot per input group, in the same order. A null group stays null in
        // its slot, because filterRechargeGroup gives null for it and the result is added
        // unchecked.
        ArrayList<RechargeGroupVo> adaptedGroups = new ArrayList<>();
        if (src == null) {
            return adaptedGroups;
        }

        if (payInfo == null) {
            adaptedGroups.addAll(src);
            return adaptedGroups;
        }

        for (RechargeGroupVo group : src) {
            RechargeGroupVo adaptedGroup = filterRechargeGroup(group, payInfo);
            adaptedGroups.add(adaptedGroup);
        }

        return adaptedGroups;
    }

    /** 将支付方式适配到充值首页组上 */
    public static RechargeGroupVo filterRechargeGroup(RechargeGroupVo src, ThirdPayInfo payInfo) {
        if (src == null) {
            return null;
        }

        // Only the mixing area is filtered; the rest of the group comes from its copy constructor.
        // A null mixing area becomes an empty list, and a null method gives a plain copy of the
        // list.
        RechargeGroupVo adaptedGroup = new RechargeGroupVo(src);
        adaptedGroup.mixingArea = filterMixingAreas(adaptedGroup.mixingArea, payInfo);

        return adaptedGroup;
    }

    /** 将支付方式适配到混排区 */
    public static List<RechargeMixingAreaVo> filterMixingAreas(List<RechargeMixingAreaVo> src, ThirdPayInfo payInfo) {
        // Entries are rebuilt one by one. Entries that pass through unchanged are added as the
        // same instances, while adapted ones are new shells.
        ArrayList<RechargeMixingAreaVo> list = new ArrayList<>();
        if (src == null) {
            return list;
        }
        if (payInfo == null) {
            list.addAll(src);
            return list;
        }
        RechargeMixingAreaVo dst;
        RechargeMixingAreaVo src2;
        for (RechargeMixingAreaVo rechargeMixingAreaVo : src) {
            // 样式0与整本购买的档位原样保留
            if (rechargeMixingAreaVo.style != 0 && (rechargeMixingAreaVo.chargeItem == null || !rechargeMixingAreaVo.chargeItem.isWholeBookBuy())) {
                // The shell gets only the style and the one payload field for that style. Every
                // other field of the source area is left at its default in the result.
                dst = new RechargeMixingAreaVo();
                src2 = rechargeMixingAreaVo;
                dst.style = rechargeMixingAreaVo.style;
                switch (rechargeMixingAreaVo.style) {
                    case 1:
                        // A payload under minMoney is never copied. Its field stays null, and the
                        // checks below then drop the entry.
                        if (src2.chargeItem != null && src2.chargeItem.getActualPriceYuan() >= payInfo.minMoney) {
                            dst.chargeItem = copyItemForPayInfo(src2.chargeItem, payInfo);
                        }
                        break;
                    case 2:
                        if (src2.newBonus != null && src2.newBonus.getActualPriceYuan() >= payInfo.minMoney) {
                            dst.newBonus = copyCardForPayInfo(src2.newBonus, payInfo);
                        }
                        break;
                    case 3:
                        if (src2.svip != null && src2.svip.getActualPriceYuan() >= payInfo.minMoney) {
                            dst.svip = copySvipForPayInfo(src2.svip, payInfo);
                        }
                        break;
                    case 4:
                        if (src2.vip != null && src2.vip.getActualPriceYuan() >= payInfo.minMoney) {
                            dst.vip = copySvipForPayInfo(src2.vip, payInfo);
                        }
                        break;
                }
                // An entry is added only when its payload survived both the price check and the
                // copy. For example, a style 2 card at 5 yuan with minMoney 10, or with a hidden
                // matching entry, is dropped. Style 1 can only be dropped by price, since
                // copyItemForPayInfo never gives null for a non-null item.
                if (dst.style == 3) {
                    if (dst.svip != null) {
                        list.add(dst);
                    }
                } else if (dst.style == 2) {
                    if (dst.newBonus != null) {
                        list.add(dst);
                    }
                } else if (dst.style == 1) {
                    if (dst.chargeItem != null) {
                        list.add(dst);
                    }
                } else if (dst.style == 4) {
                    if (dst.vip != null) {
                        list.add(dst);
                    }
                }
            } else {
                list.add(rechargeMixingAreaVo);
            }
        }
        return list;
    }

    /** 将支付方式适配到订阅样式列表上 */
    public static List<SubscribeModule> filterSubscribeModules(List<SubscribeModule> src, ThirdPayInfo payInfo) {
        // Unlike the mixing-area filter, unknown styles are kept here. The default case carries
        // the banner, free-card, ad and video payloads over as the same references, and the final
        // else always adds them.
        ArrayList<SubscribeModule> list = new ArrayList<>();
        if (src == null) {
            return list;
        }
        if (payInfo == null) {
            list.addAll(src);
            return list;
        }
        for (SubscribeModule subscribeModule : src) {
            SubscribeModule dst = new SubscribeModule();
            SubscribeModule src2 = subscribeModule;
            dst.style = subscribeModule.style;
            switch (subscribeModule.style) {
                case 0:
                    // Style 0 here holds a card, where the mixing area uses style 2 for cards.
                    // This style numbering is separate from the mixing area's.
                    if (src2.newBonus != null && src2.newBonus.getActualPriceYuan() >= payInfo.minMoney) {
                        dst.newBonus = copyCardForPayInfo(src2.newBonus, payInfo);
                    }
                    break;
                case 1:
                    if (src2.svip != null && src2.svip.getActualPriceYuan() >= payInfo.minMoney) {
                        dst.svip = copySvipForPayInfo(src2.svip, payInfo);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                // The default label sits before case 6, but Java matches labels by value, so style
                // 6 still reaches its own case.
                default:
                    dst.banner = src2.banner;
                    dst.cardFree = src2.cardFree;
                    dst.admobAdBanner = src2.admobAdBanner;
                    dst.videoFreeCard = src2.videoFreeCard;
                    break;
                case 6:
                    if (src2.vip != null && src2.vip.getActualPriceYuan() >= payInfo.minMoney) {
                        dst.vip = copySvipForPayInfo(src2.vip, payInfo);
                    }
                    break;
            }
            // Styles 0, 1 and 6 are kept only when their adapted payload is non-null. Every other
            // style is added without a check.
            if (dst.style == 1) {
                if (dst.svip != null) {
                    list.add(dst);
                }
            } else if (dst.style == 0) {
                if (dst.newBonus != null) {
                    list.add(dst);
                }
            } else if (dst.style == 6) {
                if (dst.vip != null) {
                    list.add(dst);
                }
            } else {
                list.add(dst);
            }
        }
        return list;
    }

    /** 选择上一次支付方式 */
    public static ThirdPayInfo selectLastPayInfo(AbsRecycleViewAdapter adapter, List<ThirdPayInfo> thirdPayInfoList) {
        // A null adapter or list returns before the adapter is touched. An empty list is still set
        // on the adapter, but nothing is selected and null is returned.
        if (adapter == null) {
            return null;
        }
        if (thirdPayInfoList == null) {
            return null;
        }
        adapter.setDataArray(thirdPayInfoList);

        if (thirdPayInfoList.size() == 0) {
            return null;
        }

        ThirdPayInfo lastChoice = null;

        // 根据上次的选择决定第一次的默认选中支付方式
        Preferences preferences = PreferenceManager.getDefault();
        // When nothing has been saved, the read defaults are code 0 and pm "", the same values
        // saveLastSelectedPay writes for a null method.
        int code = preferences.getInt(PREF_KEY_LAST_PAY_CODE, 0);
        String pm = preferences.getString(PREF_KEY_LAST_PAY_PM, "");

        for (ThirdPayInfo thirdPayInfo : thirdPayInfoList) {
            // A null pmId is compared as "", so a saved pm of "" matches an entry whose pmId is
            // null, provided the codes are equal too.
            String payMode = thirdPayInfo.pmId == null ? "" : thirdPayInfo.pmId;

            // Both code and pm must match, and the first entry that does wins. The same code under
            // a different pm does not count as the last choice.
            if (thirdPayInfo.code == code && pm.equals(payMode)) {
                lastChoice = thirdPayInfo;
                break;
            }
        }

        if (lastChoice == null) {
            // Without a match, the backend default is selected, so a non-empty list always ends
            // with a selection.
            lastChoice = findDefaultPayInfo(thirdPayInfoList);
        }

        adapter.setSelectItem(lastChoice);

        return lastChoice;
    }

    /** 寻找默认支付方式 */
    public static ThirdPayInfo findDefaultPayInfo(List<ThirdPayInfo> thirdPayInfoList) {
        ThirdPayInfo defaultSelected = null;

        if (thirdPayInfoList == null) {
            return null;
        }

        if (thirdPayInfoList.size() == 0) {
            return null;
        } else {
            defaultSelected = thirdPayInfoList.get(0);
        }

        // 后台优先级配置
        for (ThirdPayInfo thirdInfo : thirdPayInfoList) {
            if (thirdInfo.isDefault) {
                defaultSelected = thirdInfo;
                break;
            }
        }

        return defaultSelected;
    }

    /** 保存当前选择的支付方式，作为用户下一次默认值 */
    public static void saveLastSelectedPay(ThirdPayInfo thirdPayInfo) {
        // Saving null writes 0 and "", which restores the "no previous choice" state that
        // selectLastPayInfo reads as defaults.
        Preferences preferences =  PreferenceManager.getDefault();
        preferences.putInt(PREF_KEY_LAST_PAY_CODE, null == thirdPayInfo ? 0 : thirdPayInfo.code);
        preferences.putString(PREF_KEY_LAST_PAY_PM, null == thirdPayInfo ? "" : thirdPayInfo.pmId == null ? "" : thirdPayInfo.pmId);
    }

    /** 启动支付 */
    public static void startPay(final Activity activity, final PayItem item, final long couponIdMount, final String packageId, final UserInfo userInfo) {
        // Goes straight to launchThirdPay without the login, pay-param or quick-pay checks that
        // checkLoginAndPay does first, so callers must ensure those themselves.
        launchThirdPay(activity, item, couponIdMount, packageId, userInfo);
    }

    /** 实际唤起第三方充值活动 */
    public static void launchThirdPay(final Activity activity, final PayItem item, final long couponId, final String packageId, final UserInfo userInfo) {
        // 选中的支付方式
        ThirdPayInfo thirdPayInfo = item.getPayInfo();

        String action = "";
        // If building the order action throws, the exception is swallowed, action stays "", and
        // payment still starts.
        try {
            JSONObject extJson = new JSONObject();
            // 额外传递参数[pre_zffs]，记录预选的支付渠道
            if (thirdPayInfo.originData != null) {
                extJson.put("pre_zffs", thirdPayInfo.originData.payment_Channel);
            } else {
                extJson.put("pre_zffs", thirdPayInfo.payment_Channel);
            }

            action = BuyPoint.buildOrderAction(activity, item.getElement().elementId, packageId, thirdPayInfo.payment_Channel,
                    thirdPayInfo.payment_channel_id, userInfo.getAccount(), userInfo.getNickName(), item.getRechargeSensorsData(), extJson);
        } catch (Exception e) {
        }

        // Only H5 channels get a pay URL. Their action travels inside that URL as
        // orderCreateAction, so the separate action argument below is emptied for them.
        String url = thirdPayInfo.isH5 ? buildH5PayUrl(item, couponId, packageId, thirdPayInfo, action) : "";

        // 构造第三方支付参数，发起支付流程
        try {
            // Any Throwable while starting the pay screen is logged and not rethrown, so the
            // caller gets no error signal.
            ThirdPayActivity.Companion.startThirdPay(activity, thirdPayInfo.payment_Channel, item.getActualPriceYuan(),
                    item.getItemId(), couponId, item.getShopItemId(), (int) item.getId(), item.getCustomData(), packageId, thirdPayInfo.payParam, url,
                    (thirdPayInfo.isH5 ? "" : action), thirdPayInfo.code, item.getMatchedItemId(),
                    item.getPrice(), item.getPriceTitleFloat(), thirdPayInfo.payLinkPageType);
        } catch (Throwable e1) {
            ErrorLogger.log(e1);
        }
    }

    /**
     * Appends pay parameters to payUrl only when it starts with "http", which covers https too.
     * Any other URL gives "", and the NetWriter is never created.
     */
    public static String buildH5PayUrl(PayItem item, long couponId, String packageId, ThirdPayInfo thirdPayInfo, String action) {
        // 支付链接为http链接时拼接支付参数
        String itemId = "";
        String url = "";
        String payBillBean = thirdPayInfo.payUrl;
        if (payBillBean.startsWith("http")) {
            String customData = item.getCustomData();

            NetWriter netWriter = new NetWriter(payBillBean);
            try {
                // payParam is parsed as a JSON object and its entries are appended first. A parse
                // failure is ignored, so the URL is then built from the fixed keys alone.
                HashMap<String, String> map = JSON.parseObject(thirdPayInfo.payParam, HashMap.class);
                netWriter.append(map);
            } catch (Throwable e) {
            }

            netWriter.append("shopItemId", item.getShopItemId());
            netWriter.append("couponid", couponId);
            itemId = item.getItemId();
            netWriter.append("ItemId", itemId);
            try {
                // The actual price string is parsed as a float and truncated to int; for example,
                // "9.99" becomes Amount 9. A string that can't be parsed leaves Amount out.
                netWriter.append("Amount", Float.valueOf(item.getActualPrice()).intValue());
            } catch (Throwable e) {
            }

            try {
                // ExtInfo joins the app package name and the item id with "|", and is added only
                // when the item id is non-empty.
                if (!TextUtils.isEmpty(itemId))
                    netWriter.append("ExtInfo",ActivityNavigator.appContext.getPackageName()+"|"+itemId);
            } catch (Throwable ig) {
                ErrorLogger.log(ig);
            }

            try {
                // 优先使用匹配到的档位id
                String globalVoucherId = "";
                try {
                    globalVoucherId = item.getMatchedItemId();
                } catch (Exception e) {
                }

                // The matched item id is preferred, with the plain item id as fallback. For
                // example, a matched "" and item id "abc" give voucher "abc". Local-price order
                // params for that voucher and pay code are appended only when non-empty.
                String voucherId = globalVoucherId;
                if (TextUtils.isEmpty(voucherId)) {
                    voucherId = itemId;
                }

                if (!TextUtils.isEmpty(voucherId)) {
                    Map<String, Object> orderParam = LocalPriceHelper.INSTANCE.getOrderParam(voucherId, thirdPayInfo.code);
                    if (!orderParam.isEmpty()) {
                        netWriter.append(orderParam);
                    }
                }
            } catch (Exception e) {
            }

            netWriter.append("PackageId", packageId);
            netWriter.append("CustomData", customData);

            // UserId is appended only while a session user exists; otherwise the URL carries no
            // user id.
            UserInfo userinfo = UserSession.current;
            if(userinfo!=null){
                netWriter.append("UserId",userinfo.getUserId());
            }

            // orderCreateAction carries the order action built in launchThirdPay, since H5
            // channels don't get it as a separate argument.
            netWriter.append("orderCreateAction",action);

            url = netWriter.url();
        }

        return url;
    }

    // 埋点上报相关 - start
    public static void reportPayExpose(View targetView, ThirdPayInfo payInfo, String parentId, String payListFrom, boolean isExpose) {
        // Exposure events are sent only while BuyPoint reports the view as exposed. Click events
        // (isExpose false) are always sent.
        if (isExpose) {
            if (!BuyPoint.isExposed(targetView)) {
                return;
            }
        }

        // Page info is read from the view's context on the calling thread, before the work is
        // handed to ActivityNavigator.runAsync.
        final Pair pageInfo = BuyPoint.getPageInfo(targetView.getContext());
        ActivityNavigator.runAsync(new Runnable() {
            @Override
            public void run() {
                String type = isExpose ? "element_expose" : "element_click";

                // -1 marks "no pay info", so the channel id pair is left out below.
                int payId = -1;
                String payZffs = "";
                if (payInfo != null) {
                    payId = payInfo.payment_channel_id;
                    if (!StringUtils.isEmpty(payInfo.payment_Channel)) {
                        payZffs = payInfo.payment_Channel;
                    } else if (payInfo.code == 12) {
                        payZffs = "google_pay";
                    }
                }

                // Each optional key-value pair is null when its value is empty or absent, and is
                // passed to reportEvent that way.
                Pair<String, Object> payTypeKV = StringUtils.isEmpty(payListFrom) ? null : new Pair<>("payment_exposure_source", payListFrom);
                Pair<String, Object> zffsKV = StringUtils.isEmpty(payZffs) ? null : new Pair<>("zffs", payZffs);
                Pair<String, Object> zffsIdKV = (payId != -1) ? new Pair<>("zffs_id", payId) : null;

                TrackingHelper.reportEvent(pageInfo, type, PayConstants.PAY_WAY.elementId, parentId, null, zffsKV, zffsIdKV, payTypeKV);
            }
        });
    }
    // 埋点上报相关 - end

    /** 唤起第三方跳转的入参实体类 */
    public interface PayItem {
        long getId();
        String getItemId();
        int getCode();
        String getShopItemId();
        float getPriceTitleFloat();
        float getPrice();
        String getCustomData();
        String getActualPrice();
        String getMatchedItemId();
        boolean isSupportQuickPay();
        String getActualPriceYuan();
        String getRechargeSensorsData();
        ThirdPayInfo getPayInfo();
        PayConstants.ElementInfo getElement();
    }

    /**
     * Card adapter whose ids and prices come from the CardInfo. Quick pay is always reported as
     * unsupported, so cards always go straight to launchThirdPay.
     */
    public static class CardPayItem implements PayItem {
        public CardInfo card;
        public ThirdPayInfo payInfo;
        public PayConstants.ElementInfo element;

        public CardPayItem(CardInfo card, ThirdPayInfo payInfo, PayConstants.ElementInfo element) {
            this.card = card;
            this.payInfo = payInfo;
            this.element = element;
        }

        @Override
        public long getId() {
            // cardId is the card's id. launchThirdPay narrows it to int when starting the pay
            // screen.
            return card.cardId;
        }

        @Override
        public String getItemId() {
            return card.itemId;
        }

        @Override
        public int getCode() {
            return card.code;
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(card.shopItemId);
        }

        @Override
        public float getPriceTitleFloat() {
            return card.priceTitleFloat;
        }

        @Override
        public float getPrice() {
            return card.price;
        }

        @Override
        public String getCustomData() {
            return card.customData;
        }

        @Override
        public String getActualPrice() {
            return String.valueOf(card.actualPrice);
        }

        @Override
        public String getMatchedItemId() {
            // Resolves the id matched for this item among the card's per-method entries.
            // buildH5PayUrl prefers it over the plain item id.
            String id = getItemId();
            return ItemIdMatcher.INSTANCE.matchOtherItemId(id, card.allItemIdList);
        }

        @Override
        public boolean isSupportQuickPay() {
            return false;
        }

        @Override
        public String getActualPriceYuan() {
            return String.valueOf(card.getActualPriceYuan());
        }

        @Override
        public String getRechargeSensorsData() {
            return card.rechargeSensorsData;
        }

        @Override
        public ThirdPayInfo getPayInfo() {
            return payInfo;
        }

        @Override
        public PayConstants.ElementInfo getElement() {
            return element;
        }
    }

    /**
     * SVIP adapter that maps ids and prices from StoreSvipDto. It matches item ids against
     * allItems and never supports quick pay.
     */
    public static class StoreSvipPayItem implements PayItem {
        public StoreSvipDto dto;
        public ThirdPayInfo payInfo;
        public PayConstants.ElementInfo element;

        public StoreSvipPayItem(StoreSvipDto dto, ThirdPayInfo payInfo, PayConstants.ElementInfo element) {
            this.dto = dto;
            this.payInfo = payInfo;
            this.element = element;
        }

        @Override
        public long getId() {
            return dto.id;
        }

        @Override
        public String getItemId() {
            return dto.itemId;
        }

        @Override
        public int getCode() {
            return dto.code;
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(dto.shopItem);
        }

        @Override
        public float getPriceTitleFloat() {
            return dto.priceTitleFloat;
        }

        @Override
        public float getPrice() {
            return dto.price;
        }

        @Override
        public String getCustomData() {
            return dto.customData;
        }

        @Override
        public String getActualPrice() {
            return String.valueOf(dto.actualPrice);
        }

        @Override
        public String getMatchedItemId() {
            String id = getItemId();
            // Uses the SVIP-specific matcher over allItems, where the other adapters use
            // matchOtherItemId over allItemIdList.
            return ItemIdMatcher.INSTANCE.matchSvipItemId(id, dto.allItems);
        }

        @Override
        public boolean isSupportQuickPay() {
            return false;
        }

        @Override
        public String getActualPriceYuan() {
            return String.valueOf(dto.getActualPriceYuan());
        }

        @Override
        public String getRechargeSensorsData() {
            return dto.rechargeSensorsData;
        }

        @Override
        public ThirdPayInfo getPayInfo() {
            return payInfo;
        }

        @Override
        public PayConstants.ElementInfo getElement() {
            return element;
        }
    }

    /**
     * Bonus adapter. The bonus has no price title or price fields for ThirdPayActivity, so both
     * are reported as 0, and quick pay is never supported.
     */
    public static class ChargeBonusPayItem implements PayItem {
        public ChargeBonus bonus;
        public ThirdPayInfo payInfo;
        public PayConstants.ElementInfo element;

        public ChargeBonusPayItem(ChargeBonus bonus, ThirdPayInfo payInfo, PayConstants.ElementInfo element) {
            this.bonus = bonus;
            this.payInfo = payInfo;
            this.element = element;
        }

        @Override
        public long getId() {
            return bonus.id;
        }

        @Override
        public String getItemId() {
            return bonus.itemId;
        }

        @Override
        public int getCode() {
            return bonus.code;
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(bonus.shopItem);
        }

        @Override
        public float getPriceTitleFloat() {
            return 0; // bonus无该字段
        }

        @Override
        public float getPrice() {
            return 0; // bonus无该字段
        }

        @Override
        public String getCustomData() {
            return bonus.customData;
        }

        @Override
        public String getActualPrice() {
            return String.valueOf(bonus.actualPrice);
        }

        @Override
        public String getMatchedItemId() {
            String id = getItemId();
            return ItemIdMatcher.INSTANCE.matchOtherItemId(id, bonus.allItemIdList);
        }

        @Override
        public boolean isSupportQuickPay() {
            return false;
        }

        @Override
        public String getActualPriceYuan() {
            return String.valueOf(bonus.getActualPriceYuan());
        }

        @Override
        public String getRechargeSensorsData() {
            return bonus.rechargeSensorsData;
        }

        @Override
        public ThirdPayInfo getPayInfo() {
            return payInfo;
        }

        @Override
        public PayConstants.ElementInfo getElement() {
            return element;
        }
    }

    /**
     * Charge-item adapter. It is the only PayItem whose quick-pay support can be true, which the
     * item decides for the chosen method.
     */
    public static class ChargeItemPayItem implements PayItem {
        public ChargeItem_3707 item;
        public ThirdPayInfo payInfo;
        public PayConstants.ElementInfo element;

        public ChargeItemPayItem(ChargeItem_3707 item, ThirdPayInfo payInfo, PayConstants.ElementInfo element) {
            this.item = item;
            this.payInfo = payInfo;
            this.element = element;
        }

        @Override
        public long getId() {
            return item.id;
        }

        @Override
        public String getItemId() {
            return item.itemId;
        }

        @Override
        public int getCode() {
            return item.code;
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(item.shopItemId);
        }

        @Override
        public float getPriceTitleFloat() {
            return 0;
        }

        @Override
        public float getPrice() {
            return 0;
        }

        @Override
        public String getCustomData() {
            return item.customData;
        }

        @Override
        public String getActualPrice() {
            return String.valueOf(item.actualPrice);
        }

        @Override
        public String getMatchedItemId() {
            String id = getItemId();
            return ItemIdMatcher.INSTANCE.matchOtherItemId(id, item.allItemIdList);
        }

        @Override
        public boolean isSupportQuickPay() {
            // This decides whether checkLoginAndPay tries QuickPayHelper before the regular
            // third-party flow.
            return item.isSupportQuickPay(payInfo);
        }

        @Override
        public String getActualPriceYuan() {
            return String.valueOf(item.getActualPriceYuan());
        }

        @Override
        public String getRechargeSensorsData() {
            return item.rechargeSensorsData;
        }

        @Override
        public ThirdPayInfo getPayInfo() {
            return payInfo;
        }

        @Override
        public PayConstants.ElementInfo getElement() {
            return element;
        }
    }

    /**
     * Cards skip the payParam check that bonuses and items do here. The card, method and packageId
     * go to SubsInterfereHelper, which decides the flow.
     */
    public static void payCard(Activity activity, final CardInfo info, ThirdPayInfo thirdPayInfo, String packageId, PayConstants.ElementInfo element) {
        if (activity == null) {
            return;
        }

        if (info == null) {
            return;
        }

        SubsInterfereHelper.INSTANCE.payCardWithOrigin(activity, info, thirdPayInfo, packageId, element);
    }

    public static void payBonus(Activity activity, ChargeBonus info, ThirdPayInfo thirdPayInfo, String packageId, PayConstants.ElementInfo element) {
        if (activity == null) {
            return;
        }

        if (info == null) {
            return;
        }

        // With a non-empty payParam, payment runs in-app after a login check. Otherwise an action
        // URL is opened, with packageId used as its paySource.
        if (thirdPayInfo != null && !StringUtils.isEmpty(thirdPayInfo.payParam)) {
            payBonusWithLogin(activity, info, thirdPayInfo, packageId, element);
        } else {
            String action = buildBonusPayAction(info, packageId, element);
            ActionRouter.open(activity, action, null);
        }
    }

    public static void payChargeItem(Activity activity, ChargeItem_3707 info, ThirdPayInfo thirdPayInfo, String packageId, PayConstants.ElementInfo element) {
        if (activity == null) {
            return;
        }

        if (info == null) {
            return;
        }

        // Same split as bonuses: an in-app login-checked flow when payParam is present, otherwise
        // an action URL routed through ActionRouter.
        if (thirdPayInfo != null && !StringUtils.isEmpty(thirdPayInfo.payParam)) {
            payItemWithLogin(activity, info,thirdPayInfo, packageId, element);
        } else {
            String action = buildItemPayAction(info, packageId, element);
            ActionRouter.open(activity, action, null);
        }
    }

    /**
     * Like cards, SVIPs go to SubsInterfereHelper without the payParam check.
     */
    public static void paySvip(Activity activity, final StoreSvipDto svipDto, ThirdPayInfo thirdPayInfo, String packageId, PayConstants.ElementInfo element) {
        if (activity == null) {
            return;
        }

        if (svipDto == null) {
            return;
        }

        SubsInterfereHelper.INSTANCE.paySvipWithOrigin(activity, svipDto, thirdPayInfo, packageId, element);
    }

    /** 通过卡片支付 */
    public static void payCardWithLogin(final Activity activity, final CardInfo card, final ThirdPayInfo payInfo,
                                         final String packageId, PayConstants.ElementInfo element) {
        // Any exception from the login or pay chain is logged here and not passed on.
        try {
            checkLoginAndPay(activity, new CardPayItem(card, payInfo, element), 0L, packageId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** 通过订阅支付 */
    public static void paySvipWithLogin(final Activity activity, final StoreSvipDto svipDto,final ThirdPayInfo payInfo,
                                         final String packageId, PayConstants.ElementInfo element) {
        try {
            checkLoginAndPay(activity, new StoreSvipPayItem(svipDto, payInfo, element), 0L, packageId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** 通过充值卡片支付 */
    public static void payBonusWithLogin(final Activity activity, final ChargeBonus bonus,final ThirdPayInfo payInfo,
                                         final String packageId, PayConstants.ElementInfo element) {
        try {
            checkLoginAndPay(activity, new ChargeBonusPayItem(bonus, payInfo, element), 0L, packageId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** 通过充值项支付 */
    public static void payItemWithLogin(final Activity activity, final ChargeItem_3707 item,
            final ThirdPayInfo payInfo, final String packageId,
            PayConstants.ElementInfo element) {
        try {
            // Only charge items pass their own coupon id. The card, SVIP and bonus entry points
            // pass 0L.
            checkLoginAndPay(activity, new ChargeItemPayItem(item, payInfo, element), item.couponId, packageId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** 检测登录状态后发起支付 */
    public static void checkLoginAndPay(final Activity activity, final PayItem item,
                                         final long couponId,
                                         final String packageId) {
        // Without a current user, the account screen opens with request code 10 and no payment
        // starts.
        final UserInfo userInfo = UserSession.current;
        if (userInfo == null) {
            activity.startActivityForResult(new Intent(activity, SwitchAccountActivity.class), 10);
            return;
        }

        // A session that isn't logged in gets one syncLogin attempt. If it is still not logged in,
        // the account screen opens with the same request code.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().syncLogin(userInfo);
            if (!LoginManager.getInstance().isLoggedIn()) {
                activity.startActivityForResult(new Intent(activity, SwitchAccountActivity.class), 10);
                return;
            }
        }

        // The login checks run before the item checks, so a null item or empty payParam can still
        // open the account screen first. After login, both cases return silently.
        if (item == null) {
            return;
        }

        if (item.getPayInfo() == null || TextUtils.isEmpty(item.getPayInfo().payParam)) {
            return;
        }

        // 优先尝试快速支付流程
        if (item.isSupportQuickPay()) {
            // The quick-pay callback holds the activity only weakly. A result that arrives after
            // the activity is gone is dropped without a toast or fallback.
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            QuickPayHelper.startQuickPay(activity, item.getPayInfo(), item.getActualPriceYuan(), item.getShopItemId(), item.getCustomData(), packageId, new QuickPayHelper.QuickPayCallback() {
                @Override
                public void onResult(boolean isSuccess, boolean isCancelled) {
                    Activity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }

                    // A successful quick pay shows the success toast, and a cancelled one ends
                    // here silently. Only a failed quick pay falls back to the regular third-party
                    // flow.
                    if (isSuccess) {
                        // The toast string comes from the app's resources.
                        ToastUtil.show(R.string.recharge_success);
                    } else if (!isCancelled) {
                        // 走正常的三方支付流程
                        launchThirdPay(activity, item, couponId, packageId, userInfo);
                    }
                }
            });
        } else {
            launchThirdPay(activity, item, couponId, packageId, userInfo);
        }
    }

    /**
     * Adds the pre-selected channel as pre_zffs to a JSON extra string. A null method returns the
     * input unchanged. For example, {"a":1} with channel "x" gains "pre_zffs":"x" next to "a".
     */
    public static String appendPreSelectedChannel(ThirdPayInfo preSelectedPayInfo, String payWayExtInfoJSON) {
        if (preSelectedPayInfo == null) {
            return payWayExtInfoJSON;
        }

        JSONObject extraJSON;
        try {
            extraJSON = JSON.parseObject(payWayExtInfoJSON);
        } catch (Exception e) {
            // Unparsable input is logged and replaced with an empty object, so any keys it had are
            // lost.
            TrackLogger.log(e);
            extraJSON = new JSONObject();
        }
        // 空内容解析结果为null
        if (extraJSON == null) {
            extraJSON = new JSONObject();
        }

        // 额外传递参数[pre_zffs]，记录预选的支付渠道
        String pre_zffs = preSelectedPayInfo.originData != null
                ? preSelectedPayInfo.originData.payment_Channel
                : preSelectedPayInfo.payment_Channel;
        extraJSON.put("pre_zffs", pre_zffs);

        return extraJSON.toString();
    }

    /** 值不为空时追加查询参数 */
    public static void appendQueryParam(Uri.Builder builder, String key, Object value) {
        // Only null is skipped. An empty string is still appended as an empty query value.
        if (value == null) {
            return;
        }
        builder.appendQueryParameter(key, String.valueOf(value));
    }

    /**
     * Builds a routing action for a card. Of the action builders, only this one adds pre_zffs to
     * rechargeSensorsData.
     */
    public static String buildCardPayAction(CardInfo info, String payListFrom, PayConstants.ElementInfo element) {
        RequestPayNdAction.RechargeParams params = new RequestPayNdAction.RechargeParams();
        params.code = info.code;
        params.shopItemId = String.valueOf(info.shopItemId);
        params.itemId = info.itemId;
        params.money = info.price;
        params.actualPrice = info.actualPrice;
        params.customData = info.customData;

        // 选中支付方式的渠道id
        if (info.selectedPayInfo != null) {
            params.payChannelId = info.selectedPayInfo.payment_channel_id;
        }

        // The long cardId is narrowed to int through Long.intValue.
        params.id = Long.valueOf(info.cardId).intValue();
        params.paySource = payListFrom;
        params.rechargeSensorsData = appendPreSelectedChannel(info.selectedPayInfo, info.rechargeSensorsData);
        params.sensorsData = info.sensorsData;
        if (element != null) {
            params.elementId = element.elementId;
        }

        String action = params.toActionUrl();
        return action;
    }

    /**
     * Same fields as the card builder, but rechargeSensorsData is passed through without a
     * pre_zffs entry.
     */
    public static String buildSvipPayAction(StoreSvipDto svipDto, String payListFrom, PayConstants.ElementInfo element) {
        RequestPayNdAction.RechargeParams params = new RequestPayNdAction.RechargeParams();
        params.code = svipDto.code;
        params.shopItemId = String.valueOf(svipDto.shopItem);
        params.itemId = svipDto.itemId;
        params.money = svipDto.price;
        params.actualPrice = svipDto.actualPrice;
        params.customData = svipDto.customData;

        // 选中支付方式的渠道id
        if (svipDto.selectedPayInfo != null) {
            params.payChannelId = svipDto.selectedPayInfo.payment_channel_id;
        }

        params.id = (int) svipDto.id;
        params.paySource = payListFrom;
        params.rechargeSensorsData = svipDto.rechargeSensorsData;
        params.sensorsData = svipDto.sensorsData;
        if (element != null) {
            params.elementId = element.elementId;
        }

        String action = params.toActionUrl();
        return action;
    }

    public static String buildBonusPayAction(ChargeBonus bonus, String payListFrom, PayConstants.ElementInfo element) {
        RequestPayNdAction.RechargeParams params = new RequestPayNdAction.RechargeParams();
        params.code = bonus.code;
        params.shopItemId = String.valueOf(bonus.shopItem);
        params.itemId = bonus.itemId;
        // The bonus price is cast to int for money. The id is cast from the bonus's own type.
        params.money = (int) bonus.price;
        params.actualPrice = bonus.actualPrice;
        params.id = (int) bonus.id;
        params.paySource = payListFrom;

        // 选中支付方式的渠道id
        if (bonus.selectedPayInfo != null) {
            params.payChannelId = bonus.selectedPayInfo.payment_channel_id;
        }

        params.rechargeSensorsData = bonus.rechargeSensorsData;
        params.sensorsData = bonus.sensorsData;
        params.customData = bonus.customData;
        if (element != null) {
            params.elementId = element.elementId;
        }

        String action = params.toActionUrl();
        return action;
    }

    /**
     * ChargeBonus_3708 fields are assigned directly, with no string conversion for shopItem and no
     * cast for id, unlike ChargeBonus.
     */
    public static String buildBonus3708PayAction(ChargeBonus_3708 bonus, String payListFrom, PayConstants.ElementInfo element) {
        RequestPayNdAction.RechargeParams params = new RequestPayNdAction.RechargeParams();
        params.code = bonus.code;
        params.shopItemId = bonus.shopItem;
        params.itemId = bonus.itemId;
        params.money = (int) bonus.price;
        params.actualPrice = bonus.actualPrice;
        params.id = bonus.id;
        params.paySource = payListFrom;

        // 选中支付方式的渠道id
        if (bonus.selectedPayInfo != null) {
            params.payChannelId = bonus.selectedPayInfo.payment_channel_id;
        }

        params.rechargeSensorsData = bonus.rechargeSensorsData;
        params.sensorsData = bonus.sensorsData;
        params.customData = bonus.customData;
        if (element != null) {
            params.elementId = element.elementId;
        }

        String action = params.toActionUrl();
        return action;
    }

    public static String buildItemPayAction(ChargeItem_3707 item, String payListFrom, PayConstants.ElementInfo element) {
        RequestPayNdAction.RechargeParams params = new RequestPayNdAction.RechargeParams();
        params.code = item.code;
        params.shopItemId = String.valueOf(item.shopItemId);
        params.itemId = item.itemId;
        params.money = (int) item.price;
        // The coupon id is always stringified, so an item with coupon 0 sends "0" rather than
        // leaving the coupon out.
        params.couponId = String.valueOf(item.couponId);

        // 选中支付方式的渠道id
        if (item.selectedPayInfo != null) {
            params.payChannelId = item.selectedPayInfo.payment_channel_id;
        }

        params.customData = item.customData;
        params.id = item.id;
        params.paySource = payListFrom;

        // As in the SVIP and bonus builders, rechargeSensorsData is passed through unchanged.
        params.rechargeSensorsData = item.rechargeSensorsData;
        params.sensorsData = item.sensorsData;
        params.actualPrice = item.actualPrice;
        if (element != null) {
            params.elementId = element.elementId;
        }

        String action = params.toActionUrl();
        return action;
    }
}
