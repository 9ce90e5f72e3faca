/*
 * Holds device-adaptation settings read from the adapt_config.xml asset: a path root, a panel
 * visibility and several on/off switches. loadDocument parses the asset into a DOM. Each static
 * parse method reads one child of the given root element and writes into the AdaptConfig held by
 * the static config field, which must be set before any of them runs. Fields start at their
 * defaults, and a parse method only moves a field away from its default, never back. An absent
 * element, an empty attribute or an unrecognised value therefore leaves the field as it was.
 */
package com.tormelin;

import android.text.TextUtils;
import android.view.View;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import utils.XmlUtils;

public class AdaptConfig {

    /**
     * Every parse method writes through this reference.
     */
    public static AdaptConfig config;

    public static final String CONFIG_FILE_NAME = "adapt_config.xml";

    public static final String TAG_PATH_ROOT = "path_root";

    public static final String TAG_PANEL_UPDATE = "panel_update";

    public static final String TAG_WIZARD = "wizard";

    public static final String TAG_APP_AD = "app_ad";

    public static final String TAG_SPECIAL_SORT = "speical_sort";

    public static final String TAG_PUSH = "push";

    public static final String TAG_CHANGE_TO_WLAN = "change_to_wlan";

    public static final String TAG_NO_SYS_PUSH = "no_sys_push";

    public static final String ATTR_VISIBILITY = "visibility";

    public static final String ATTR_ENABLED = "enabled";

    public static final String VALUE_VISIBLE = "visible";

    public static final String VALUE_INVISIBLE = "invisible";

    public static final String VALUE_GONE = "gone";

    public static final String VALUE_FALSE = "false";

    public static final String VALUE_TRUE = "true";

    /**
     * Read from AppConfig once, when this class initialises.
     */
    public static final String defaultPathRoot = AppConfig.rootPathPrefix;

    public String pathRoot = defaultPathRoot;

    public int panelVisibility = View.VISIBLE;

    public boolean wizardEnabled = true;

    public boolean panelVisible = true;

    public boolean specialSortEnabled = false;

    public boolean pushEnabled = false;

    public boolean changeToWlan = false;

    public boolean noSysPush = false;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, under the
     * JVM's class-initialisation lock.
     */
    public static class InstanceHolder {
        public static AdaptConfig instance = new AdaptConfig();
    }

    public static Document loadDocument() {
        // Returns null if the asset is missing or is not well-formed XML; in that case the stack
        // trace is only printed.
        Document document = null;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(ApplicationInit.context.getAssets().open(CONFIG_FILE_NAME));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return document;
    }

    public static AdaptConfig getInstance() {
        return InstanceHolder.instance;
    }

    public static void parseChangeToWlan(Element root) {
        if (root == null)
            return;

        final Element nodeChangeToWlan = XmlUtils.getChildElement(root, TAG_CHANGE_TO_WLAN);
        if (nodeChangeToWlan != null) {
            String enabledString = nodeChangeToWlan.getAttribute(ATTR_ENABLED);
            // getAttribute yields an empty string for an absent attribute, so this check skips
            // both absent and empty values. Matching is case-insensitive: "TRUE" enables the
            // switch, "yes" does not.
            if (!TextUtils.isEmpty(enabledString)) {
                if (VALUE_TRUE.equalsIgnoreCase(enabledString)) {
                    config.changeToWlan = true;
                }
            }
        }
    }

    public static void parseNoSysPush(Element root) {
        if (root == null)
            return;

        final Element nodeNoSysPush = XmlUtils.getChildElement(root, TAG_NO_SYS_PUSH);
        if (nodeNoSysPush != null) {
            String enabledString = nodeNoSysPush.getAttribute(ATTR_ENABLED);
            if (!TextUtils.isEmpty(enabledString)) {
                if (VALUE_TRUE.equalsIgnoreCase(enabledString)) {
                    config.noSysPush = true;
                }
            }
        }
    }

    public static void parsePush(Element root) {
        if (root == null)
            return;

        final Element push = XmlUtils.getChildElement(root, TAG_PUSH);
        if (push != null) {
            String enabledString = push.getAttribute(ATTR_ENABLED);
            if (!TextUtils.isEmpty(enabledString)) {
                if (VALUE_TRUE.equalsIgnoreCase(enabledString)) {
                    config.pushEnabled = true;
                }
            }
        }
    }

    public static void parsePathRoot(Element root) {
        if (root == null)
            return;

        String pathRoot = XmlUtils.getChildText(root, TAG_PATH_ROOT);
        if (!TextUtils.isEmpty(pathRoot)) {
            // Ensures a leading separator: "books" becomes "/books", and "/books" stays as it is.
            config.pathRoot = pathRoot.startsWith(File.separator) ? pathRoot : File.separator + pathRoot;
        }
    }

    public static void parseSpecialSort(Element root) {
        if (root == null)
            return;

        final Element nodeSpecialSort = XmlUtils.getChildElement(root, TAG_SPECIAL_SORT);
        if (nodeSpecialSort != null) {
            String specialSortString = nodeSpecialSort.getAttribute(ATTR_ENABLED);
            if (!TextUtils.isEmpty(specialSortString)) {
                if (VALUE_TRUE.equalsIgnoreCase(specialSortString)) {
                    config.specialSortEnabled = true;
                }
            }
        }
    }

    public static void parsePanelUpdate(Element root) {
        if (root == null)
            return;

        final Element panelNode = XmlUtils.getChildElement(root, TAG_PANEL_UPDATE);
        if (panelNode != null) {
            String visibilityString = panelNode.getAttribute(ATTR_VISIBILITY);
            if (!TextUtils.isEmpty(visibilityString)) {
                // "visible" and any unknown value keep the default View.VISIBLE; only "invisible"
                // and "gone" change it.
                if (VALUE_INVISIBLE.equalsIgnoreCase(visibilityString)) {
                    config.panelVisibility = View.INVISIBLE;
                } else if (VALUE_GONE.equalsIgnoreCase(visibilityString)) {
                    config.panelVisibility = View.GONE;
                }
            }
        }
    }

    public static void parseWizard(Element root) {
        if (root == null)
            return;

        final Element wizard = XmlUtils.getChildElement(root, TAG_WIZARD);
        if (wizard != null) {
            String wizardEnabled = wizard.getAttribute(ATTR_ENABLED);
            if (!TextUtils.isEmpty(wizardEnabled)) {
                // Inverted from the other switches: the wizard is on by default, and only "false"
                // turns it off.
                if (VALUE_FALSE.equalsIgnoreCase(wizardEnabled)) {
                    config.wizardEnabled = false;
                }
            }
        }
    }

    public String getPathRoot() {
        return pathRoot;
    }

    public int getPanelVisibility() {
        return panelVisibility;
    }

    public boolean isSpecialSortEnabled() {
        return specialSortEnabled;
    }

    public boolean isWizardEnabled() {
        return wizardEnabled;
    }

    public boolean isNoSysPush() {
        return noSysPush;
    }

    public AdaptConfig() {
    }
}
