/*
 * Process-wide static settings: request parameter names, resource-backed URLs and class names,
 * values copied from AppConfig, and device identifiers. Copied values are taken once at class
 * initialisation and again on each reloadConfig call, which also reads the language id from
 * preferences. The sid, idfa, langId and xguid setters fire PropertyChangeSupport events to
 * listeners registered through addChangeListener. sid is also persisted through SidStore and read
 * back lazily by getSid. androidId and xguid are computed on first read and cached.
 */
package com.tormelin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import channel.StoreCountryProvider;
import helper.DimenUtils;
import resources.ResourceUtils2;
import utils.SidStore;

public class AppSettings {
    public static final String smsPrefix = "sms:";
    public static final String bodyParam = "body=";
    public static final String catalogCacheName = "CatalogCache1";
    public static final String checkBookUpdatePath = "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";

    public static String appUpdateUrl;
    public static String aboutUsUrl;
    public static String refundPolicyUrl;

    public static final String aboutBlankUrl = "about:blank";
    public static final String codeThree = "3";
    public static final String codeFour = "4";

    public static final String kindleFireModel = "Kindle Fire";
    public static final String modelM040 = "M040";
    public static final String modelM351 = "M351";
    public static final String modelM032 = "M032";
    public static final String modelHtc802 = "HTC 802";
    public static final String modelMi1Sc = "MI 1SC";
    public static final String modelGtI9200 = "GT-I9200";
    public static final String modelSmN9109w = "SM-N9109W";
    public static final String modelSmN7507 = "SM-N7507";

    public static final String deviceIdA = "37535164";
    public static final String deviceIdB = "112056314";

    public static String rootBookClass;
    public static String gameClass;
    public static String rootGameClassPath;

    public static final String smileyResourcePath = "/resource/smiley_image.zip";

    public static final String emptyString = "";

    /**
     * Must stay declared before smileyImageUrl, which concatenates this value during class
     * initialisation.
     */
    public static String defaultBaseImgUrl = ResourceUtils2.getString(R.string.default_base_img_url);
    public static final String codeFourAlt = "4";

    /**
     * Computed once here; reloadConfig does not recompute it.
     */
    public static String smileyImageUrl = defaultBaseImgUrl + smileyResourcePath;

    public static int pageSize = AppConfig.clientProId;
    public static String pageSizeName = AppConfig.apiUrlHead;
    public static long cacheTimestamp = AppConfig.clientAppId;

    public static int pageFlag = AppConfig.clientAppLan;

    public static int webApiVersion = 0;


    public static String configVersion = "1";


    public static final String[] knownHashes = {
            "0F224B212E3A404098EBDB61CAA79804",
            "1B49D2C733BA49D195F21BF69B0F354F",
            "1C2D85268E8A4EAD8D45C7014EF62F75",
            "2FACACD15F224A36B140C263E62C1A31",
            "3C19D53124714CD3BEA580580909CC0B",
            "8B2EF1ACA7244D8E8FD93606808E1898",
            "9AEB4E5D3B36400EB0CD1A52EA5D1812",
            "23F9ED791394425BA316D6B35072ECA7",
            "34ED6DF271934286BB689DE8F94DEDB6"
    };
    public static String upgradeHost = "https://upgrade.bookapp.example";

    //以下字段是 AppConfig 中配置的副本，由 reloadConfig 刷新
    public static String cacheKey = AppConfig.dingtalkAppId;
    public static boolean cacheEnabled = AppConfig.isShowChapterPrise;
    public static String cacheNameValue = AppConfig.readSearchUrl;
    public static String cacheVersionName = AppConfig.lazyer;

    public static int pageMode = 1;

    public static String unusedValue = null;

    /**
     * The version name the requests report as "appver".
     */
    public static String appVersion = BuildConfig.VERSION_NAME;

    /**
     * volatile, so a value set on one thread is seen by readers on other threads without locking.
     */
    public static volatile String idfa = null;

    public static int langId = 0;
    /** Where the language the user chose (ChangeLanguageActivity) is kept; reloadConfig reads it. */
    public static final String KEY_LANG_ID = "lang_id";


    public static String sid = null;   //null 表示尚未读取

    public static String xguid = null;

    public static String androidId = null;

    /**
     * Event source for the setters below. addChangeListener and removeChangeListener lock on it.
     */
    public static final PropertyChangeSupport changeSupport = new PropertyChangeSupport(AppSettings.class);

    /**
     * Key strings for request parameters. The Java name and the key often differ: screenWidth, for
     * example, maps to "sw".
     */
    public static class RequestParams {
        public static final String processName = "process_name";
        public static final String version = "ver";
        public static final String userId = "userid";
        public static final String from = "from";
        public static final String locale = "locale";
        public static final String build = "build";
        public static final String device = "device";
        public static final String timestamp = "timestamp";
        public static final String sendId = "sendid";
        public static final String screenWidth = "sw";
        public static final String screenHeight = "sh";
        public static final String sid = "sid";
        public static final String chanel = "chl";
        public static final String device2 = "device2";
        public static final String androidId = "androidid";
        public static final String appVersion = "appver";
        public static final String coreVersion = "corever";
        public static final String osVersion = "osver";
        public static final String mt = "mt";
        public static final String imei = "imei";
        public static final String xParam = "x";
        public static final String density = "density";
        public static final String sysReleaseVersion = "sysreleasever";
        public static final String fixImei = "FixIMEI";
        public static final String guid = "guid";
        public static final String storeCountryCode = "storeCountryCode";
        public static final String xguid = "xguid";
        public static final String sysLanguage = "syslanguage";
        public static final String utcOffset = "utcoffset";

