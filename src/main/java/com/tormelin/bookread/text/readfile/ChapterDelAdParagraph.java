/*
 * Shows a centred label after a chapter when the remove-ads offer asks for it, and opens the
 * offer's link on a tap. The slot base makes the view through createView, and each bind runs
 * onBindView, which sets visibility, text, colour and the click handler from isShown().
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.ndaction.NdActionHandler;

import page.PageContext;
import strings.StringUtils;
import z4.ActionRouter;

/**
 * The offer to remove ads after a chapter: its label, shown only when the offer says so; a tap
 * opens its link as the chapter's ad does.
 */
public class ChapterDelAdParagraph extends BaseSlotPage<TextView> implements View.OnClickListener {
    public final ProtocolData.DelAdInfo delAdInfo;

    public ChapterDelAdParagraph(Context context, StringBuffer content, ProtocolData.DelAdInfo delAdInfo, PageContext pageContext) {
        super(context, content, pageContext.getWidth(), null);
        this.delAdInfo = delAdInfo;
    }

    public ChapterDelAdParagraph(ChapterDelAdParagraph other) {
        super(other);
        this.delAdInfo = other.delAdInfo;
    }

    /**
     * True only with the offer present, its show flag set and a non-empty remark; both the label's
     * visibility and whether it takes taps follow from this.
     */
    public boolean isShown() {
        return delAdInfo != null && delAdInfo.isShowDelAd && !StringUtils.isEmpty(delAdInfo.delAdRemark);
    }

    @Override
    public TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onBindView(TextView view) {
        boolean shown = isShown();
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setText(shown ? delAdInfo.delAdRemark : "");
        view.setTextColor(SettingManager.getInstance().getTextColor());
        view.setOnClickListener(shown ? this : null);
    }

    @Override
    public void onClick(View v) {
        // A null offer or an empty link does nothing; otherwise a request_code parameter of 178 is
        // added to the link before ActionRouter runs it.
        String link = delAdInfo == null ? null : delAdInfo.delAdUrl;
        if (!StringUtils.isEmpty(link)) {
            ActionRouter.execute(v, NdActionHandler.appendParam(link, "request_code", 178), null);
        }
    }
}
