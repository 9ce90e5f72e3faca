/*
 * Fills the static label strings of the refresh library's classic header and footer from app
 * string resources, using the application context. The fields are plain statics, so only code that
 * reads them after this call sees the new texts.
 */
package com.tormelin;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import log.ErrorLogger;
import utils.StringUtils;

public class RefreshTextInitializer {
    public static void applyRefreshTexts() {
        // 刷新头的默认标注
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_PULLING = ApplicationInit.context.getString(R.string.tag_scroll_down);
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_LOADING = ApplicationInit.context.getString(R.string.hint_loading);
        // RELEASE, FINISH and REFRESHING all receive the same tag_scroll_refresh string.
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_RELEASE = ApplicationInit.context.getString(R.string.tag_scroll_refresh);
        String lastUpdateText = ApplicationInit.context.getString(R.string.tag_scroll_refresh);
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_FINISH = lastUpdateText;
        String tag_time = ApplicationInit.context.getString(R.string.tag_scroll_last_update);
        try {
            // The last-update string is used as a date pattern; an empty string skips the check.
            if (!StringUtils.isEmpty(tag_time)) {
                // 仅校验时间格式是否可用
                new SimpleDateFormat(tag_time).format(Calendar.getInstance().getTime());
            }
        } catch (Throwable e) {
            // An invalid pattern makes SimpleDateFormat throw. The error is logged and an empty
            // string is stored instead, so the header never receives a pattern that failed here.
            ErrorLogger.logError(e);
            tag_time = "";
        }
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_UPDATE = tag_time;
        com.scwang.smart.refresh.header.ClassicsHeader.REFRESH_HEADER_REFRESHING = ApplicationInit.context.getString(R.string.tag_scroll_refresh);
        // 刷新尾的默认标注
        com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_PULLING = ApplicationInit.context.getString(R.string.tag_scroll_up);
        com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_RELEASE = ApplicationInit.context.getString(R.string.tag_scroll_up_refresh);
        com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_LOADING = ApplicationInit.context.getString(R.string.tag_scroll_up_loading);
        com.scwang.smart.refresh.footer.ClassicsFooter.REFRESH_FOOTER_NOTHING = ApplicationInit.context.getString(R.string.footer_load_nothing);
    }
}