        public static final String uniqueCdReaderId = "UniqueCdReaderId";
        public static final String uniqueAppId = "UniqueAppId";
        public static final String androidIdForDeviceGuid = "AndroidIdForDeviceGUID";
        public static final String isDPower = "IsDPower";
        public static final String isAdPackage = "IsAdPackage";

        public static final String configVer = "configVer";

        public static final String langId = "LangId";

        public static final String idfa = "idfa";
    }

    public static void addChangeListener(PropertyChangeListener listener) {
        synchronized (changeSupport) {
            changeSupport.addPropertyChangeListener(listener);
        }
    }

    public static void notifyChange(String prop, Object oldvalue, Object newValue) {
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null.
        // So setLangId(3) while langId is already 3 notifies nobody, while a change from null to
        // null does fire.
        changeSupport.firePropertyChange(prop, oldvalue, newValue);
    }

    public static String getIdfa() {
        return idfa;
    }

    public static synchronized String getSid() {
        // Synchronized so that two first callers read SidStore only once between them. If the
        // store returns null, the field stays null and the next call reads again.
        if (sid == null) {
            sid = SidStore.read();
        }
        return sid;
    }

    public static String getAndroidId() {
        // Computed on the first call and cached; a null result is computed again on the next call.
        if (androidId == null) {
            androidId = DimenUtils.getAndroidId(ApplicationInit.application);
        }
        return androidId;
    }

    public static int getLangId() {
        return langId;
    }

    public static String getChannelName() {
        return StoreCountryProvider.getCode();
    }

    public static String getXguid() {
        // Computed on the first call and cached; a null result is computed again on the next call.
        if (xguid == null) {
            xguid = DimenUtils.getXguid();
        }
        return xguid;
    }

    /** The back-end server the app starts on while no setting names one (no file gives it). */
    public static final int DEFAULT_SERVER_INDEX = 0;

    /** The back-end server chosen, -1 until set. */
    private static volatile int serverIndex = -1;

    public static int getServerIndex() {
        return serverIndex;
    }

    public static void setServerIndex(int index) {
        serverIndex = index;
    }

    /** The device's identity as the back end knows it (xguid). */
    public static String getIdentity() {
        return getXguid();
    }

    public static void reloadConfig() {

        cacheKey = AppConfig.dingtalkAppId;
        cacheEnabled = AppConfig.isShowChapterPrise;
        cacheNameValue = AppConfig.readSearchUrl;
        cacheVersionName = AppConfig.lazyer;
        pageSize = AppConfig.clientProId;
        pageSizeName = AppConfig.apiUrlHead;
        cacheTimestamp = AppConfig.clientAppId;
        pageFlag = AppConfig.clientAppLan;
        appUpdateUrl = ResourceUtils2.getString(R.string.url_app_update);
        aboutUsUrl = ResourceUtils2.getString(R.string.url_about_us);
        refundPolicyUrl = ResourceUtils2.getString(R.string.url_refund_policy);
        rootBookClass = ResourceUtils2.getString(R.string.root_book_class);
        gameClass = ResourceUtils2.getString(R.string.game_class);
        // Joins the two class strings with a slash: "a" and "b" give "a/b".
        rootGameClassPath = rootBookClass + "/" + gameClass;
        webApiVersion = ResourceUtils2.getInteger(R.integer.VER_WEB_API);
        configVersion = ResourceUtils2.getString(R.string.config_ver);
        DimenUtils.setProxyReplaceUrl(ResourceUtils2.getString(R.string.proxy_replace_url));
        // Falls back to the current langId when the key is absent. The field is assigned directly,
        // so unlike setLangId no change event fires.
        langId = prefs.PreferenceManager.getDefault().getInt(KEY_LANG_ID, langId);
    }

    public static void removeChangeListener(PropertyChangeListener listener) {
        synchronized (changeSupport) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }

    public static void setSid(String sid) {
        // The in-memory value changes first, and listeners hear of the change only after
        // SidStore.save returns.
        String old = AppSettings.sid;
        AppSettings.sid = sid;
        SidStore.save(sid, ApplicationInit.context);
        //通知变更
        notifyChange("sid", old, sid);
    }

    public static void setIdfa(String idfa) {
        String old = AppSettings.idfa;
        AppSettings.idfa = idfa;
        notifyChange("idfa", old, idfa);
    }


    public static void setLangId(int langId) {
        int old = AppSettings.langId;
        AppSettings.langId = langId;
        // The int values are boxed to Integer for the event.
        notifyChange("LangId", old, langId);
    }

    public static void setXguid(String xguid) {
        String old = AppSettings.xguid;
        AppSettings.xguid = xguid;
        notifyChange("xguid", old, xguid);
    }
}
