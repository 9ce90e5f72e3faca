/*
 * Shows and hides a set of views placed over the status bar area of one activity, with jump
 * animations, an optional listener and the window's FLAG_FORCE_NOT_FULLSCREEN flag. Each show and
 * hide first checks isActive, so after release, once the activity is finishing, or off the main
 * thread, calls do nothing. Showing with a status bar offset goes through
 * StatusBarHelper.fetchStatusBarHeight, whose callback may run later and then passes through the
 * same check in showViews. Devices whose manufacturer string contains "Meizu" keep their window
 * flags in hideWithStatusBar and showAdjusted and get a top margin of 0 from showAdjusted.
 */
package com.tormelin.common;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.R;
import com.tormelin.setting.SettingManager;

import helper.SystemHelper;

/**
 * 托管状态栏区域View的显示与隐藏
 */
public class StatusBarTrustee {

	/**
	 * Called for each non-null target on every show or hide call, whether or not its visibility
	 * changed.
	 */
	public interface ViewStateListener {
		public void onShow(View view);
		public void onHide(View view);
	}
	
	/**
	 * 托管的Activity
	 */
	public Activity activity;
	
	/**
	 * 目标View
	 */
	public View[] targetViews;
	
	/**
	 * Only half of it is used, as a 50 ms start delay on the show animation.
	 */
	public static final int DURATION = 100;
	
	public static final int DEFAULT_DELAY = 1020;
	
	public Animation showAnimation;
	public Animation hideAnimation;
	
	public ViewStateListener listener;
	
	public static void showWithMargin(StatusBarTrustee trustee,int topMargin){
		trustee.showViews(topMargin);
	}
	
	/**
	 * Checks the activity and thread before constructing; the constructor itself checks neither.
	 */
	public static StatusBarTrustee create(Activity activity)throws Throwable {
		if (activity == null) {
			throw new NullPointerException("activity is null");
		}
		if (!SystemHelper.isMainThread()) {
			throw new RuntimeException("StateBarTrusteer need to running in main thread!");
		}
		return new StatusBarTrustee(activity);
	}
	
	/**
	 * Loads the animations at once, so the activity must not be null.
	 */
	public StatusBarTrustee(Activity activity){
		this.activity = activity;
		initAnimations();
	}
	
	/**
	 * The array is kept as passed and read on each show or hide; null entries are skipped.
	 */
	public void setViews(View... views){
		this.targetViews = views;
	}
	
	public final boolean isActive(){
		return this.activity != null && !this.activity.isFinishing() &&SystemHelper.isMainThread();
	}
	
	/**
	 * hide passes true as the third argument, which reaches hideViews as its animation switch, so
	 * this call asks for the hide animation; its own useAnimation is not passed on.
	 */
	public void hide( boolean useAnimation, boolean doNormalScreen){
		hideWithStatusBar(useAnimation,doNormalScreen,true);
	}
	
