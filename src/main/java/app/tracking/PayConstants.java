package app.tracking;

/**
 * The ids under which screen elements report their analytics events.
 */
public class PayConstants {
    /** The settings page's switch-account button (chosen, like the others). */
    public static final ElementInfo ELEMENT_100374 = new ElementInfo("100374");
    public static final ElementInfo ELEMENT_100375 = new ElementInfo("100375");
    /** The dialog that asks for the app-usage permission (AppUsageDialog; chosen, like the others). */
    public static final ElementInfo APP_USAGE_DIALOG = new ElementInfo("100377");
    /** The settings page's row of a subscription made through another store. */
    public static final ElementInfo ELEMENT_100138 = new ElementInfo("100138");
    public static final ElementInfo ELEMENT_100376 = new ElementInfo("100376");
    public static final ElementInfo ELEMENT_100378 = new ElementInfo("100378");

    // No file gives the ids below: each is a distinct key named for its element.
    public static final ElementInfo READER_EXIT = new ElementInfo("reader_exit");
    public static final ElementInfo SHELF_ELEMENT = new ElementInfo("shelf_element");
    public static final ElementInfo BOOKSHELF_TOP = new ElementInfo("bookshelf_top");
    public static final ElementInfo SHELF_CARD_DIALOG = new ElementInfo("shelf_card_dialog");
    public static final ElementInfo NOTIFICATION_PERMISSION = new ElementInfo("notification_permission");
    public static final ElementInfo READ_AUDIO = new ElementInfo("read_audio");
    public static final ElementInfo READ_BOOK = new ElementInfo("read_book");
    public static final ElementInfo READ_CHAPTER = new ElementInfo("read_chapter");
    public static final ElementInfo READ_MENU = new ElementInfo("read_menu");
    public static final ElementInfo READ_PAGE = new ElementInfo("read_page");
    public static final ElementInfo READ_PAGE_SCROLL = new ElementInfo("read_page_scroll");
    public static final ElementInfo BANNER = new ElementInfo("banner");
    public static final ElementInfo BATCH_PAY = new ElementInfo("batch_pay");
    public static final ElementInfo CHAPTER_END = new ElementInfo("chapter_end");
    /** The reader's chapter pay panel. */
    public static final ElementInfo CHAPTER_PAY = new ElementInfo("chapter_pay");
    public static final ElementInfo DAILY_BUNDLE = new ElementInfo("daily_bundle");
    public static final ElementInfo PAY_SOURCE = new ElementInfo("pay_source");
    public static final ElementInfo RECHARGE = new ElementInfo("recharge");
    public static final ElementInfo HALF_SCREEN = new ElementInfo("half_screen");
    public static final ElementInfo RECHARGE_PAGE = new ElementInfo("recharge_page");
    /** The recharge popup (RechargeDialog), and the one that offers a returning reader a pack. */
    public static final ElementInfo RECHARGE_DEFAULT = new ElementInfo("recharge_default");
    public static final ElementInfo RECHARGE_RETURN = new ElementInfo("recharge_return");
    /** The float layer of a renewal that failed (RenewalReminderView). */
    public static final ElementInfo RENEWAL_FAILED_REMINDER = new ElementInfo("renewal_failed_reminder");
    /** The renewal offers of the charge links (RenewalCardDialog, RenewalVipDialog). */
    /** The limited free card that a chargealert link shows (type 4). */
    public static final ElementInfo LIMIT_FREE_CARD_SOURCE = new ElementInfo("limit_free_card");
    public static final ElementInfo RENEWAL_CARD = new ElementInfo("renewal_card");
    public static final ElementInfo RENEWAL_VIP = new ElementInfo("renewal_vip");
    public static final ElementInfo UNLOCK_PAGE = new ElementInfo("unlock_page");
    /** The reader's half-screen pop offering a recharge that unlocks a limited chapter. */
    public static final ElementInfo UNLOCK_POP = new ElementInfo("unlock_pop");
    /** The reader's buy-now offer (ChargeBuyNowDialog), and the charge answer it reports under (chosen). */
    public static final ElementInfo BUY_NOW_DIALOG = new ElementInfo("buy_now_dialog");
    public static final ElementInfo BUY_NOW_RESPONSE = new ElementInfo("buy_now_response");
    /** The check line of the reader's half-screen pay page (HalfScreenCheckHolder; chosen). */
    public static final ElementInfo HALF_SCREEN_CHECK = new ElementInfo("half_screen_check");
    /** The reader's dialog that unlocks a chapter for watched ads, and its watch button. */
    public static final ElementInfo watchAdDialog = new ElementInfo("watch_ad_dialog");
    public static final ElementInfo watchAdButton = new ElementInfo("watch_ad_button");
    /** The tip before a browse task's page opens, and the half-screen ad-unlock offer. */
    public static final ElementInfo BROWSE_THIRD_PAGE_TIP = new ElementInfo("browse_third_page_tip");
    public static final ElementInfo halfScreenAd = new ElementInfo("half_screen_ad");
    /** The activity banner of the reading page (ReadingBannerActiveView, 3907; chosen). */
    public static final ElementInfo READ_ACTIVE_BANNER = new ElementInfo("read_active_banner");
    public static final Element AD_REWARD_ELEMENT = new Element("ad_reward");
    public static final Element DEFAULT_ELEMENT = new Element("default");
    public static final Element LIMIT_FREE_ELEMENT = new Element("limit_free");
    public static final Element RETENTION_ELEMENT = new Element("retention");
    public static final ElementInfo WATCH_VIDEO_DEL_AD = new ElementInfo("watch_video_del_ad");
    public static final ElementInfo BONUS_RIGHTS = new ElementInfo("bonus_rights");
    public static final ElementInfo BUNDLE_CARD = new ElementInfo("bundle_card");
    public static final ElementInfo D1 = new ElementInfo("d1");
    public static final ElementInfo ELEMENT_NONE = new ElementInfo("");
    public static final ElementInfo ELEMENT_STYLE_3 = new ElementInfo("element_style_3");
    public static final ElementInfo ELEMENT_STYLE_4 = new ElementInfo("element_style_4");
    public static final ElementInfo ELEMENT_STYLE_DEFAULT = new ElementInfo("element_style_default");
    public static final ElementInfo ELEMENT_TYPE_2 = new ElementInfo("element_type_2");
    public static final ElementInfo PAY_WAY = new ElementInfo("pay_way");
    public static final ElementInfo RETAIN_DIALOG = new ElementInfo("retain_dialog");
    public static final ElementInfo SUBSCRIPTION_MANAGE = new ElementInfo("subscription_manage");
    public static final ElementInfo ACTIVITY_TAB = new ElementInfo("activity_tab");
    public static final ElementInfo SHELF_BOOK = new ElementInfo("shelf_book");
    public static final ElementInfo SHELF_SEARCH = new ElementInfo("shelf_search");
    public static final ElementInfo SIDE_MENU = new ElementInfo("side_menu");
    public static final ElementInfo TAB_ACTIVITY = new ElementInfo("tab_activity");
    /** A series' related book, opened from the player. */
    public static final ElementInfo RELATED_BOOK = new ElementInfo("related_book");
    // The store and a book's page: no file gives their ids either.
    public static final ElementInfo DEFAULT_SOURCE = new ElementInfo("store");
    public static final ElementInfo LAST_READ = new ElementInfo("last_read");
    public static final ElementInfo ADD_SHELF_ELEMENT = new ElementInfo("add_shelf");
    public static final ElementInfo AddShelfElement = ADD_SHELF_ELEMENT;
    public static final ElementInfo AddShelf = ADD_SHELF_ELEMENT;
    public static final ElementInfo BookElement = new ElementInfo("store_book");
    public static final ElementInfo StartRead = new ElementInfo("start_read");
    public static final ElementInfo Listen = new ElementInfo("listen");
    public static final ElementInfo SendGift = new ElementInfo("send_gift");
    public static final ElementInfo Share = new ElementInfo("share");
    public static final ElementInfo BatchDownload = new ElementInfo("batch_download");
    public static final ElementInfo FansList = new ElementInfo("fans_list");
    public static final ElementInfo BookMarket = new ElementInfo("book_market");
    /** The rewards page's tasks. */
    public static final ElementInfo WELFARE = new ElementInfo("welfare");
    /** The home screen's ad pop-up (AppAdvertDialog), and the time its picture took to load. */
    public static final ElementInfo APP_ADVERT = new ElementInfo("app_advert");
    public static final ElementInfo TIMING = new ElementInfo("timing");

