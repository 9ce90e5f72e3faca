/*
 * Finds the status bar height in pixels and caches it in a static field and in Prefs under
 * "StatusBarHeight". resolveStatusBarHeight tries, in order, the cached field, the saved
 * preference, the top of the window's visible frame, the internal dimen resource read by
 * reflection, and a fixed estimate by screen density; only the window-frame value is written to
 * Prefs. fetchStatusBarHeight is the entry for callers: on the main thread with a non-null
 * activity it answers from the field or Prefs at once, and otherwise posts the lookup through
 * ActivityTasks and reports the result to a callback.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import helper.SystemHelper;
import navigation.ActivityTasks;
import prefs.Prefs;
import prefs.PrefsManager;

public class StatusBarHelper {

	/**
	 * Pixel heights for each density bucket, used only by getHeightByDensity.
	 */
	public static final int HEIGHT_LDPI = 19, HEIGHT_MDPI = 25, HEIGHT_HDPI = 38,
			HEIGHT_XHDPI = 50;

	public static final int MAX_DENSITY_DPI = 320;

	/**
	 * 0 means not yet known; every lookup treats a value above 0 as final.
	 */
	public static int statusBarHeight = 0;

	/**
	 * Class and field found by reflection are kept after the first lookup so later calls skip the
	 * search.
	 */
	public static Class<?> dimenClass = null;

	public static Field statusBarHeightField = null;

	/**
	 * 返回缓存的状态栏高度,需要主动设置一次.
	 *
	 * @return int
	 * @see #setStatusBarHeight
	 */
	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	/**
	 * 设置缓存的状态栏高度.
	 *
	 * @param height
	 *            高度
	 */
	public static void setStatusBarHeight(int height) {
		statusBarHeight = height;
	}

	/**
	 * 通过类加载加载com.android.internal.R.dimen.status_bar_height
	 * 来获取状态栏高度.<br>
	 * 如果报错，则返回0.<br>
	 *
	 * @param activity 需要取栏高的activity.
	 * @return int 状态栏高度
	 */
	public static int getStatusBarHeightFromResources(Activity activity) {
		// Reads the resource id from the internal field and converts that dimension to pixels for
		// this activity; any failure, such as the class or field being absent, gives 0.
		int statusBarHeight = 0;
		try {
			if (dimenClass == null) {
				dimenClass = Class.forName("com.android.internal.R$dimen");
			}
			if (statusBarHeightField == null) {
				statusBarHeightField = dimenClass
						.getField("status_bar_height");
			}
			Object object = dimenClass.newInstance();
			int location = Integer.parseInt(statusBarHeightField.get(object)
					.toString());
			statusBarHeight = activity.getResources().getDimensionPixelSize(
					location);
		} catch (Exception e) {
			e.getMessage();
		}
		return statusBarHeight;
	}

	/**
	 * 通过窗口可见区域获取状态栏高度.<br>
	 *
	 * @param activity 需要取栏高的activity.
	 * @return int 状态栏高度
	 */
	public static int getStatusBarHeightFromWindow(Activity activity ) {
		// The top of the visible frame equals the status bar height only when the bar occupies the
		// top of the screen; a null activity or a frame starting at 0 gives 0.
		int statusBarHeight = 0;
		if (activity != null) {
			Rect rectangle = new Rect();
			Window window = activity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			statusBarHeight = rectangle.top;
		}
		return statusBarHeight;
	}

	/**
	 * 如果其他方法都获取不到值,则可以通过dpi去估算status_bar_height.
	 *
	 * @param activity 需要取栏高的activity.
	 * @return int 状态栏高度
	 */
	public static int getHeightByDensity(Activity activity) {

		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		display.getMetrics(dm);

		int height = 0;

		int densityDpi = dm.densityDpi;

		// Examples: 240 dpi gives 38, 160 gives 25, 120 gives 19, 320 or more gives 50, below 120
		// gives 19, and values in between such as 213 give 25.
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				height = HEIGHT_HDPI;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				height = HEIGHT_MDPI;
				break;
			case DisplayMetrics.DENSITY_LOW:
				height = HEIGHT_LDPI;
				break;
			default:
				if (densityDpi >= DisplayMetrics.DENSITY_XHIGH)
					height = HEIGHT_XHDPI;
				else if (densityDpi < DisplayMetrics.DENSITY_LOW)
					height = HEIGHT_LDPI;
				else
					height = HEIGHT_MDPI;
				break;
		}

		return height;
	}

	public static int getStatusBarHeightValue() {
		return statusBarHeight;
	}

	/**
	 * 读取保存的状态栏高度
	 * @param context
	 * @return
	 */
	public static int getSavedStatusBarHeight(Activity context) {
		Prefs settings = PrefsManager.getPrefs();
		return settings.getInt("StatusBarHeight", 0);
	}
	/**
	 * A null activity returns the field as it is, which may be 0. The resource and density
	 * fallbacks are returned without being saved to the field or Prefs here; fetchStatusBarHeight
	 * later stores them in the field.
	 */
	public static int resolveStatusBarHeight(Activity context) {
		if (statusBarHeight > 0)
			return statusBarHeight;
		if(null == context){
			return statusBarHeight;
		}
		//以保存过的值为准
		Prefs settings = PrefsManager.getPrefs();
		int savedHeight = settings.getInt("StatusBarHeight", 0);
		if(savedHeight > 0){
			statusBarHeight = savedHeight;
			return savedHeight;
		}

		statusBarHeight = StatusBarHelper.getStatusBarHeightFromWindow(context);

		if (statusBarHeight <= 0) {
			int height = StatusBarHelper.getStatusBarHeightFromResources(context);
			if (height > 0) {
				return height;
			}
			return StatusBarHelper.getHeightByDensity(context);
		} else {
			// Only a height read from the window frame is persisted, so guesses are not kept
			// across restarts.
			settings.putInt("StatusBarHeight", statusBarHeight);
		}
		return statusBarHeight;
	}

	/**
	 * 取顶部栏高度
	 * @param activity
	 * @param callback
	 */
	public static void fetchStatusBarHeight(final Activity activity, final HeightCallback callback) {
		// Throws on a null activity or off the main thread; a null callback is allowed and the
		// height is still cached.
		if (activity == null) {
			throw new NullPointerException("activity is null.");
		}
		if(!SystemHelper.isMainThread()){
			throw new RuntimeException("the function runned a thread.");
		}
		if(statusBarHeight > 0){
			if(null != callback){
				callback.onHeight(statusBarHeight);
			}
			return;
		}
		// Copies a saved preference into the field so later calls return at once.
		statusBarHeight = getSavedStatusBarHeight(activity);
		if (statusBarHeight > 0) {
			if (null != callback) {
				callback.onHeight(statusBarHeight);
			}
			return;
		}

		// The weak reference keeps the posted task from holding the activity; if it has been
		// collected by then, nothing is resolved and the callback never fires.
		final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
		ActivityTasks.post(activity,
			new Runnable() {

				@Override
				public void run() {
					Activity activity = activityRef.get();
					if (activity == null) {
						return;
					}
					int height = resolveStatusBarHeight(activity);
					// Stores whichever height was found, estimates included, for the rest of the
					// process.
					statusBarHeight = height;

					if(null != callback){
						callback.onHeight(height);
					}
				}
			});
	}

	/**
	 * 状态栏高度回调
	 */
	public interface HeightCallback{
		/**
		 * 高度
		 * @param height
		 */
		public void onHeight(int height);
	}
}
