/*
 * Draws a themed background on a holder's view. refresh reads night mode from the settings,
 * applies the night theme and sets a top-left to bottom-right two-colour gradient with 9 dp
 * corners. By day only, it also lays a rounded mask in the night-mask colour over the view.
 * bindViews runs the base binding before initViews, and expose does nothing.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.setting.SettingManager;

import screen.DimenUtils;
import graphics.DrawableUtils;
import activity.ActivityUtils;
import resource.ResourceUtils2;

public class NightBackgroundHolderA extends  NightBackgroundHolderBase implements View.OnClickListener {

    public NightBackgroundHolderA(ViewStub viewStub) {
        super(viewStub, 0);
    }

    @Override
    public void refresh() {
        // refresh returns early while the stub's view has not been set, since every later step
        // paints on it.
        if(this.view == null){
            return;
        }
        Context context = this.view.getContext();
        boolean isNightMode = SettingManager.getInstance().isNightMode();
        BackgroundUtils.applyNightTheme(this.view, isNightMode);
        this.view.setBackground(DrawableUtils.createGradient(context,
                isNightMode ? new int[]{Color.parseColor("#fff0db"), Color.parseColor("#ffe9ce")} : new int[]{Color.parseColor("#a69c8e"), Color.parseColor("#a69786")},
                GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtils.dp(9f)));
        // At night the foreground is set to null, which removes any mask an earlier day refresh
        // left behind.
        this.view.setForeground(isNightMode ? null :  DrawableUtils.createRoundRect(context, ResourceUtils2.getColor(R.color.color_night_mask), 0,  0,  ActivityUtils.dpToPx(ApplicationInit.appContext, 9f)));
    }

    @Override
    public void bindViews(View itemView) {
        super.bindViews(itemView);
        initViews();
    }


    @Override
    public void expose() {
    }

    public NightBackgroundHolderA(ViewStub viewStub, int type) {
        super(viewStub, 0);
    }
}
