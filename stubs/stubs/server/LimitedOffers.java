package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the back-end stand-in: the limited-time offers of the charge pop-ups (a coin pack, a pay
 * card or a super VIP time sold at a discount while its activity runs), none until one is added
 * (BackEndServer.addLimitedOffer, on a caller's word as the home pop-ups). The home screen's
 * pop-up answer (40034) offers each once while it runs, as the charge link (chargealert, whose
 * types are the same numbers) that its pop-up shows. Each stands under the
 * cost key that its pop-up asks for it again by when its count-down ends: 3721 (costKey; type 1
 * a coin item, 2 a card, 3 a super VIP) answers the offer as it stands then, at its discount with
 * the seconds its activity has left, or, once the activity has ended, at its regular price and
 * with no activity; with the pay desk's pay ways. An unknown key, or a type that is not the
 * offer's (or a coin offer of no pack), gets no offer.
 */
final class LimitedOffers {
    static final int COIN = 1;
    static final int CARD = 2;
    static final int SVIP = 3;

    static final class Offer {
        final String key;
        final int type;
        final int id;
        final String itemId;
        final String title;
        /** The regular price and the price during the activity, in cents (US$). */
        final int cents;
        final int discountCents;
        /** When the activity ends (ms). */
        final long end;
        /** Whether the home screen's pop-up answer offered it already. */
        boolean alerted;

        Offer(String key, int type, int id, String itemId, String title, int cents, int discountCents, long end) {
            this.key = key;
            this.type = type;
            this.id = id;
            this.itemId = itemId;
            this.title = title;
            this.cents = cents;
            this.discountCents = discountCents;
            this.end = end;
        }

        /** The seconds that its activity has left at now, 0 once it has ended. */
        int secondsLeft(long now) {
            return (int) (Math.max(0, end - now) / 1000);
        }

        /** How much less than the regular price the price is, e.g. "-40%". */
        String percentOff(int price) {
            return "-" + (100 - price * 100 / cents) + "%";
        }
    }

    private final Map<String, Offer> offers = new LinkedHashMap<String, Offer>();
    /** The coin packs that a coin offer sells. */
    private final PayDesk payDesk;

    LimitedOffers(PayDesk payDesk) {
        this.payDesk = payDesk;
    }

    /** Adds an offer of type (COIN, CARD, SVIP) and returns its cost key. */
    synchronized String add(int type, String itemId, String title, int cents, int discountCents, long end) {
        int id = offers.size() + 1;
        String key = "act" + id + "_" + type;
        offers.put(key, new Offer(key, type, id, itemId, title, cents, discountCents, end));
        return key;
    }

    /**
     * The charge link of the first running offer that the home screen has not been offered yet
     * (marked offered now): its type, and its data (the pop-up's title, the offer with its
     * activity, the pay ways, the pay source) as JSON; empty for none.
     */
    synchronized String chargeAlert(long now) {
        try {
            return firstChargeAlert(now);
        } catch (org.json.JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String firstChargeAlert(long now) throws org.json.JSONException, UnsupportedEncodingException {
        for (Offer offer : offers.values()) {
            int secondsLeft = offer.secondsLeft(now);
            if (offer.alerted || secondsLeft <= 0 || (offer.type == COIN && payDesk.pack(offer.itemId) == null)) {
                continue;
            }
            offer.alerted = true;
            JSONObject item = new JSONObject().put("itemId", offer.itemId).put("code", PayDesk.GOOGLE_PLAY)
                    .put("actualPrice", offer.discountCents).put("title", offer.title)
                    .put("activeData", new JSONObject().put("actLeftTime", secondsLeft).put("costKey", offer.key));
            String original = "US$" + PayDesk.price(offer.cents);
            String percent = offer.percentOff(offer.discountCents);
            if (offer.type == COIN) {
                item.put("id", offer.id).put("price", PayDesk.price(offer.discountCents)).put("percentage", percent)
                        .put("sumCoin", payDesk.pack(offer.itemId).coins + payDesk.pack(offer.itemId).giftCoins);
            } else if (offer.type == CARD) {
                item.put("cardId", offer.id).put("price", offer.cents).put("originalTitle", original)
                        .put("extPercent", percent);
            } else {
                item.put("id", offer.id).put("price", offer.cents).put("originalTitle", original)
                        .put("vipDiscountPercentage", percent).put("btnText", "US$" + PayDesk.price(offer.discountCents))
                        .put("subTitle", "Every chapter free while it lasts")
                        .put("ruleText", "The offer ends when its count-down does; the time bought starts at once.");
            }
            JSONArray payWays = new JSONArray()
                    .put(new JSONObject().put("code", PayDesk.GOOGLE_PLAY).put("pmId", "google")
                            .put("payment_Channel", "Google Play").put("isDefault", true))
                    .put(new JSONObject().put("code", PayDesk.WALLET).put("pmId", "wallet")
                            .put("payment_Channel", "Web wallet").put("payParam", "{\"PayChanelId\":" + PayDesk.WALLET + "}"));
            JSONObject data = new JSONObject().put("title", "Limited offer: " + offer.title).put("item", item)
                    .put("payInfoList", payWays).put("paySource", "home_pop");
            // The link's parameters are decoded once as a whole, its data once more by its action.
            String encoded = URLEncoder.encode(URLEncoder.encode(data.toString(), "UTF-8"), "UTF-8");
            return "ndaction:chargealert(type=" + offer.type + "&data=" + encoded + ")";
        }
        return "";
    }

    /** 3721: costKey, type. */
    synchronized byte[] cost(Map<String, String> p, long now) {
        Offer offer = offers.get(p.getOrDefault("costKey", ""));
        if (offer == null || !String.valueOf(offer.type).equals(p.get("type"))) {
            return new AnswerWriter(BackEndServer.OK, "").writeInt(0).toBytes();
        }
        int secondsLeft = offer.secondsLeft(now);
        int price = secondsLeft > 0 ? offer.discountCents : offer.cents;
        String original = secondsLeft > 0 && price < offer.cents ? "US$" + PayDesk.price(offer.cents) : "";
        String percent = original.isEmpty() ? "" : offer.percentOff(price);
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord();
        PayDesk.Pack pack = payDesk.pack(offer.itemId);
        if (offer.type == COIN && pack != null) {
            w.writeInt(1).beginRecord().writeInt(offer.id).writeString(offer.itemId).writeInt(0)
                    .writeInt(PayDesk.GOOGLE_PLAY).writeString(PayDesk.price(price)).writeInt(price).writeString(offer.title)
                    .writeInt(pack.coins + pack.giftCoins).writeString("").writeString("").writeString("").writeInt(0).writeString(percent)
                    .writeString("").writeInt(0).writeInt(1).writeInt(0).writeInt(0).writeInt64(0)
                    .writeString("").writeString("").writeInt(0)
                    .writeString(offer.itemId).writeString("").writeString("").writeString("");
            activity(w, offer, secondsLeft).writeInt(0).endRecord();
        } else {
            w.writeInt(0);
        }
        if (offer.type == CARD) {
            w.writeInt(1).beginRecord().writeInt64(offer.id).writeString(offer.itemId).writeInt(0)
                    .writeInt(PayDesk.GOOGLE_PLAY).writeInt(offer.cents).writeInt(price).writeString(offer.title)
                    .writeString(original).writeString(PayDesk.price(price)).writeString(original.isEmpty() ? "" : PayDesk.price(offer.cents))
                    .writeInt(0).writeString("").writeInt(0).writeString("").writeString("").writeString(percent)
                    .writeInt(0).writeString("").writeInt(0).writeInt(0).writeString("").writeString("").writeInt(1)
                    .writeString(offer.itemId).writeString("").writeString("").writeString("");
            // No first-recharge offer, no other item ids, no pay way of its own.
            activity(w, offer, secondsLeft).writeInt(0).writeInt(0).writeInt(0).endRecord();
        } else {
            w.writeInt(0);
        }
        if (offer.type == SVIP) {
            w.writeInt(1).beginRecord().writeInt64(offer.id).writeString(offer.itemId).writeInt(0)
                    .writeInt(PayDesk.GOOGLE_PLAY).writeInt(offer.cents).writeInt(price).writeString("US$" + PayDesk.price(price))
                    .writeInt(1).writeString(offer.title).writeInt(0).writeString("").writeString(original)
                    .writeString(PayDesk.price(price)).writeString(original.isEmpty() ? "" : PayDesk.price(offer.cents)).writeInt(0)
                    .writeString(percent).writeString("").writeString("").writeString("").writeInt(0)
                    // No instalments.
                    .writeInt(0).writeString(offer.itemId).writeString("").writeString("").writeString("");
            // No other items, no pay way of its own.
            activity(w, offer, secondsLeft).writeInt(0).writeInt(0).endRecord();
        } else {
            w.writeInt(0);
        }
        return PayDesk.payWays(w).endRecord().toBytes();
    }

    /** The offer's activity while it runs: the seconds left and its cost key; none after. */
    private static AnswerWriter activity(AnswerWriter w, Offer offer, int secondsLeft) {
        if (secondsLeft <= 0) {
            return w.writeInt(0);
        }
        return w.writeInt(1).beginRecord().writeInt(secondsLeft).writeString(offer.key).endRecord();
    }
}
