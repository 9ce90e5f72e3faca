/*
 * Holds a power-save state for as long as the reader is in the foreground. onResume sets the flag,
 * records the state found at that moment and applies the configured state. onPause clears the flag
 * and restores the recorded state. The AtomicBoolean keeps each record paired with one restore, so
 * a repeated resume or pause does nothing extra.
 */
package com.tormelin;

import android.os.Bundle;

import com.tormelin.setting.power.PowerSaveHelper;
import com.tormelin.setting.power.PowerSaveUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.ErrorLogger;

public class TextReaderActivity extends ReaderActivity {
	private AtomicBoolean powerLock;
	private int savedPowerState;
	private PowerSaveHelper powerHelper;

	private void acquireScreenLock() {
		try {
			// Reads the prior state only when the flag goes from false to true. If the read
			// throws, the flag is reset so the next resume tries again.
			if (powerLock != null && powerLock.compareAndSet(false, true)) {
				savedPowerState = PowerSaveUtil.readCurrentState(this);
			}
		} catch (Exception e) {
			if (powerLock != null)
				powerLock.compareAndSet(true, false);

			ErrorLogger.log(e);
		}
	}

	private void releaseScreenLock() {

		// Restores only if a state was recorded, and clears the flag before a later resume.
		if (powerLock != null && powerLock.compareAndSet(true, false)) {
			PowerSaveUtil.restoreState(this, savedPowerState);
		}
	}

	private void updateScreenState() {
		if (powerLock != null && powerLock.get()) {
			PowerSaveUtil.applyState(this, PowerSaveUtil.getConfiguredState(), savedPowerState);
		}

	}

	public void setPowerEnabled(boolean flag) {
		// The helper exists only after onCreate, so a null check guards calls made earlier.
		PowerSaveHelper handler = this.powerHelper;
		if (handler != null)
			handler.setEnabled(flag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		powerLock = new AtomicBoolean(false);
		powerHelper = new PowerSaveHelper(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseScreenLock();
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireScreenLock();
		updateScreenState();

		PowerSaveHelper handler = this.powerHelper;
		if (handler != null) {
			handler.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
