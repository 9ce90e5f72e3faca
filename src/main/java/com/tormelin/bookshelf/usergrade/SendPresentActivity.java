package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import uikit.DimenUtils;

/**
 * Shows the static layout_send_present screen, whose only action is the back button closing the
 * activity. Taps go through DimenUtils.isClickAllowed, keyed by the view's hash code with a 1000
 * interval, so a repeat within that window is tracked but ignored. Fling-to-exit is turned off for
 * this screen.
 */
public class SendPresentActivity extends BaseActivity {
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@SensorsDataInstrumented
		 @Override 
		 public void onClick(View p) { 
	        if (!DimenUtils.isClickAllowed(p.hashCode(), 1000)) {
	            // A rejected click is still reported to the tracking helper before returning.
	            SensorsDataAutoTrackHelper.trackViewOnClick(p);
	            return;
	        }
	    	
            if (p.getId() == R.id.common_back) {
                finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(p);
        }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_send_present);
		findViewById(R.id.common_back).setOnClickListener(clickListener);
	}
	@Override
	public boolean isNeedExecuteFlingExit() {
		return false;
	}
}
