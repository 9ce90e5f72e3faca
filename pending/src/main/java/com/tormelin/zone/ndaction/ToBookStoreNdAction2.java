/*
 * Handles the switchtobookstoretab action: it works out a book store tab position on a background
 * executor, then opens the book store on the UI thread. The position comes from the numeric tabid
 * parameter. A numeric channelid replaces it with that channel's index in the cached store
 * configuration, when the channel is found there. Only a weak reference to the activity crosses
 * between the threads.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.bookread.text.CacheBuilders;
import com.tormelin.common.ActivityHelper;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.ChannelDto;
import com.tormelin.netprotocol.response.Response140;
import com.tormelin.zone.BookStoreActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import callback.ActionCallback;
import logging.ErrorLogger;
import strutil.StringHelper;
import uiutil.ActivityNavigator;
import uiutil.ActivityUtils;

public class ToBookStoreNdAction2 extends NdActionHandler {

	public ToBookStoreNdAction2() {
		super(0);
	}

	@Override
	public String getActionName() {
		return "switchtobookstoretab";
	}
	
	@Override
	public int handleWebAction(WebView content, ActionParams params,
			ActionCallback callback) {
		// Holding the activity weakly lets it be collected while the background task reads the
		// cache; the UI step checks it again before using it.
		final WeakReference<Activity> activityRef = new WeakReference<Activity>(getActivity());
        Executor executor = ExecutorHolder.getExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when tabid is missing, empty or not an integer; a parse failure is
                // logged and the channel lookup still runs.
                int position = -1;

                try {
                    String tabId = params.getParam("tabid");
                    if(!StringHelper.isEmpty(tabId)) {
                        position = Integer.parseInt(tabId);
                    }
                } catch (Throwable ex) {
                    ErrorLogger.log(ex);
                }

                int id = -1;
                try {
                    String channelId = params.getParam("channelid");
                    if(!StringHelper.isEmpty(channelId)) {
                        id = Integer.parseInt(channelId);
                    }
                } catch (Throwable ex) {
                    ErrorLogger.log(ex);
                }

                // a known channel overrides the tab index with its position in the cached store config
                if(id != -1) {
                    // Reads only the cached config file, with no network request. Example: tabid 2
                    // and channelid 15, with channel 15 at index 4 of the cached list, give
                    // position 4; if 15 is absent or the cache is empty, position stays 2.
                    String url = BookStoreActivity.getStoreConfigCacheFilePath();
                    HttpCacheHelper.Builder builder = CacheBuilders.newBuilder(HttpCacheHelper.Companion, Response140.class);
                    builder.cacheFilePath = url;
                    builder.cacheOnly = true;
                    Response140 cache = (Response140) builder.loadCache();
                    if(cache != null && cache.channels != null && !cache.channels.isEmpty()) {
                        ArrayList<ChannelDto> channels = cache.channels;
                        for(int i = 0,size = channels.size();i < size;i++) {
                            ChannelDto dto = channels.get(i);
                            if(dto.channelId == id) {
                                position = i;
                                break;
                            }
                        }
                    }
                }

                // Copied into a final local so the UI runnable can capture it.
                final int tabPosition = position;
                ActivityNavigator.runOnUiThread(activityRef.get(), new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished or been collected while the background
                        // step ran, and then nothing is opened.
                        Activity activity = activityRef.get();
                        if(ActivityUtils.isActivityInvalid(activity))
                            return;
                        ActivityHelper.toBookStore(activity, tabPosition);
                    }
                });
            }
        });
		// Returns 0 once the work is queued, before the tab is known or the store is opened.
		return 0;
	}
	
	/**
	 * Non-web callers take the same path with no WebView.
	 */
	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {
		return handleWebAction(null, params, callback);
	}
}
