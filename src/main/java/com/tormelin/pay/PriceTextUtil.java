/*
 * Builds display price text for cards, charge items and SVIP store entries, covering both main
 * prices and additional (sub) prices. Each public method wraps its data object in a PriceProvider
 * item and calls buildPriceText with a description flag. The ByMode variants pass that flag
 * through, the boolean Flag variants map true to 1 and false to 0, and the plain variants use 0.
 * buildPriceText returns the provider's raw text when its ratio is zero and otherwise asks
 * LocalPriceHelper for a localized string. getSubTitleText uses the same path to place a price
 * into an SVIP subtitle template.
 */
package com.tormelin.pay;

import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;

import cardprice.CardPriceItem;
import cardprice.CardSubPriceItem;

import chargeprice.ChargeItemPriceItem;
import chargeprice.ChargeItemSubPriceItem;

import errorreport.ErrorLogger;

import price.PriceProvider;

import app.galnenix.StoreSvipButtonPriceItem;
import app.galnenix.StoreSvipOriginalTitleItem;

import textutil.StringUtils;

import text.TextFormatter;

public class PriceTextUtil {

    public static String getCardPriceText(com.tormelin.netprotocol.data.CardInfo cardInfo) {
        return getCardPriceTextByMode(cardInfo, 0);
    }

    public static String getCardPriceTextByMode(com.tormelin.netprotocol.data.CardInfo cardInfo, int flag) {
        // The CardPriceItem constructor always gets 0 as its second argument; only the descFlag
        // changes between modes.
        return buildPriceText(new CardPriceItem(cardInfo, 0), flag);
    }

    public static String getChargeItemPriceText(ChargeItem_3707 chargeItem) {
        // Charge item prices always use description flag 0, since no mode variant exists.
        return buildPriceText(new ChargeItemPriceItem(chargeItem), 0);
    }

    public static String getSvipPriceText(com.tormelin.netprotocol.data.StoreSvipDto storeSvipDto) {
        // The plain and mode variants both use the DTO's originalTitle as the title;
        // getSubTitleText passes an empty title instead.
        return getSvipTitlePriceText(storeSvipDto.originalTitle, storeSvipDto, 0);
    }

    public static String getSvipPriceTextByMode(com.tormelin.netprotocol.data.StoreSvipDto storeSvipDto, int rqlFlag) {
        return getSvipTitlePriceText(storeSvipDto.originalTitle, storeSvipDto, rqlFlag);
    }

    public static String getSvipPriceTextFlag(StoreSvipDto storeSvipDto, boolean flagGlod) {
        // For example, flagGlod true gives rqlFlag 1 and false gives 0.
        return getSvipTitlePriceText(storeSvipDto.originalTitle, storeSvipDto, flagGlod ? 1 : 0);
    }

    public static String getSvipTitlePriceText(String title, StoreSvipDto storeSvipDto, int rqlFlag) {
        return buildPriceText(new StoreSvipOriginalTitleItem(storeSvipDto, title), rqlFlag);
    }

    // ------附加价
    public static String getCardSubPriceText(CardInfo cardInfo) {
        return getCardSubPriceTextByMode(cardInfo, 0);
    }

    public static String getCardSubPriceTextByMode(CardInfo cardInfo, int rqlFlag) {
        // Sub prices use CardSubPriceItem instead of CardPriceItem, but the flag handling matches
        // the main-price methods.
        return buildPriceText(new CardSubPriceItem(cardInfo, 0), rqlFlag);
    }

    public static String getCardSubPriceTextFlag(CardInfo cardInfo, boolean flagGold) {
        return getCardSubPriceTextByMode(cardInfo, flagGold ? 1 : 0);
    }

    public static String getChargeItemSubPriceText(ChargeItem_3707 chargeItem) {
        return buildPriceText(new ChargeItemSubPriceItem(chargeItem, 0), 0);
    }
    /**
     * svip-附加价
     */
    public static String getSvipSubPriceText(com.tormelin.netprotocol.data.StoreSvipDto storeSvipDto) {
        return getSvipSubPriceTextByMode(storeSvipDto, 0);
    }

    public static String getSvipSubPriceTextByMode(com.tormelin.netprotocol.data.StoreSvipDto storeSvipDto, int rqlFlag) {
        // The SVIP sub price is built from StoreSvipButtonPriceItem, not from the original-title
        // item used for the main SVIP price.
        return buildPriceText(new StoreSvipButtonPriceItem(storeSvipDto, 0), rqlFlag);
    }

    public static String getSvipSubPriceTextFlag(StoreSvipDto mStore, boolean flagGold) {
        return getSvipSubPriceTextByMode(mStore, flagGold ? 1 : 0);
    }

    public static String getPriceText(PriceProvider priceProvider) {
        return buildPriceText(priceProvider, 0);
    }

    /**
     * 构建价格文本
     *
     * @param priceItem 价格项，包含汇率、货币代码和原始文本信息
     * @param descFlag  描述标志，用于控制输出格式。
     * @return 本地化后的价格文本
     */
    public static String buildPriceText(PriceProvider priceItem, int descFlag) {
        String localPriceText;
        float exchangeRate = priceItem.getRatio();
        String priceText = priceItem.getText();
        // A zero ratio skips localization entirely. For example, a ratio of 0 with text "X"
        // returns "X" unchanged, and descFlag is ignored in that case.
        if (exchangeRate == 0) {
            localPriceText = priceText;
        } else {
            // Every non-zero ratio, including a negative one, goes to LocalPriceHelper together
            // with the currency, the code and descFlag.
            localPriceText = LocalPriceHelper.INSTANCE.getPriceText(priceText, priceItem.getCurrency(), priceItem.getCode(), exchangeRate, descFlag);
        }
        return localPriceText;
    }

    /**
     * 副标题处理：副标题为价格时填入本地化价格
     */
    public static String getSubTitleText(com.tormelin.netprotocol.data.StoreSvipDto svipData) {
        String subTitle = svipData.subTitle;
        // Substitution is attempted only when subTitleIsPrice is set and localizedSubTitle is
        // non-empty and contains "%s". Otherwise the plain subTitle is returned.
        if (svipData.subTitleIsPrice && !StringUtils.isEmpty(svipData.localizedSubTitle)
                && svipData.localizedSubTitle.contains("%s")) {
            String price = getSvipTitlePriceText("", svipData, 0);
            // An empty localized price leaves subTitle as it is instead of filling the template
            // with nothing.
            if (!StringUtils.isEmpty(price)) {
                try {
                    subTitle = TextFormatter.format(svipData.localizedSubTitle, price);
                } catch (Exception e) {
                    // A formatting failure is logged and falls back to the plain subTitle, so
                    // callers always get a string here and never an exception from formatting.
                    ErrorLogger.logException(e);
                    subTitle = svipData.subTitle;
                }
            }
        }
        return subTitle;
    }
}