	/**
	 * 隐藏托管的View, 并按需设置强制非全屏标志
	 * @param useAnimation 未使用
	 * @param doNormalFullscreen
	 *            是否设置强制非全屏标志(魅族设备除外)
	 * @param doHideSmartBar 隐藏时是否播放动画
	 */
	public void hideWithStatusBar(boolean useAnimation, boolean doNormalFullscreen, boolean doHideSmartBar) {
		if(!isActive())
			return;
		hideViews(doHideSmartBar);
		// The manufacturer match is case-sensitive.
		if (doNormalFullscreen && !Build.MANUFACTURER.contains("Meizu")) {
			this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
	
	/**
	 * Both animations run for 200 ms; the show animation starts 50 ms late.
	 */
	public final void initAnimations(){
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.show_jump_top_anim);
		showAnimation.setStartOffset(DURATION/2);
		showAnimation.setDuration(200);
		
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.hide_jump_top_anim);
		hideAnimation.setDuration(200);
	}
	/**
	 * 隐藏托管的View列表
	 * @param useAnimation
	 */
	public final void hideViews(boolean useAnimation){
		if(!isActive()){
			return;
		}
		if(targetViews!=null) {
			for(View target: targetViews){
				if(target==null)
					continue;
				if(target.getVisibility() !=View.GONE)
				{
					target.setVisibility(View.GONE);
					// The hide animation also requires animations to be enabled in the app
					// settings; one Animation instance is shared by all targets.
					if (useAnimation && hideAnimation != null  && !SettingManager.getInstance().isAnimationDisabled()) {
						target.startAnimation(hideAnimation);
					}
				}
				if(listener!=null) {
					listener.onHide(target);
				}
			}
		}
	}
	/**
	 * 显示托管的View列表
	 * @param topMargin
	 */
	public final void showViews(int topMargin){
		if(!isActive()){
			return;
		}
		if(targetViews!=null) {
			for(View target: targetViews){
				if(target==null)
					continue;
				if(target.getVisibility()!=View.VISIBLE)
				{
					target.setVisibility(View.VISIBLE);
					// The show animation plays whenever a view becomes visible, without checking
					// the animation setting.
					target.startAnimation(showAnimation);
				}
				// When the translucent mode applies, the view's margin is left unchanged.
				if (!SmartBarUtils.isTranslucentApply()) {
					setTopMargin(target,topMargin);
				}
				if(listener!=null) {
					listener.onShow(target);
				}
			}
		}
	}
	
	/**
	 * Afterwards isActive is false, so height callbacks still pending do nothing.
	 */
	public void release(){
		activity=null;
		targetViews=null;
		listener=null;
	}
	
	public final void setTopMargin(View target,int topMargin){
		if(target!=null) {
			// The view's layout params must be MarginLayoutParams, otherwise the cast throws.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
			layoutParams.topMargin = topMargin;
			target.setLayoutParams(layoutParams);
		}
	}
	
	public void setListener(ViewStateListener listener) {
		this.listener = listener;
	}
	
	/**
	 * As the reader's menus close: with the page alone on screen (immersive), the views go and,
	 * in full screen, the window gives up its forced non-full-screen flag; otherwise they stay, as
	 * showAdjusted places them for the full-screen setting.
	 */
	public void updateBars(boolean immersive, boolean fullScreen, boolean useAnimation) {
		if (immersive) {
			// useAnimation is passed both as the first argument and as the third, which hideViews
			// uses as its animation switch.
			hideWithStatusBar(useAnimation, fullScreen, useAnimation);
		} else {
			showAdjusted(fullScreen);
		}
	}

	/**
	 * 设置强制非全屏标志，并以状态栏高度作为 top margin 显示托管的View.
	 * 显示的时候带有动画
	 */
	public void showTranslucent() {
		if(!isActive())
			return;
		// The flag is set before the height is known; views appear only when the height callback
		// fires, which may come after a posted lookup.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		StatusBarHelper.fetchStatusBarHeight(activity, new StatusBarHelper.HeightCallback() {
			
			@Override
			public void onHeight(int height) {
				showViews(height);
			}
		});
	}
	
	
	/**
	 * 显示托管的View
	 * @param doNormalFullscreen
	 *            是否设置强制非全屏标志并以状态栏高度作为 top margin(魅族设备使用0)
	 */
	public void showAdjusted(boolean doNormalFullscreen) {
		if(!isActive())
			return;
		// The flag and the status bar margin apply only when doNormalFullscreen is true; otherwise
		// the views show with margin 0.
		if (doNormalFullscreen){
			if(!Build.MANUFACTURER.contains("Meizu")){
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}

			StatusBarHelper.fetchStatusBarHeight(activity, new StatusBarHelper.HeightCallback() {
				
				@Override
				public void onHeight(int height) {
					if(Build.MANUFACTURER.contains("Meizu")){
						showViews(0);
					}else{
						showViews(height);
					}
				}
			});

		} else {
			showViews(0);
		}
		
	}
}
