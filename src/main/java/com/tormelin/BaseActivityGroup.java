/*
 * Makes every activity in the group render text at font scale 1 whatever the system font-size
 * setting, and gives it fixed transitions. onCreate resets the scale and plays a slide in from the
 * right; finish plays a slide out to the right. Subclasses can override the two animation hooks.
 */
package com.tormelin;

import android.app.ActivityGroup;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class BaseActivityGroup extends ActivityGroup {
	protected final void resetFontScale() {
		Resources resources = this.getResources();
		// Edits a copy of the current configuration and writes it back with updateConfiguration,
		// so text ignores the system font-size setting.
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.fontScale = 1;
		DisplayMetrics dm = resources.getDisplayMetrics();
		resources.updateConfiguration(configuration, dm);
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition has to be called right after finish to affect this exit.
		applyExitAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.resetFontScale();
		applyEnterAnimation();
	}

	protected void applyEnterAnimation() {
		overridePendingTransition(R.anim.in_from_right, R.anim.hold);
	}

	protected void applyExitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.out_to_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
