/*
 * A pull-to-refresh list view that loads server-described form pages by URL, shows them through a
 * StyleAdapter, and keeps a per-layer history of URLs and scroll positions so pages can be stacked
 * and restored. The public load and reload methods pack their options into a Bundle. loadUrl wraps
 * them in a StylePullFlag and either hands the URL to NdActionHelper or calls requestData, which
 * pulls through the DataRequester into MainPullListener. Results come back through onPullSuccess
 * and onPullResult, which drop replies whose flag no longer matches currentIndex and update
 * HistoryStack according to the flag's HDOpt; applyResponse then filters the forms, rebuilds the
 * adapter groups and restores the list position. The scroll listener and PageLoader drive paging,
 * a footer shows while records remain, and formBundle holds key-value data shared by forms and
 * saved with each history entry.
 */
package com.tormelin.zone.style.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormelin.ContextUtils;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DataCallback;
import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.common.view.LifecycleView;
import com.tormelin.common.view.Pausable;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TouchInterceptor;
import com.tormelin.widgets.loading.LoadingView;
import com.tormelin.frame.ActivityUtils;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.home.Changdu;
import com.tormelin.mainutil.tutil.MainUtils;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.netprotocol.client.PortalClientItem_style82;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.NetCheckActivity;
import com.tormelin.tracking.ExposureTracker;
import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.zone.adapter.FormItem;
import com.tormelin.zone.adapter.FormMerger;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.ItemType;
import com.tormelin.zone.adapter.MockItem;
import com.tormelin.zone.adapter.StyleAdapter;
import com.tormelin.zone.adapter.creator.StyleActionCallback;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.NdActionHelper;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.style.PageLoader;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.StyleViewBuilder;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.PullMonitor;
import com.tormelin.syncdata.SyncDataHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import ui.ActivityNavigator;
import urlaction.UrlActionParser;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class StyleLayout extends RefreshGroup implements LifecycleView {

	/**
	 * Owns paging requests; resetState releases it on RESET loads, and destroy releases it and
	 * then nulls it.
	 */
	private PageLoader pageLoader;
	private boolean scrollToComment;
	/**
	 * Set through setArguments; only its "searchkey" string is read here, for search actions and
	 * applySearchKey.
	 */
	private Bundle arguments;
	/**
	 * Optional outer listener; scrollListener forwards every scroll callback to it before doing
	 * its own paging and state handling.
	 */
	private AbsListView.OnScrollListener   wrapScrollListener;
	private DataRequester dataPullover;
	/**
	 * When non-empty, an exposure for this key is sent each time the list goes idle and each time
	 * a response is applied.
	 */
	private String trackPosition;
	StyleAdapter adapter;
	private StyleListView listView;
	private HistoryStack historyStack;   // 历史栈
	/**
	 * Stored by setmHistoryState and read by getPendingHistoryState; the pull-to-refresh path
	 * clears it before reloading.
	 */
	private HistoryState  pendingHistoryState;

	private String currentUrl;            // 当前Url
	private String historyUrl;    // 历史页面Url
	/**
	 * Layer of the URL being loaded. -1 selects stack mode, where HistoryStack push and pop are
	 * used; any value from 0 up stores history at key index + 1 through put and get. Each
	 * response's flag is compared with it, so replies from an earlier load are dropped.
	 */
	private int currentIndex;   // 当前Url索引
	/**
	 * Layer of the page recorded as history; it and historyUrl trail currentIndex and currentUrl
	 * by one completed load.
	 */
	private int previousIndex;  // 之前Url索引
    /**
     * Incremented by saveCurrentState and decremented by popHistoryState; here it is only reported
     * through getDebugInfo.
     */
    private int layerCount;     // 累计进入页面层数
	/**
	 * flinging and scrolling mirror the list's last scroll state for isFlinging and isScrolling.
	 */
	private boolean flinging;
	private boolean scrolling;
	private   SuperStyleView.StyleClickListener styleClickListener;
	/**
	 * Stores the new pagination in the field and refreshes the footer in the same expression, so
	 * scroll-driven paging and the footer test the same object.
	 */
	private   SuperStyleView.PaginationListener paginationListener = new SuperStyleView.PaginationListener() {
		@Override
		public void onPaginationChanged(StylePagination pagination) {
			updateFooter(StyleLayout.this.pagination = pagination);
		}

		@Override
		public void onLoadMoreEnabled(boolean enable) {
			onLoadMoreReady(enable);
		}
	};
	private IDrawablePullover drawablePullover;
	/**
	 * Cleared by showContent; setFirstLoad can set it again.
	 */
	private boolean firstLoad = true;
	/**
	 * Decides whether requestData shows the loading state at all. reloadWithParams overwrites it
	 * with its clearCurrent argument, so after a reload without clearing, later loads also skip
	 * the loader until another reload sets it back to true.
	 */
	private boolean clearCurrent = true;
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final String MODEL_CODE_PARAM = "PARAM_MODEL_CODE";
	private StyleViewBuilder styleViewBuilder;
	/**
	 * Key-value data shared by forms through the put and get helpers. buildHistoryState stores
	 * this same object in each history entry, and applyResponse replaces it with the entry's
	 * bundle when one is restored.
	 */
	private Bundle formBundle;
	private DataListener dataListener;
	/**
	 * Set by onRestoreInstanceState and used up by the next onPullResult that matches
	 * currentIndex, where its history overrides any other.
	 */
	private SavedState restoredState;
	private LoadingView loadingView;
	private View errorView;
	/**
	 * Created on the first request with the loadTimePosition of that moment, then reused for every
	 * later pull.
	 */
	private PullMonitor analyticsMonitor;
	// 字符串参数默认key值
	public final static String KEY_ONLY_FOR_CACHE = "key_only_for_cache";
	/**
	 * KEY_FORCE_PULL and KEY_CLEAN_CURRENT are read from the extras in requestData;
	 * KEY_CLEAR_STATE and KEY_NEED_TO_POSITION are read in loadUrl, where they go into the
	 * StylePullFlag.
	 */
	public final static String KEY_FORCE_PULL = "key_force_pull";
	public final static String KEY_CLEAN_CURRENT = "key_clean_current";
	public final static String KEY_CLEAR_STATE = "key_clear_state";
	public final static String KEY_NEED_TO_POSITION = "key_need_to_position";

	private long loadTimePosition;
	/**
	 * Gate for scroll paging, set through paginationListener.onLoadMoreEnabled and set back to
	 * true by resetState.
	 */
	private boolean loadMoreEnabled;
	/**
	 * Only MODE_ONE changes behaviour in this class, enabling scrollToActionForm.
	 */
	private int modelCode;
	private TouchInterceptor interceptListener;
	private FrameLayout.LayoutParams footerLayoutParams;
	/**
	 * Added once as the list footer. updateFooter adds or removes footerView inside it, so the
	 * list's own footer set never changes after setup.
	 */
	private FrameLayout footerContainer;
	private View footerView;
	/**
	 * Set on the first scrollToActionForm run and never cleared in this class, so action-form
	 * positioning happens at most once per instance.
	 */
	private boolean positionRestored = false;
	private DataCallback<ProtocolData.Response_8001> pullListener;
	/**
	 * Last successful response. It is set before the response is applied, and on failure it
	 * decides between a toast and the error view.
	 */
	private ProtocolData.Response_8001 response;
	private boolean viewPageDampingSupport   = true;
	/**
	 * Stops a second page request from starting while one is in flight; both PageLoader callbacks
	 * and resetState clear it.
	 */
	private boolean loadingMore = false;
	private StylePagination pagination;
	public boolean scrollToCommentDone = false;
	private PushPullListener pushPullListener;
	private MainPullListener mainPullListener;
	private TabMergeListener tabMergeListener;
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (wrapScrollListener != null)
				wrapScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			// With paging disabled this returns early, so the pressed-state cleanup below is
			// skipped as well.
			if (!loadMoreEnabled) {
                return;
            }

			// 滚动底部事件
			if (totalItemCount > 0 && pagination != null && pagination.pageIndex * pagination.pageSize < pagination.recordNum &&
					firstVisibleItem + visibleItemCount >= totalItemCount && pageLoader != null && loadingMore == false) {
				// Requests the next page when more records exist and the last item is visible.
				// Example: pageIndex 2, pageSize 20 and recordNum 45 give 40 < 45, so a page loads
				// once firstVisibleItem + visibleItemCount reaches totalItemCount; with pageIndex
				// 3, 60 is not below 45 and nothing loads.
				loadingMore = true;
				pageLoader.loadPage(dataPullover, pagination, pageLoadListener);
			}

			// Clears any pressed state left on the touched row on every scroll callback, then
			// forgets that row.
			if (listView != null) {
				View motionView = listView.getMotionView();
				if (motionView != null && motionView.isPressed()) { // 强制处理按压状态
					motionView.setPressed(false);
				}
				listView.setMotionView(null);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (wrapScrollListener != null)
				wrapScrollListener.onScrollStateChanged(view, scrollState);

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				scrolling = flinging = true;
				break;
			// Only touch-driven scrolling sends ACTION_TOUCH_SCROLL as a local broadcast; flings
			// and idle do not.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				flinging = false;
				scrolling = true;
				Intent intent = new Intent();
				intent.setAction(Changdu.ACTION_TOUCH_SCROLL);
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Going idle triggers exposure tracking for this layout, plus the trackPosition
				// exposure below.
				scrolling = flinging = false;
				// 曝光
				ExposureTracker.track(StyleLayout.this);
				break;
			default:
				scrolling = flinging = false;
				break;
			}
			if (scrollState == SCROLL_STATE_IDLE) {
				if (!StringUtil.isEmpty(trackPosition)) {
					Analytics.trackExposure(trackPosition, null);
				}
			}
		}
	};

 
	private PageLoader.LoadListener pageLoadListener = new PageLoader.LoadListener() {
		@Override
		public void onPageFailed(StylePagination page) {
			ToastUtils.showToast(R.string.network_error);
			loadingMore = false;
		}

		@Override
		public void onPageLoaded(StylePagination page, ProtocolData.PortalForm result) {
			// Compared by reference, so a reply for a pagination that was replaced, or cleared by
			// resetState, leaves the footer alone.
			if (page == pagination) {
				updateFooter(page);// 更新脚部
			}
			loadingMore = false;
		}
	};

 
	private RefreshListener refreshListener = new RefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads the current URL without the loading overlay and without
			// restoring the old scroll position.
			setmHistoryState(null);
			reload(false, false);
		}

		@Override
		public void onScrollChanged(int position) {
		}
	};
	/**
	 * Built with this layout; the readuserdo click path sets its actionType before handing it to
	 * NdActionHelper.
	 */
	public StyleActionCallback actionCallback = new StyleActionCallback(this);

	public StyleLayout(Context context) {
		this(context, null);
	}

	public StyleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StyleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initFields must run before initViews, because createAdapter reads pageLoader, and
		// initViews ends by creating the adapter.
		initFields(context);
		initViews(context);
	}

	private void loadUrl(int direction, String url, Bundle extras, StylePullFlag.HDOpt hdOpt) {
		// Both flags default to false when extras is null.
		final boolean clearState = extras != null ? extras.getBoolean(KEY_CLEAR_STATE, false) : false; // 是否清空当前Adapter状态
		final boolean needPosition = extras != null ? extras.getBoolean(KEY_NEED_TO_POSITION, false) : false; //是否定位到当前位置
		this.currentIndex = direction;
		this.currentUrl = url;
		// The flag's int is the direction; onPullResult matches it against currentIndex to drop
		// replies from an earlier load.
		final StylePullFlag flag = StylePullFlag.create(direction, extras, hdOpt, null, needPosition, clearState);
		//动作跳转
		if (!NdActionHelper.dispatchReadByte(this, this.currentUrl, new ReadBtyeNdAction.Callback() {
			@Override
			public boolean onAction(int actionType, NdActionHandler.ActionParams actionUrl) {
                if (actionUrl != null) {
                    String url = actionUrl.getUrl();
                    // 重建Url: 去掉sign参数, 空的sendid参数补上值
                    if(!TextUtils.isEmpty(ActivityNavigator.sendId)) {
						NetWriter netWriter = new NetWriter();
						Uri uri = Uri.parse(url);
						for (String key : uri.getQueryParameterNames()) {
							if("sign".equalsIgnoreCase(key)) continue;
							if("sendid".equalsIgnoreCase(key) && TextUtils.isEmpty(uri.getQueryParameter(key))) {
								netWriter.append(key, ActivityNavigator.sendId);
								continue;
							}
							netWriter.append(key, uri.getQueryParameter(key));
						}
                        url = netWriter.url();
                    }

					requestData(actionType, url, flag, null, extras);
				}
				// Returns true whether or not an action was given; with a null action nothing is
				// requested.
				return true;
			}
		}))  {

			requestData(UrlActionParser.getActionId(this.currentUrl), this.currentUrl, flag, null, extras);
		}
	}

	private void loadUrlWithOpt(int direction, String url, StylePullFlag.HDOpt hdOpt, boolean forcePull, boolean clearCurrent) {
        loadUrlWithFlags(direction, url, hdOpt, forcePull, clearCurrent, true, false);
	}
 
	private void loadUrlWithFlags(int direction, String url, StylePullFlag.HDOpt hdOpt, boolean forcePull, boolean clearCurrent, boolean needPosition, boolean clearState) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_FORCE_PULL, forcePull);
		bundle.putBoolean(KEY_CLEAN_CURRENT, clearCurrent);
		bundle.putBoolean(KEY_NEED_TO_POSITION, needPosition);
        bundle.putBoolean(KEY_CLEAR_STATE, clearState);

		loadUrl(direction, url, bundle, hdOpt);
	}

 
	private void requestData(int actionType, String url, StylePullFlag flag, ContentValues contentValues, Bundle extras) {
		// With no flag, the PullMonitor itself travels as the response info; otherwise it rides on
		// the flag.
		ResponseInfo info = flag;
		// All three are preconditions; if any of them fails, nothing is shown and nothing is
		// requested.
		if (actionType != -1 && !TextUtils.isEmpty(url) && dataPullover != null) {
			boolean forcePull = extras != null ? extras.getBoolean(KEY_FORCE_PULL, false) : false; //是否强制从服务器下拉数据
			boolean clearCurrent = extras != null ? extras.getBoolean(KEY_CLEAN_CURRENT, false) : false;
			boolean onlyForCache = extras != null ? extras.getBoolean(KEY_ONLY_FOR_CACHE, false) : false;
			// The field, not the extras value, decides whether the loader shows; the extras value
			// only decides whether the list and error view are hidden as well.
			if (this.clearCurrent) {
				showLoadingState(clearCurrent);
			}

			if (analyticsMonitor == null) {
				analyticsMonitor = new PullMonitor(loadTimePosition);
			}
			if (flag == null) {
				info = analyticsMonitor;
			} else {
				flag.pullMonitor = analyticsMonitor;
			}
			String protocol = Protocol.ACT;
			// Search actions 5001 and 5002 post the URL-encoded keyword from the arguments as a
			// body. If the keyword is missing or building the body throws, body stays null and the
			// pull is still sent.
			if (actionType == 5001 || actionType == 5002) {//搜索框
				Bundle args = getArguments();
				String keyword = args == null ? "" : args.getString("searchkey");
				byte[] body = null;
				try {
					body = SyncDataHelper.buildBody(new SyncDataHelper.Param("Keyword", URLEncoder.encode(keyword, "UTF-8")));
				} catch (Throwable e) {
					e.printStackTrace();
				}
				dataPullover.pullWithBody(protocol, actionType, DataRequester.normalizeUrl(url), ProtocolData.Response_8001.class, info, null, mainPullListener, body);
			} else {
				// Other actions use a plain pull that honours KEY_FORCE_PULL.
				dataPullover.pull(protocol, actionType, DataRequester.normalizeUrl(url), ProtocolData.Response_8001.class, info, null, mainPullListener, forcePull);
			}
		}
	}

	private void saveCurrentState() {
		// Records the page being left, using historyUrl and previousIndex, before they move
		// forward. In stack mode (previousIndex -1) the entry is pushed; otherwise it is stored at
		// key previousIndex + 1. Nothing is recorded on the first load, while historyUrl is still
		// empty.
		if (historyStack != null && !TextUtils.isEmpty(historyUrl)) {
			final HistoryState state = buildHistoryState();
			if (previousIndex < 0) {
				historyStack.push(state);
			} else {
				historyStack.put(nextLayerIndex(previousIndex), state);
			}
		}
		// The page just loaded becomes the one that the next push records.
		previousIndex = currentIndex;
		historyUrl = currentUrl;
        layerCount += 1;
	}

	private   void onLoadMoreReady(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}

	private void initErrorView() {
		// Inflated with the application context and added as a hidden child; it is clickable, so
		// it takes the touches over the area it covers while shown.
		errorView = inflate(getContext().getApplicationContext(), R.layout.layout_error, null);
		errorView.setClickable(true);
		Button button_re = (Button) errorView.findViewById(R.id.reloadbtn);
		button_re.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The reload proceeds only when MainUtils.isFastClick returns true for this view
				// with the 1000 ms window; otherwise the click is only tracked.
				if (!MainUtils.isFastClick(v.hashCode(), 1000)) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				hideErrorView();
				// This reload shows the loader at once and clears the displayed content state.
				reload(true, false);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		button_re = (Button) errorView.findViewById(R.id.bt_net_check);
		button_re.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (!MainUtils.isFastClick(v.hashCode(), 1000)) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				Intent intent = new Intent(getContext(), NetCheckActivity.class);
				getContext().startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		errorView.setVisibility(View.GONE);
		addView(errorView);
	}

	private void initLoadingView() {
		// Uses the hosting BaseActivity's loading view when it is a LoadingView; otherwise
		// loadingView stays null until setLoaddingView.
		Activity activity = ContextUtils.getActivity(this);
		if (activity instanceof BaseActivity) {
			View view = ((BaseActivity) activity).getLoadingView();
			loadingView = view instanceof LoadingView ? (LoadingView) view : null;
		}
	}

	/**
	 * Picks a load-time position for a URL. A positive loadtimeposition parameter of the parsed
	 * action wins; otherwise the value comes from the actionid query parameter and, for 101, from
	 * formtype. Parse failures, including a null action, are swallowed and fall through to the
	 * actionid lookup.
	 */
	public static long getLoadTimeByAction(String url) {
		NdActionHandler.ActionParams actionUrl = NdActionHandler.ActionParams.parse(url, null);
		Uri uri = Uri.parse(actionUrl != null ? actionUrl.getUrl() : url);
		long loadTime = 0;
		try {
			loadTime = Long.valueOf(actionUrl.getParam("loadtimeposition"));
			// When the URI is null, the parameter value is returned as it is, even if it is zero.
			if (uri == null) {
				return loadTime;
			}
		} catch (Throwable e) {
		}
		if (loadTime > 0) {
			return loadTime;
		}

		// Examples: actionid 100 gives 30000011; 101 with formtype 10029 gives 30000018, and with
		// no or an unlisted formtype 30000017; 103 or 8001 gives 60000000; a missing or unlisted
		// actionid gives 0.
		int actionId = 0;
		try {
			actionId = Integer.valueOf(uri.getQueryParameter("actionid"));
		} catch (Throwable e) {
		}
		long position = 0;
		switch (actionId) {
		case 100:
			position = 30000000 + 11; break;
		case 101:
			position = 30000000;
			final String formType = uri.getQueryParameter("formtype");

			switch (formType != null ? formType : "") {
			case "7":
				position += 12; break;
            case "45":
                position += 13; break;
			case "10007":
				position += 15; break;
			case "10029":
				position += 18; break;
			case "20007":
				position += 14; break;
			default:
				position += 17; break;
			}
			break;
		case 103:
		case 8001:
			position = 60000000;
			break;
		case 40014:
			position = 60000014; break;
		default:
			break;
		}
		return position;
	}

	private StyleAdapter createAdapter() {
		// The adapter gets ApplicationInit.dataRequester at construction and this layout's
		// pullover, page loader and click listener through setters; setDataPullover and
		// setOnStyleClickListener replace the last two later.
		StyleAdapter adapter = new StyleAdapter(getContext(), ApplicationInit.dataRequester, listView);
		adapter.setStyleClickListener(styleClickListener);
		adapter.setPageLoader(pageLoader);
		adapter.setDataPullover(dataPullover);
		adapter.setLayoutCallback(this);
		return adapter;
	}

	private HistoryState resetHistory() {
		// On a RESET load, refreshes the history entry of the current page. Stack mode swaps the
		// top entry for a new one and returns it; other layers overwrite key currentIndex + 1 and
		// return null.
		if (historyStack != null && !TextUtils.isEmpty(currentUrl)) {
			HistoryState state = buildHistoryState();
			if (currentIndex < 0) {
				historyStack.pop();
				historyStack.push(state);
				return state;
			}
            historyStack.put(nextLayerIndex(currentIndex), state);
		}
		return null;
	}

	private void applyResponse(ProtocolData.Response_8001 response, HistoryState state, boolean needPosition, boolean clearState) {
		/**焦点定位**/
		if (!StringUtil.isEmpty(response.focusFormName)) {
			// This must run before adapter.clear() below: the response's focus name is replaced by
			// the name of the form currently selected in the first existing group. Any error here
			// is only logged.
			if (adapter != null) {
                try {
					ArrayList<StyleHelper.FormGroup> groups = this.adapter.getGroups();
					if (groups != null && groups.size() > 0) {
						int currentIndex = groups.get(0).index;
						ArrayList<ProtocolData.PortalForm> forms = groups.get(0).getForms();
						if (forms != null && forms.size() > currentIndex) {
							response.focusFormName = forms.get(currentIndex).formName;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		// Listeners receive the response field, which onPullSuccess sets to the same object before
		// this call.
		if (dataListener != null) {
			dataListener.onDataApplied(this.response);
		}

		SparseArray<Bundle> states = null;
		// A restored history entry brings its own form bundle and per-item view states, which
		// replace the current ones.
		if (state != null) {
			formBundle = state.bundle;
			states = toBundleArray(state.viewState);
		}

		// Clearing happens after any restore, so it also empties the restored bundle.
		if (clearState) {
			formBundle.clear();
		}

		boolean positioned = false;
		if (adapter != null) {
			adapter.clear();
			// Item states come from the history entry when there is one; otherwise they start
			// empty.
			adapter.positions = states != null ? states : new SparseArray<Bundle>();
			// Filtering and search-key injection change the response in place before the groups
			// are built from it.
			filterWinMessageForms(response);
			applySearchKey(response.formList);
			ArrayList<StyleHelper.FormGroup> groups = StyleHelper.createGroups(this.response);
			adapter.setData(groups);
			adapter.notifyDataSetChanged();
			// Action-form positioning, when it happens, takes precedence over the history position
			// below.
			positioned = scrollToActionForm(groups);
		}

		if (scrollToComment) {
			// The scroll to the comment form runs after a 120 ms delay, and scrollToCommentNow
			// still checks scrollToComment, so the jump happens at most once per
			// setScrollToCommont call.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollToCommentNow();
				}
			}, 120);
		}

		if (!positioned && listView != null) {// 执行定位
			// needPosition restores the history entry's position, or the top when there is no
			// entry; without it the list always goes to the top.
			if (needPosition) {
				this.setHistoryState(state);
			} else {
				listView.setSelectionFromTop(0,0);
			}
		}

		if (!StringUtil.isEmpty(trackPosition)) {
			Analytics.trackExposure(trackPosition, null);
		}
	}

	/**
	 * modelCode=1 的时候把列表定位到action里面指定的位置
	 **/
	private boolean scrollToActionForm(ArrayList<StyleHelper.FormGroup> groups) {
		// Runs only in MODE_ONE, for non-empty groups, and once per instance. DETAIL_WEB forms
		// copy panel counts into formBundle. A SIGN_IN form with a session that is not signed in
		// selects its group and stops the whole scan. A comment-reward OPT_WIDGET_BUTTON selects
		// its group but the scan goes on, so a later match wins. Example: group 0 DETAIL_WEB,
		// group 1 reward button, group 2 unsigned SIGN_IN selects 2.
		if (this.modelCode == MODE_ONE && groups != null && !groups.isEmpty() && listView != null && !positionRestored) {
			positionRestored = true;
			StyleHelper.FormGroup fg = null;
			int groupSize = groups.size();
			int fgidx = 0;
			boolean brokeOut = false;
			for (int i = 0; i < groupSize; i++) {
				// A break inside the switch only leaves the switch, so these flags are checked at
				// the top of each pass to end the scans.
				if (brokeOut) {
					break;
				}

				fg = groups.get(i);
				if (fg == null) {
					continue;
				}

				ArrayList<ProtocolData.PortalForm> fs = fg.getForms();
				if (fs == null || fs.isEmpty()) {
					continue;
				}

				boolean hasMatchWriterForm = false;
				int fsSize = fs.size();
				for (int j = 0; j < fsSize; j++) {
					if (hasMatchWriterForm) {
						break;
					}

					ProtocolData.PortalForm f = fs.get(j);
					if (f == null) {
						continue;
					}

					switch (NdDataConst.FormStyle.toFormStyle(f.style) ) {
					case DETAIL_WEB:
						putPanelData(f.dataItemList);
						break;
					case SIGN_IN:
						// With no session, or a session that is already signed in, the form is
						// skipped.
						if (SessionManager.getSession() == null || SessionManager.getSession().signedIn) {
							break;
						}
						fgidx = i;
						brokeOut = true;
						hasMatchWriterForm = true;
						break;
					case OPT_WIDGET_BUTTON:
						if (hasCommentReward(f.dataItemList)) {
							fgidx = i;
							hasMatchWriterForm = true;
						}
						break;
					default:
						break;
					}
				}
			}
			// The group index is used directly as the list position. The method reports success
			// even when nothing matched, and then selects 0; the selection is posted, so it runs
			// after the current message.
			final int position = fgidx;
			post(new Runnable() {
				public void run() {
					listView.setSelection(position);
				}
			});
			return true;
		}
		return false;
	}

	private void initViews(Context context) {
		super.initHeader();
		super.setMode(3);
		super.setOnHeaderViewRefreshListener(refreshListener);
		footerContainer = new FrameLayout(getContext());
		footerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		footerView = View.inflate(getContext(), R.layout.meta_footer, null);
		// Falls back to a plain StyleListView if the layout does not inflate to one.
		View view = View.inflate(getContext(), R.layout.layout_stylelistview, null);
		if (view != null && view instanceof StyleListView) {
			listView = (StyleListView) view;
		} else {
			listView = new StyleListView(context);
		}
		// Row views moving to the scrap heap are paused if they implement Pausable.
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view instanceof Pausable) {
					((Pausable) view).onPause();
				}
			}
		});
		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(listView, ll);
		listView.setSelector(new ColorDrawable(0));
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// The footer container is added before setAdapter, as older platform versions require for
		// footers.
		listView.addFooterView(footerContainer);
		listView.setScrollingCacheEnabled(false);
		listView.setFadingEdgeLength(0); // 取消滚动到顶或者底部时的水印效果
		listView.setOnScrollListener(scrollListener);
		initErrorView();
		initLoadingView();
		adapter = createAdapter();
		listView.setAdapter(adapter);
	}

	private void putPanelData(ArrayList<ProtocolData.PortalItem_BaseStyle> styles) {
		// Reads only the first item, and only when it is a PortalItem_Style8. Its counts and flags
		// overwrite any values already in formBundle, and counts that do not parse are stored as
		// 0.
		if (styles == null || styles.isEmpty()) {
			return;
		}
		ProtocolData.PortalItem_BaseStyle style = styles.get(0);
		if (style == null || !(style instanceof ProtocolData.PortalItem_Style8)) {
			return;
		}
		ProtocolData.PortalItem_Style8 s = (ProtocolData.PortalItem_Style8) style;
		putIntAlways("data_num_flower", ParseUtil.parseInt(s.flowerNum, 0));
		putIntAlways("data_num_egg", ParseUtil.parseInt(s.eggNum, 0));
		putBooleanAlways("data_has_flower", s.hasFlower == 1);
		putBooleanAlways("data_has_egg", s.hasEgg == 1);
		putSerializableAlways("data_old_panda_restype", Integer.valueOf(s.oldPandaResType));
	}

	/**
	 * Converts stored item states back to Bundles for the adapter, skipping non-Bundle entries.
	 * Returns null for null or empty input, which applyResponse turns into an empty array.
	 */
	private SparseArray<Bundle> toBundleArray(SparseArray<Object> states) {
		SparseArray<Bundle> outs = null;
		if (states != null && states.size() > 0) {
			outs = new SparseArray<Bundle>();
			int size = states.size();
			for (int i = 0; i < size; i++) {
				int key = states.keyAt(i);
				Object o = states.get(key);
				if (o != null && o instanceof Bundle) {
					outs.put(key, (Bundle) o);
				}
			}
		}
		return outs;
	}

	/**
	 * Reverse of toBundleArray, for saving into a HistoryState. Null bundles are skipped, and it
	 * returns null when there is nothing to store.
	 */
	private SparseArray<Object> toObjectArray(SparseArray<Bundle> states) {
		SparseArray<Object> objects = null;
		if (states != null && states.size() > 0) {
			objects = new SparseArray<Object>();
			int size = states.size();
			for (int i = 0; i < size; i++) {
				int key = states.keyAt(i);
				Bundle bundle = states.get(key);
				if (bundle != null) {
					objects.put(key, bundle);
				}
			}
		}
		return objects;
	}

	private void updateFooter(StylePagination page) {
		if (footerContainer != null && footerView != null && footerLayoutParams != null) {
			// The footer shows while pageIndex * pageSize < recordNum. The child-count checks keep
			// footerView from being added a second time, which addView would reject because the
			// view already has a parent.
			if (page != null && page.pageIndex * page.pageSize < page.recordNum) {
				if(footerContainer.getChildCount() <= 0) {
					footerContainer.addView(footerView, footerLayoutParams);
				}
			} else {
				if(footerContainer.getChildCount() > 0) {
					footerContainer.removeView(footerView);
				}
			}
		}
	}

	private void initFields(Context context) {
		pageLoader = new PageLoader(context);
		historyStack = new HistoryStack();
		// formBundle starts empty, so the put and get helpers work before any history is restored.
		formBundle = new Bundle();
		modelCode = MODE_NONE;
		pushPullListener = new PushPullListener();
		mainPullListener = new MainPullListener();
		tabMergeListener = new TabMergeListener();
	}

	private boolean hasCommentReward(ArrayList<ProtocolData.PortalItem_BaseStyle> styles) {
		// Only the first item of the form is checked.
		if (styles == null || styles.isEmpty()) {
			return false;
		}

		ProtocolData.PortalItem_BaseStyle style = styles.get(0);
		//是否评论赞赏控件
		return style != null && style instanceof ProtocolData.PortalItem_Style7 && ((ProtocolData.PortalItem_Style7) style).mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value;
	}

	public boolean hasVisibleMock() {
		// Maps each visible list row to an adapter index by subtracting the header count; a row at
		// or past the adapter count is the footer and ends the scan. Returns true on the first
		// MockItem of type H. Needs listView and adapter to be set.
		boolean hasVisibleMock = false;
		final int first = listView.getFirstVisiblePosition();
		final int last = listView.getLastVisiblePosition();
		final int headerCount = listView.getHeaderViewsCount();
		final int count = adapter.getCount();

		for (int i = first; i <= last; ++i) {
			int position = i - headerCount;
			if (position >= count) {
				break;
			}
			if (position >= 0) {
				AdapterItem adapterItem = adapter.getItem(position);
				if (!(adapterItem instanceof MockItem)) {
					continue;
				}
				MockItem item = (MockItem) adapterItem;
				if (item != null && item.type == ItemType.H) {
					hasVisibleMock = true;
					break;
				}
			}
		}

		return hasVisibleMock;
	}

	public boolean isFlinging() {
		return flinging;
	}

	public boolean isLoadingShown() {
		// False when no loading view was found or set.
		return loadingView == null ? false : loadingView.isShowing();
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public void scrollToCommentNow() {
		// findCommentFormIndex returns 0 when no comment form is found, so a comment form at index
		// 0 is treated as absent. The scroll uses the navigation bar height as its offset and
		// happens only while scrollToComment is set; that flag is then cleared and
		// scrollToCommentDone is set.
		int position = findCommentFormIndex();
		if (position != 0) {
			int dy = SmartBarUtils.getNavigationBarHeight(getContext());
			if (!scrollToComment) {
				return;
			}
			scrollToComment = false;
			scrollToCommentDone  = true;
			listView.setSelectionFromTop(listView.getHeaderViewsCount() + position, dy);
		}
	}

	public void pushUrl(int direction, String url, boolean clearCurrent) {
		// A push with no forced pull and with positioning requested; clearCurrent only affects
		// whether the list is hidden while loading.
		loadUrlWithOpt(direction, url, StylePullFlag.HDOpt.PUSH, false, clearCurrent);
	}

	/**
	 * Writes the four flags into the caller's Bundle, or into a new one, and always loads in stack
	 * mode (-1) with PUSH.
	 */
	public void loadUrlWithBundle(String url, Bundle bundle, boolean forceToServer, boolean clearCurrent, boolean needToPosition, boolean clearState) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putBoolean(KEY_FORCE_PULL, forceToServer);
		bundle.putBoolean(KEY_CLEAN_CURRENT, clearCurrent);
		bundle.putBoolean(KEY_NEED_TO_POSITION, needToPosition);
        bundle.putBoolean(KEY_CLEAR_STATE, clearState);

		loadUrl(-1, url, bundle, StylePullFlag.HDOpt.PUSH);
	}


 
	public void pushUrlDefault(String url, boolean clearCurrent) {
		pushUrl(-1, url, clearCurrent);
	}

	public void loadUrlFlags(String url, boolean forceToServer, boolean clearCurrent, boolean needToPosition, boolean clearState) {
		loadUrlWithFlags(-1, url, StylePullFlag.HDOpt.PUSH, forceToServer, clearCurrent, needToPosition, clearState);
	}

	public HistoryState buildHistoryState() {
		// Snapshots historyUrl, not currentUrl: its index, the first visible position, and the top
		// of the first child (0 if that child is hidden or the list is empty). The entry holds
		// formBundle itself, not a copy, so later puts into the bundle show up in the entry.
		HistoryState historyState = null;
		if (!TextUtils.isEmpty(historyUrl)) {
			int position = 0;
			int y = 0;
			if (listView != null && listView.getChildCount() > 0) {
				position = listView.getFirstVisiblePosition();
				View child = listView.getChildAt(0);
				if (child != null && child.getVisibility() == View.VISIBLE) {
					y = child.getTop();
				}
			}
			historyState = HistoryState.create(previousIndex, historyUrl, position, y);
			if (historyState != null) {
				historyState.bundle = formBundle;
			}
		}
		return historyState;
	}

	public HistoryState buildSavedHistory() {
		HistoryState state = buildHistoryState();
		// Adds the adapter's per-item states for parceling; entries built by buildHistoryState
		// during navigation do not carry them.
		if (state != null && adapter != null) {
			state.viewState = toObjectArray(adapter.positions);
		}
		return state;
	}

	public void notifyAdapterChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onPullError(int actionType, int errorCode, ResponseInfo flag) {
		// Stops the refresh header and shows content first. If a response is already displayed,
		// the old page stays with only a toast; otherwise the error view shows and dataListener
		// gets null.
		stopRefresh();
		showContent();
		if (this.pullListener != null) {
			this.pullListener.onError(actionType, errorCode, flag);
		}
		if (this.response != null) {
			ToastUtils.showToast(R.string.tip_net_process);
		} else {
			showErrorView();
			if (this.dataListener != null) {
				this.dataListener.onPullFailed(null);
			}
		}
	}

	public void onPullSuccess(int actionType, ProtocolData.Response_8001 response, ResponseInfo flag) {
		// The field is set before the listeners run and before the response is applied, since
		// applyResponse and later failures read it.
		this.response = response;
		if (this.pullListener != null) {
			this.pullListener.onPulled(actionType, response, flag);
		}
		onPullResult(actionType, response, flag);
		ExposureTracker.track(StyleLayout.this);
	}


	public void onPullResult(int actionType, ProtocolData.Response_8001 output, ResponseInfo flag) {
		stopRefresh();
		// A reply whose flag does not match currentIndex, for example a layer-1 reply arriving
		// after a load at -1, is not applied, but the refresh stops and the error view is hidden
		// either way. A flag that is not a StylePullFlag is applied with positioning on, no state
		// clearing and no history change.
		if (flag != null && flag.flag == currentIndex) {
			HistoryState state = null;
			boolean clearState = false;
			boolean needPosition = true;
			if (flag instanceof StylePullFlag) {
				StylePullFlag pullFlag = (StylePullFlag) flag;
				clearState = pullFlag.clearState;
				needPosition = pullFlag.needPosition;

				// PUSH: in layered mode the history for the current layer is read first, then the
				// page just left is recorded.
				if (pullFlag.option == StylePullFlag.HDOpt.PUSH) {
					if (previousIndex >= 0) {
						state = popHistoryState();
					}
					saveCurrentState();
				} else if (pullFlag.option == StylePullFlag.HDOpt.RESET) {
					// RESET: resetHistory runs before resetState, which then clears the whole
					// stack, so only the returned state survives. Paging is reset and the adapter
					// emptied; in layered mode no entry is returned, so no position is restored.
					state = resetHistory();
					resetState(needPosition);
					if (adapter != null) {
						adapter.clear();
					}
				} else {
					// Other options (NONE, GO_BACK): a history entry supplied on the flag wins,
					// otherwise one is taken from the stack. Either way the current page becomes
					// the history page.
					if (pullFlag.historyState != null) {
						state = pullFlag.historyState;
						previousIndex = currentIndex;
						historyUrl = currentUrl;
					} else {
						state = popHistoryState();
						previousIndex = currentIndex;
						historyUrl = currentUrl;
					}
				}
			}

			// A state restored from a saved instance overrides all of the above, once.
			if (restoredState != null && restoredState.historyState != null) {
				state = restoredState.historyState;
				restoredState = null;
			}
			applyResponse(output, state, needPosition, clearState);
		}
		hideErrorView();
	}

	public final void putIntAlways(final String key, final int value) {
		putInt(key, value, true);
	}

	/**
	 * Writes when the key is absent or overwriting is requested. Example: with key k already 5,
	 * putInt(k, 7, false) keeps 5 and putInt(k, 7, true) stores 7. Nothing is written while
	 * formBundle is null.
	 */
	public void putInt(final String key, final int value, boolean overwritingEvenExisted) {
		if (formBundle != null && (!formBundle.containsKey(key) || overwritingEvenExisted)) {
			formBundle.putInt(key, value);
		}
	}

	public final void putSerializableAlways(final String key, Serializable value) {
		putSerializable(key, value, true);
	}

	public void putSerializable(final String key, Serializable value, boolean overwritingEvenExisted) {
		if (formBundle != null && (!formBundle.containsKey(key) || overwritingEvenExisted)) {
			formBundle.putSerializable(key, value);
		}
	}

	public final void putBooleanAlways(final String key, final boolean value) {
		putBoolean(key, value, true);
	}

	public void putBoolean(final String key, final boolean value, boolean overwritingEvenExisted) {
		if (formBundle != null && (!formBundle.containsKey(key) || overwritingEvenExisted)) {
			formBundle.putBoolean(key, value);
		}
	}

	public void refreshAdapterData() {
		if (this.adapter == null) {
			return;
		}
		// Rebuilds the groups from the current response on the UI thread. It does not run the form
		// filters or the search key again and does not touch the scroll position.
		post(new Runnable() {
			@Override
			public void run() {
				StyleLayout.this.adapter.clear();
				ArrayList<StyleHelper.FormGroup> groups = StyleHelper.createGroups(response);
				StyleLayout.this.adapter.setData(groups);
				StyleLayout.this.adapter.notifyDataSetChanged();
			}
		});
	}

	public void setDataListener(DataListener dataListener) {
       this.dataListener = dataListener;
    }

	/**
	 * Reloads the current URL as a RESET with a forced server pull.
	 */
	public void reload(boolean clearCurrent, boolean needPosition) {
		reloadWithParams(clearCurrent, needPosition, false, null, null);
	}

	public void reloadWithParams(boolean clearCurrent, boolean needPosition, boolean clearState, String[] args, String[] removeArgs) {
		// A true clearCurrent shows the loader at once; the value is also stored in the field that
		// gates the loader in requestData.
		if (clearCurrent) {
			showLoading();
		}
		this.clearCurrent = clearCurrent;
		String url = currentUrl;
		// Each removeArgs entry is cut out along with its separator. Example: from a?x=1&y=2,
		// removing x=1 finds ?x=1 and drops x=1& to give a?y=2; removing y=2 finds &y=2 and drops
		// it to give a?x=1.
		if (!TextUtils.isEmpty(url) && removeArgs != null && removeArgs.length > 0) {
			for (String arg : removeArgs) {
				if (!TextUtils.isEmpty(arg)) {
					if (url.indexOf("?" + arg) != -1) {
						url = url.replace(arg + "&", "");
					} else if (url.indexOf("&" + arg) != -1) {
						url = url.replace("&" + arg, "");
					} else if (url.matches(".+&" + arg + ".+")) {
						url = url.replaceAll("&" + arg, "");
					}
				}
			}
		}

		// Each added arg is appended with a leading &; for example a?y=2 plus z=3 gives a?y=2&z=3.
		if (args != null && args.length > 0) {
			StringBuffer buffer = new StringBuffer(url);
			for (String arg : args) {
				buffer.append("&" + arg);
			}
			url = buffer.toString();
		}
		// The reload keeps the current layer and forces a server pull, and its extras never ask to
		// hide the list.
		loadUrlWithFlags(currentIndex, url, StylePullFlag.HDOpt.RESET, true, false, needPosition, clearState);
	}

	@Override
	public void destroy() {
		// Child StyleViews are destroyed before the adapter is detached and released; base
		// resources are released last, together with all child views.
		if(pageLoader != null){
			pageLoader.release();
			pageLoader = null;
		}
		if (listView != null && listView.getChildCount() > 0) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = listView.getChildAt(i);
				if (child != null && child instanceof StyleView) {
					((StyleView) child).destroy();
				}
			}
		}
		// initViews always assigns listView, so these calls run without a null check.
		listView.setOnItemClickListener(null);
		listView.setOnItemLongClickListener(null);
		if( listView.getAdapter() != null){
			listView.setAdapter(null);
		}
		if (adapter != null) {
			adapter.release();
		}
		if (errorView != null) {
			errorView = null;
		}
		release();
		removeAllViews();
	}

	public final void resetState(boolean needPosition) {
		// Releases outstanding page requests but keeps the loader for later pages, and turns
		// load-more back on until paginationListener says otherwise.
		if (pageLoader != null) {
			pageLoader.release();
		}
        loadingMore = false;
        pagination = null;
        loadMoreEnabled = true;
		if(footerContainer.getChildCount() > 0) {
			footerContainer.removeView(footerView);
		}
		if (historyStack != null) {
			historyStack.clear();
		}
		if (styleViewBuilder != null) {
			styleViewBuilder.reset();
		}
	}

	public void reloadWithArgs(boolean clearCurrent, boolean needPosition, String[] args) {
		reloadWithParams(clearCurrent, needPosition, false, args, null);
	}

	public void reloadWithFilters(boolean clearCurrent, boolean needPosition, String[] args, String[] removeArgs) {
		reloadWithParams(clearCurrent, needPosition, false, args, removeArgs);
	}

	/**
	 * Cleans WIN_MESSAGE forms in place. Items whose innerHtml is just <br>, or that have no
	 * innerHtml, title, subTitle, href or introduce, are removed, and a form left with no items is
	 * dropped. Removals are collected and applied after each loop, since removing during iteration
	 * would throw ConcurrentModificationException. Every item of such a form is cast to
	 * PortalItem_Style5.
	 */
	public void filterWinMessageForms(ProtocolData.Response_8001 response) {
        if (response != null && response.formList != null) {
			List<ProtocolData.PortalForm> toRemoveForms = new ArrayList<>();
			List<ProtocolData.PortalItem_Style5> styles = new ArrayList<>();
            for (ProtocolData.PortalForm form : response.formList) {
                if (form.style == NdDataConst.FormStyle.WIN_MESSAGE.value) {
                    if(form.dataItemList != null && form.dataItemList.size() > 0) {
						styles.clear();
						for(ProtocolData.PortalItem_BaseStyle style : form.dataItemList) { // 遍历过滤
							ProtocolData.PortalItem_Style5 item5 = (ProtocolData.PortalItem_Style5) style;
							if(item5.innerHtml != null && "<br>".equals(item5.innerHtml.trim())) {
								styles.add(item5);
								continue;
							}
							boolean hasInnerHtml = !TextUtils.isEmpty(item5.innerHtml) &&! "<br>".equals(item5.innerHtml.trim());
							boolean hasTitle = !TextUtils.isEmpty(item5.title);
							boolean hasSubTitle = !TextUtils.isEmpty(item5.subTitle);
							boolean hasHref = !TextUtils.isEmpty(item5.href);
							boolean hasIntroduce = !TextUtils.isEmpty(item5.introduce);
							if(!hasInnerHtml && !hasTitle && !hasSubTitle && !hasHref && !hasIntroduce) {
								styles.add(item5);
							}
						}
						if(styles.size() > 0) {
							form.dataItemList.removeAll(styles);
							styles.clear();
						}
                    }
					if(form.dataItemList == null || form.dataItemList.size() == 0) {
						toRemoveForms.add(form);
					}
                }
            }
			response.formList.removeAll(toRemoveForms);
        }
    }

	public Bundle getArguments() {
		return arguments;
	}

	protected View findTouchTarget(ViewGroup parent, MotionEvent event) {
		return listView;
	}

	/**
	 * Example output: cIndex=-1, layer=2, position=5.
	 */
	public String getDebugInfo(int position) {
		StringBuilder builder = new StringBuilder();
		builder.append("cIndex=");
		builder.append(currentIndex);
        builder.append(", layer=");
        builder.append(layerCount);
        builder.append(", position=");
        builder.append(position);
		return builder.toString();
	}

	public void restoreState(Parcelable state) {
		// Goes through onRestoreInstanceState; the restored history is applied on the next
		// matching pull result.
		onRestoreInstanceState(state);
	}

	/**
	 * Returns the adapter index, not counting list headers, of the first FormItem whose group's
	 * selected form has COMMENT style, or 0 when none matches.
	 */
	public int findCommentFormIndex() {
		int index = 0;
		ProtocolData.PortalForm form = null;
		int itemCount = this.adapter.getCount();
		for (int i = 0; i < itemCount; i++) {
			AdapterItem item = this.adapter.getItem(i);
			if (item instanceof FormItem) {
				FormItem formItem = (FormItem) item;
				form = formItem.group.getForm(formItem.group.index);
				if (form != null && form.style == NdDataConst.FormStyle.COMMENT.value) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public Parcelable saveInstanceState() {
		return onSaveInstanceState();
	}

	public final int getInt(final String key, int defaultValue) {
		if (formBundle != null) {
			return formBundle.getInt(key, defaultValue);
		}
		return defaultValue;
	}

	@TargetApi(11)
	public void smoothScrollToComment() {
		// Smooth-scrolls to the comment form with the navigation bar offset, then snaps to that
		// exact position after 200 ms; nothing happens when the index is 0.
		final int position = findCommentFormIndex();
		if (position != 0) {
			final int dy = SmartBarUtils.getNavigationBarHeight(getContext());
			listView.smoothScrollToPositionFromTop(listView.getHeaderViewsCount() + position, dy);
			listView.postDelayed(new Runnable() {
				public void run() {
					if (listView != null) {
						listView.setSelectionFromTop(listView.getHeaderViewsCount() + position, dy);
					}
				}
			}, 200);
		}
	}

	public final Serializable getSerializable(final String key) {
		if (formBundle != null) {
			return formBundle.getSerializable(key);
		}
		return null;
	}

	public final boolean getBoolean(final String key, boolean defaultValue) {
		if (formBundle != null) {
			return formBundle.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}


	/**
	 * Stack mode removes and returns the top entry; layered mode reads the entry at currentIndex +
	 * 1 without removing it. layerCount drops by one either way, even when nothing is found.
	 */
	public HistoryState popHistoryState() {
		HistoryState state = null;
		if (historyStack != null) {
			if (currentIndex < 0) {
				state = historyStack.pop();
			} else {
				state = historyStack.get(nextLayerIndex(currentIndex));
			}
		}
        layerCount--;
		return state;
	}

	public void showErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The interceptor gets the first chance to take the gesture away from child views.
		if (interceptListener != null && interceptListener.intercept(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Expects a SavedState from onSaveInstanceState; its history is kept until the next
		// matching pull result.
		SavedState s = (SavedState) state;
		super.onRestoreInstanceState(s.getSuperState());
		restoredState = s;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState myState = new SavedState(superState);
		myState.historyState = buildSavedHistory();
		return myState;
	}

	public ProtocolData.Response_8001 getResponse() {
		return response;
	}

	public void onAttachReady() {
	}

	public void showLoading() {
		showLoadingState(false);
	}

	@Override
	public void pause() {
		// Pause, resume and destroy reach only the rows currently attached to the list, not
		// recycled ones.
		if (listView != null && listView.getChildCount() > 0) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = listView.getChildAt(i);
				if (child != null && child instanceof StyleView) {
					((StyleView) child).pause();
				}
			}
		}
	}

	public View getListView() {
		return listView;
	}

	public void showLoadingState(boolean clearCurrent) {
		// Does nothing while the pull-to-refresh header is active; otherwise pull-to-refresh is
		// disabled until showContent turns it back on.
		if (isRefreshing()) {
            return;
        }
		setRefreshEnable(false);

		if (loadingView != null) {
			loadingView.show();
		}

		// The list and error view are hidden only when clearing was asked for and no forms are
		// displayed.
		if ( clearCurrent && (response == null || response.formList.isEmpty())) {
			if (listView != null)
				listView.setVisibility(View.GONE);
			if (errorView != null)
				errorView.setVisibility(View.GONE);
		}
	}

 
	public String getSearchKey() {
		Bundle args = getArguments();
		return args == null ? "" : args.getString("searchkey");
	}

	@Override
	public void resume() {
		if (listView != null && listView.getChildCount() > 0) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = listView.getChildAt(i);
				if (child != null && child instanceof StyleView) {
					((StyleView) child).resume();
				}
			}
		}
	}

	public StyleListView getStyleListView() {
		return listView;
	}

	public void setArguments(Bundle args) {
		this.arguments = args;
	}

	public void setDataPullover(DataRequester dataPullover) {
		// Relies on the adapter that the constructor creates.
		this.dataPullover = dataPullover;
		adapter.setDataPullover(dataPullover);
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
		// Needs a non-null pullover, which is handed the list together with scrollListener.
		drawablePullover.pauseOnscroll(listView, scrollListener);
	}

	public void setFirstLoad(boolean firstLoad) {
		this.firstLoad = firstLoad;
	}

	@Override
	public void setHeaderViewMarginTop(int top) {
		setHeaderViewMarginTop(top, false);
	}

	public void setHistoryState(HistoryState state) {
		// A null state, which applyResponse can pass, moves the list to the top.
		if (state != null && listView != null) {
			listView.setSelectionFromTop(state.position, state.top);
		} else if (listView != null) {
			listView.setSelectionFromTop(0,0);
		}
	}

	public void setLoadTimePosition(long loadTimePosition) {
		this.loadTimePosition = loadTimePosition;
	}

	public void setLoaddingView(LoadingView view) {
		// Null is ignored, which keeps the current loading view.
		if (view != null) {
            loadingView = view;
        }
	}

	public void setModelCode(int modelCode) {
		this.modelCode = modelCode;
	}
 
	public void setOnInterceptTouchListener(TouchInterceptor listener) {
		this.interceptListener = listener;
	}

	public void setOnStyleClickListener(final SuperStyleView.StyleClickListener listener) {
		// The listener is wrapped. Parsed actions named refresh, readuserdo and readbyte18 are
		// handled here first, and web addresses open in the in-app web activity. The caller's
		// listener sees only the actions that StyleHelper.handleCustomAction does not handle.
		this.styleClickListener = new SuperStyleView.StyleClickListener() {
			@Override
			public void onStyleClick(NdDataConst.FormStyle style, String action, View v, Bundle extras) {
				NdActionHandler.ActionParams actionUrl = NdActionHandler.ActionParams.parse(action, null);
				if (actionUrl != null) { // 挪到前面去处理
					if (actionUrl.getAction().equals("refresh")) {
						String url = actionUrl.getUrl();
						String trackId = actionUrl.getParam("trackid");
						if (!StringUtil.isEmpty(trackId)) {
							Analytics.trackClick(trackId);
						}

						// Refresh pulls action 7001 with a forced server request into
						// tabMergeListener, which merges tab forms into the page already shown.
						dataPullover.pull(Protocol.ACT, 7001, url, ProtocolData.Response_8001.class, null, null, tabMergeListener, true);
						return;
					} else if (actionUrl.getAction().equals("readuserdo")) {
						actionCallback.actionType = 1;
						Activity activity = ContextUtils.getActivity(StyleLayout.this);
						// Without an activity, control falls through to the web and custom-action
						// handling below.
						if (activity != null) {
							NdActionHelper.executeAction(activity, action, "", null, actionCallback);
							return;
						}
					} else if (actionUrl.getAction().equals("readbyte18")) {
						// The raw URL of the dispatched action goes to the caller's listener, when
						// one was given.
						NdActionHelper.dispatchReadByte(StyleLayout.this, action, new ReadBtyeNdAction.Callback() {
							@Override
							public boolean onAction(int actionType, NdActionHandler.ActionParams url) {
								String rawAction = url.getRawUrl();
                                if (listener != null) {
                                    listener.onStyleClick(style, rawAction, v, extras);
                                }
								return true;
							}
						});
                        return;
					}
				}
				if (action.startsWith("www.") || action.startsWith("http:")) {
					String finalAction = action.startsWith("www.") ? "http://" + action : action;
					Intent i = new Intent(getContext(), CDWebViewActivity.class);
					i.putExtra("code_visit_url", finalAction);
					StyleLayout.this.getContext().startActivity(i);
				} else if (!StyleHelper.handleCustomAction(action, v, extras, dataPullover, true)
						&& listener != null) {
					listener.onStyleClick(style, action, v, extras);
				}
			}
		};
		// Replaces the listener that the adapter received when it was created.
		adapter.setStyleClickListener(this.styleClickListener);
	}

	public void setScrollToCommont(boolean scrollToComment) {
		this.scrollToComment = scrollToComment;
	}

 
	public void setStyleLayoutPullListener(
			DataCallback<ProtocolData.Response_8001> pullListener) {
		this.pullListener = pullListener;
	}

	public void setStyleViewBuilder(StyleViewBuilder builder) {
		this.styleViewBuilder = builder;
	}

	public void setTrackPosition(String trackPosition) {
		this.trackPosition = trackPosition;
	}

	public void setViewPageDampingSupport(boolean viewPageDampingSupport) {
		this.viewPageDampingSupport = viewPageDampingSupport;
	}

	public void setWrapScrollListener(
			AbsListView.OnScrollListener wrapScrollListener) {
		this.wrapScrollListener = wrapScrollListener;
	}

	public void setmHistoryState(HistoryState pendingHistoryState) {
		this.pendingHistoryState = pendingHistoryState;
	}

	public int getThirdFormItemCount() {
		if(response != null) {
			// Expects the response to hold at least three forms, the third with an item list.
			return response.formList.get(2).dataItemList.size();
		}
		return 0;
	}

	public HistoryState getPendingHistoryState() {
		return pendingHistoryState;
	}

	// 把搜索关键字设置到搜索结果条目上
	public void applySearchKey(List<ProtocolData.PortalForm> forms) {
		if (forms == null) {
			return;
		}
		// Nothing happens without a search key. Only PortalClientItem_style4 items in WIN_MIX
		// forms and PortalClientItem_style82 items in STYLE_82 forms receive it.
		String searchKey = getSearchKey();
		if (!TextUtils.isEmpty(searchKey)) {
			for (ProtocolData.PortalForm form : forms) {
				if (form.style == NdDataConst.FormStyle.WIN_MIX.value) {
					for (ProtocolData.PortalItem_BaseStyle style : form.dataItemList) {
						if (style instanceof PortalClientItem_style4) {
							((PortalClientItem_style4) style).setsearchKey(searchKey);
						}
					}
				}
				if (form.style == NdDataConst.FormStyle.STYLE_82.value) {
					for (ProtocolData.PortalItem_BaseStyle style : form.dataItemList) {
						if (style instanceof PortalClientItem_style82) {
							((PortalClientItem_style82) style).setsearchKey(searchKey);
						}
					}
				}
			}
		}
	}

	public void hideErrorView() {
		if (errorView != null) {
			// INVISIBLE rather than GONE keeps the error view's space in the layout.
			errorView.setVisibility(View.INVISIBLE);
		}
	}

	public void showContent() {
		// Undoes showLoadingState: refresh is enabled, the loader hidden and the list made
		// visible.
		setRefreshEnable(true);
		firstLoad = false;
		if (loadingView != null) {
			loadingView.hide();
		}
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
	}

	public void setHeaderViewMarginTop(int top, boolean applyPadding) {
		super.setHeaderViewMarginTop(top);
		// With applyPadding, the list's top padding is set to the same value as the header margin.
		if (listView != null && applyPadding) {
			listView.setPadding(0, top, 0, 0);
		}
	}

	public int nextLayerIndex(int layerIndex) {
		// Returns layerIndex + 1, so 0 gives 1; history for layer n is stored under key n + 1.
		return ++layerIndex;
	}

	public interface ListScrollCallback {

		void onListScroll(AbsListView listView);

	}

	/**
	 * Pull flag that carries the load direction in its int, plus the history option and the
	 * positioning and clearing choices, back to onPullResult.
	 */
	protected static class StylePullFlag extends ResponseInfo {

		public enum HDOpt {NONE, PUSH, RESET, GO_BACK} // 堆栈操作(NONE 不执行栈操作, PUSH 压栈, RESET 重置状态, GO_BACK 返回)

		public Bundle extras; // 附加数据
		public HistoryState historyState; // 由调用方提供的缓存HistoryState实例
		public HDOpt option; // 历史操作
		public boolean needPosition; //刷新后是否需要自动定位到上次点击处
        public boolean clearState;   // 是否清空当前状态

		public StylePullFlag(int flag) {
			super(flag);
		}

		public static StylePullFlag create(int flag, Bundle extras, HDOpt opt, HistoryState state, boolean needPosition, boolean clearState) {
			StylePullFlag info = new StylePullFlag(flag);
			info.extras = extras;
			info.option = opt;
			info.historyState = state;
			info.needPosition = needPosition;
            info.clearState = clearState;
			return info;
		}

		public String getExtraString(String key) {
			if (extras != null && !TextUtils.isEmpty(key)) {
				return extras.getString(key);
			}
			return null;
		}

		/**
		 * Always returns an empty string.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			return builder.toString();
		}

	}

	/**
	 * History entry for one page. The Parcel constructor reads the fields in the same order that
	 * writeToParcel writes them, and the two must stay in step.
	 */
	public static class HistoryState implements Parcelable  {

		public int index; // Url位置索引
		public String url; // Url路劲
		public int position; // 当前视窗Position
		public int top; // 当前Y坐标

		public Bundle bundle; // 缓存Bundle数据
		public SparseArray<Object> viewState; // 每一个页面的Item的状态
		public static final Parcelable.Creator<HistoryState> CREATOR = new Parcelable.Creator<HistoryState>() {
			public HistoryState createFromParcel(Parcel in) {
				return new HistoryState(in);
			}

			public HistoryState[] newArray(int size) {
				return new HistoryState[size];
			}
		};

		public HistoryState() {
		}

		public HistoryState(Parcel in) {
			index = in.readInt();
			url = in.readString();
			position = in.readInt();
			top = in.readInt();
			bundle = in.readBundle();
			// The class's own loader is used to read the item states.
			viewState = in.readSparseArray(getClass().getClassLoader());
		}

		public static HistoryState create(int index, String url, int position, int top) {
			// Returns null for an empty URL, so callers must handle a missing entry.
			HistoryState state = null;
			if (!TextUtils.isEmpty(url)) {
				state = new HistoryState();
				state.url = url;
				state.index = index;
				state.position = position;
				state.top = top;
			}
			return state;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("index: ");
			builder.append(index);
			builder.append(", url: ");
			builder.append(url);
			builder.append(", position: ");
			builder.append(position);
			builder.append(", y: ");
			builder.append(top);
			return builder.toString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(index);
			dest.writeString(url);
			dest.writeInt(position);
			dest.writeInt(top);
			dest.writeBundle(bundle);
			dest.writeSparseArray(viewState);
		}

	}

	/**
	 * Sparse map of history entries. push and pop keep a top counter and store under top + 1000,
	 * while put and get use layer keys as given, so the two sets stay apart for layers below 1000.
	 * Example: the first push goes to key 1000, and put(1, state) uses key 1.
	 */
	protected static class HistoryStack {

		/**
		 * Starts at -1, meaning empty; clear() removes the entries but leaves this value
		 * unchanged.
		 */
		private int top = -1; // 索引栈顶偏移位置
		private SparseArray<HistoryState> stack = new SparseArray<HistoryState>();

		public HistoryStack() {
		}

		public void clear() {
			if (stack != null) {
                stack.clear();
            }
		}
 

		public int nextIndex() {
			return top + 1;
		}

		public int currentIndex() {
			return top;
		}

		public HistoryState get(int index) {
			return stack != null ? stack.get(index) : null;
		}
 

		public boolean isEmpty() {
			return top < 0;
		}

		public HistoryState pop() {
			HistoryState state = null;
			// If no entry sits at the top key, nothing is removed and top stays where it is.
			if (stack != null && !isEmpty()) {
				state = stack.get(toKey(top));
				if (state != null) {
					stack.delete(toKey(top));
					top -= 1;
				}
			}
			return state;
		}
 

		public void push(HistoryState state) {
			if (stack != null && state != null) {
				stack.put(toKey(++top), state);
			}
		}

        public void put(int layerIndex, HistoryState state) {
			if (stack != null && state != null) {
                stack.put(layerIndex, state);
            }
        }


		public int toKey(int layerIndex) {
			return layerIndex + 1000;
		}

	}

	/**
	 * Wraps the base view state with one HistoryState; reading follows the same order as writing.
	 */
	public static class SavedState extends BaseSavedState {

		HistoryState historyState;
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in) {
			super(in);
			historyState = in.readParcelable(getClass().getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeParcelable(historyState, flags);
		}

	}

	/**
	 * Told when a pull fails with nothing displayed (with null) and when a response is applied.
	 */
	public interface DataListener {

		void onPullFailed(ProtocolData.Response_8001 response);

		void onDataApplied(ProtocolData.Response_8001 response);

	}

	/**
	 * Callback that retries a failed load as a plain push of the current URL and clears the
	 * restored state after either outcome.
	 */
	private class PushPullListener implements DataCallback {

		@Override
		public void onData(String uuid, Object object) {

		}

		@Override
		public synchronized void onError(int errorCode, int action, ResponseInfo flag) {
			restoredState = null;
			pushUrlDefault(currentUrl, false);
		}

		public synchronized void onPulled(final int actionType, final ProtocolData.Response_8001 output, final ResponseInfo flag) {
			onPullSuccess(actionType, output, flag);
			restoredState = null;
		}

		@Override
		public void onPulled(int actionType, Object output, ResponseInfo flag) {
			onPulled(actionType, (ProtocolData.Response_8001) output, flag);
		}

		@Override
		public void onFailure(int errorCode, int errorSubCode, ResponseInfo flag, Throwable tr) {
			onError(errorCode, errorSubCode, flag);
		}

	}
	/**
	 * Callback for every request made by requestData; replies that arrive after the host activity
	 * is destroyed are ignored.
	 */
	private class MainPullListener implements DataCallback {
		public synchronized void onPulled(final int actionType, final ProtocolData.Response_8001 output, final ResponseInfo flag) {
			if (!ActivityUtils.isDestroyed(ContextUtils.getActivity(StyleLayout.this))) {
				// Content is shown before the result is applied, and a server errMsg is also shown
				// as a toast.
				showContent();
				onPullSuccess(actionType, output, flag);
				if(output != null && !TextUtils.isEmpty(output.errMsg)) {
					ToastUtils.showMessage(output.errMsg);
				}
			}
		}

		@Override
		public void onPulled(int actionType, Object output, ResponseInfo flag) {
			onPulled(actionType, (ProtocolData.Response_8001) output, flag);
		}

		@Override
		public synchronized void onError(int errorCode, int errorSubCode, ResponseInfo flag) {
			if (!ActivityUtils.isDestroyed(ContextUtils.getActivity(StyleLayout.this))) {
				onPullError(errorCode, errorSubCode, flag);
			}
		}

		@Override
		public void onData(String uuid, Object object) {

		}

		@Override
		public void onFailure(int errorCode, int errorSubCode, ResponseInfo flag, Throwable tr) {
			onError(errorCode, errorSubCode, flag);
		}
	}

	/**
	 * Receives the 7001 refresh. For each current form with a tab caption, output forms that have
	 * a tab caption and the same caption are merged into it, and the adapter is regrouped if
	 * anything merged.
	 */
	private class TabMergeListener implements DataCallback{

		@Override
		public void onData(String uuid, Object object) {

		}

		@Override
		public synchronized void onError(int errorCode, int errorSubCode, ResponseInfo flag) {

		}

		public synchronized void onPulled(final int actionType, final ProtocolData.Response_8001 output, final ResponseInfo flag) {
			// Ignored unless the result is OK and the list already shows items.
			if (output == null || output.resultState != NetReader.RESULT_OK) {
				return;
			}
			if (listView == null || adapter == null || adapter.getCount() <= 0) {
				return;
			}
			boolean isChanged = false;

			for (ProtocolData.PortalForm form : response.formList) {
				if (form != null && !TextUtils.isEmpty(form.tabButtonCaption)) {
					String caption = form.caption;
					for (ProtocolData.PortalForm form1 : output.formList) {
						if (form1 != null && !TextUtils.isEmpty(form1.tabButtonCaption)) {
							if (form1.caption.equals(caption)) {
								FormMerger.merge(form, form1);
								isChanged = true;
							}
						}
					}
				}
			}
			if (isChanged) {
				adapter.group();
			}
		}

		@Override
		public void onPulled(int actionType, Object output, ResponseInfo flag) {
			onPulled(actionType, (ProtocolData.Response_8001) output, flag);
		}

		@Override
		public void onFailure(int errorCode, int errorSubCode, ResponseInfo flag, Throwable tr) {
			onError(errorCode, errorSubCode, flag);
		}

	}


}
