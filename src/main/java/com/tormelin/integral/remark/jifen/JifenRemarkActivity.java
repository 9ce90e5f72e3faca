package com.tormelin.integral.remark.jifen;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.zone.personal.MetaDetail;

/**
 * The account's points: each time it earned or spent them.
 */
public class JifenRemarkActivity extends MetaDetail {
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, JifenRemarkActivity.class));
        }
    }

    @Override
    protected Meta meta() {
        return Meta.points;
    }
}