    /**
     * One element's key. Call sites read it as the element, page, event or source id, or as its
     * code or value: all are the same key.
     */
    public static class ElementInfo {
        public final String id;
        public final String code;
        public final String elementId;
        public final String value;
        public final String pageId;
        public final String eventId;
        public final String pageSource;
        public final String payWay;
        public final String paySource;

        public ElementInfo(String id) {
            this.id = id;
            this.code = id;
            this.elementId = id;
            this.value = id;
            this.pageId = id;
            this.eventId = id;
            this.pageSource = id;
            this.payWay = id;
            this.paySource = id;
        }

        // No file gives these ids either: each is a distinct key named for its element.
        public static final ElementInfo THIRD_PAY = new ElementInfo("third_pay");

        /** The subtypes of the reader's unlock buttons. */
        public static final class Unlock {
            public static final String BATCH_UNLOCK = "batch_unlock";
            public static final String SINGLE_UNLOCK = "single_unlock";

            private Unlock() {
            }
        }

        /** The screens that a pay offer is opened from. */
        public static final class Source {
            public static final String TEXT_VIEWER = "text_viewer";

            private Source() {
            }
        }
    }

    /** An element that opens a reward or pay flow (the limit-free card, its ad reward, retention). */
    public static class Element extends ElementInfo {
        public Element(String id) {
            super(id);
        }
    }

    /** Where an ad reduction of the countdown came from. */
    public static class Source extends ElementInfo {
        public Source(String id) {
            super(id);
        }
    }

    /** The shelf page's key. */
    public static final class Shelf {
        public static final String PAGE = "shelf";

        private Shelf() {
        }
    }

    /** The rewards page's positions. */
    public static final class WelfarePage {
        public static final String DEFAULT = "welfare_page";

        private WelfarePage() {
        }
    }
}
