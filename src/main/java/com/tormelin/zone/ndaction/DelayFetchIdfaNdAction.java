/*
 * Saves the integer from the "delay" parameter under DELAY_FETCH_IDFA_KEY in the "setting"
 * preferences. Along with it, it resets the default preferences' "appOpenCount" to 0 and sets
 * "HANDLE_INSTALL_LINK" to false.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import callback.ActionCallback;
import prefs.PreferenceManager;

public class DelayFetchIdfaNdAction extends NdAction2 {

	public static String DELAY_FETCH_IDFA_KEY = "delay_fetch_idfa";
	@Override
	public int handleWebAction(WebView webView, ActionParams params,
			ActionCallback callback) {
	       if (params != null) {
               int delay = 0;
               String countForROI = params.getParam("delay");
               try {
                   // A missing or non-numeric value makes Integer.valueOf throw; the trace is
                   // printed and 0 is stored. The three preference writes below run whether or not
                   // parsing worked.
                   delay = Integer.valueOf(countForROI);
               } catch (Throwable t) {
                   t.printStackTrace();
               }
               PreferenceManager.getDefault().putInt("appOpenCount",0);
	           
	           PreferenceManager.getPrefs("setting").putBoolean("HANDLE_INSTALL_LINK", false);
	           
	           PreferenceManager.getPrefs("setting").putInt(DELAY_FETCH_IDFA_KEY, delay);
			}
		return 0;
	}

	@Override
	public String getActionName() {
		return "delayfetchidfa";
	}
}
