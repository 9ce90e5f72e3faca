/*
 * Shows a popup on the reading page that states an activation time taken from the activity info
 * and offers one action button. The constructor pulls the first integer out of the info text,
 * formats it into a string resource and highlights it in the hint view. It then wires the button
 * to dismiss the popup and route to an action URL. The holder finds the views when bound and
 * styles the icon, hint, button and rounded background for day or night mode, which is read at
 * bind time.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.frame.window.AbsPopupWindow;
import com.tormelin.frame.window.BasePopupWindow;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import drawable.ColorHelper;
import drawable.DrawableHelper;
import frameutil.ActivityUtils;
import helper.ActionRouter;
import text.TextFormatter;
import helper.ResourceUtils2;
import helper.TextSpanHelper;
import uiutil.DimenUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivationPopupWindow extends BasePopupWindow<ActivationPopupWindow.ActivationHolder> {

    public ActivationPopupWindow(Activity activity, ProtocolData.ReadPageActivityInfo activityInfo) {
        super(activity, null);

        ActivationHolder v = getViewHolder();
        // With no activity info the hint is never set and the button gets no listener.
        if (activityInfo == null)
            return;

        // Stays empty when the info holds no number or matching throws, so the formatted hint then
        // gets an empty value.
        String rt = "";
        try {
            // Matches an optional minus sign followed by digits; for the info text "ends in 12
            // days, -3" the first match gives "12".
            Pattern p = Pattern.compile("-?\\d+");
            Matcher m = p.matcher(activityInfo.info);
            if (m.find()) {
                rt = activityInfo.info.substring(m.start(), m.end());
            }
        } catch (Throwable e) {
            e.getMessage();
        }

        v.hintView.setText(TextSpanHelper.highlight(activity, TextFormatter.format(ResourceUtils2.getString(R.string.activation_timefinish), rt), ResourceUtils2.getColor(R.color.uniform_text_new)));
        v.actionView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Clicks on the same view within 1000 ms are ignored, but the tracking call below
                // still runs for every click.
                if (ActivityUtils.isClickAllowed(v.hashCode(), 1000)) {
                    dismiss();
                    ActionRouter.route(activity, NdActionHandler.ActionUrlBuilder.format("showactivityalert", ""), null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public ActivationHolder createViewHolder() {
        return new ActivationHolder(0);
    }

    @Override
    public int getAlpha() {
        return 0;
    }

    @Override
    public View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popup_advertise_cold_complete, null);
    }

    public static class ActivationHolder implements AbsPopupWindow.ViewHolder {

        public ImageView icon;
        public View root;
        public TextView hintView;
        public TextView actionView;

        public ActivationHolder() {
        }

        public ActivationHolder(int flag) {
        }

        @Override
        public void bind(View container) {
            icon = container.findViewById(R.id.icon);

            root = container.findViewById(R.id.root);
            hintView = container.findViewById(R.id.hint);
            actionView = container.findViewById(R.id.action);

            boolean isDayMode = SettingManager.getInstance().isDayMode();
            ShapeUtils.setActionStyle(actionView, isDayMode, DimenUtils.dp2px(14.0F));
            // Night mode dims the icon to half and the hint to 0.87 alpha; day mode keeps both
            // opaque.
            icon.setAlpha(isDayMode ? 1 : 0.5F);
            hintView.setAlpha(isDayMode ? 1 : 0.87F);
            root.setBackground(DrawableHelper.createShape(container.getContext(), isDayMode ? ColorHelper.withAlpha(Color.parseColor("#000000"), 0.8F) : Color.parseColor("#FF3B3B3B"), 0, 0, ActivityUtils.dpToPx(ApplicationInit.appContext, 8.0F)));
        }
    }

}
