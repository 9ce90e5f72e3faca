package com.tormelin.bookread.text.advertise;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.HalfScreenUnlockPopVo;
import com.tormelin.welfare.dialog.DialogTaskBase;

import java.io.Serializable;

/**
 * What the watch-ad unlock dialog shows: title, subtitle, the button's text and icon, the ndaction
 * the offer runs, its tracking data, whether it takes the compact layout, and the ad offer (20018)
 * it came from, if any, whose watch count it advances.
 */
public class UnlockPopInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String subtitle;
    public String buttonText;
    public String actionUrl;
    public String trackId;
    public int iconResId = R.drawable.w5_k3_watch_ad_icon;
    public boolean isCompact;
    public AdmobAdDto20018 adDto;
    /** A page to browse in place of the ad (a browse offer), if it is one. */
    public transient DialogTaskBase browseTask;

    /** The ad offer of a chapter's pay answer: its title, the ads watched of the most, its link. */
    public static UnlockPopInfo fromDto(AdmobAdDto20018 dto) {
        UnlockPopInfo info = new UnlockPopInfo();
        Context context = ApplicationInit.appContext;
        info.title = dto.titleFirstLine;
        info.subtitle = dto.isBrowseTask() ? dto.browsingText
                : context.getString(R.string.w5_k3_watch_ad_progress, dto.currentWatchNum, dto.maxWatchNum);
        info.buttonText = context.getString(R.string.w5_k3_watch_ad_button);
        info.actionUrl = dto.ndactionLink;
        info.trackId = dto.sensorsData;
        info.adDto = dto;
        return info;
    }

    /** The unlock pop of a reward answer (1037); null for none. */
    public static UnlockPopInfo from(HalfScreenUnlockPopVo vo) {
        if (vo == null) {
            return null;
        }
        UnlockPopInfo info = new UnlockPopInfo();
        info.title = vo.title;
        info.subtitle = vo.subTitle;
        info.buttonText = vo.btnText;
        info.actionUrl = vo.btnNdaction;
        info.trackId = vo.sensorsData;
        info.isCompact = vo.compact;
        return info;
    }
}
