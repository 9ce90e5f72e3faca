/*
 * Shows an end-of-book recommendation screen: a header with the book remark and tip and comment
 * panels sits above a DtoFrameView feed, a top-right menu offers share, store and shelf actions,
 * and an attached bar built by H7AttachHelper fades in once the feed scrolls far enough. The
 * static start method first requests protocol 145. It either opens the response's reading link
 * directly or launches this activity with the book id, the store flag and the prepared cache file
 * path. onCreate reads those extras, sets store mode on the presenter, builds the views and only
 * then asks the presenter to load the book. The presenter later reports back through the view
 * methods such as showBookRemark and updateDtoView.
 */
package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsParams;
import com.tormelin.analytics.BookRequestInfo;
import com.tormelin.common.Navigator;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DataCallback;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.frame.ActivityUtils;
import com.tormelin.frameutil.PageRouter;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.MainUtils;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.tracking.PageTrack;
import com.tormelin.widgets.ColorUtils;
import com.tormelin.widgets.DrawableUtils;
import com.tormelin.zone.bookstore.DtoFrameView;
import com.tormelin.zone.bookstore.H7AttachHelper;
import com.tormelin.zone.ndaction.NdActionHelper;
import com.tormelin.zone.ndaction.NdActionLauncher;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import com.tormelin.netprotocol.netreader.NetReader;

@PageTrack(pageId = "100364")
public class EndRecommenActivity extends BaseMvpActivity<EndRecommenContract.Presenter> implements EndRecommenContract.View, View.OnClickListener {

    /**
     * Intent extra keys that start writes and onCreate reads back.
     */
    public static final String BOOK_KEY = "book_key";
    public static final String IS_STORE = "is_store";
    public static final String CACHE_FILE_PATH = "cache_file_path";

    DtoFrameView frameView;

    private View backButton;
    EndPanelHolder endPanel;

    private boolean isStore;
    TopMenuHolder topMenu;
    private View shareTip;

    private View bgTopPadding;
    H7AttachHelper h7Attach;
    private TextView h7Title;
    private View changeButton;
    private View bgTop;
    /**
     * onCreate replaces this with the intent extra before initView runs, so the share tip check in
     * initView sees the passed value.
     */
    private String bookId = "";

    @Override
    protected boolean supportTrackPosition2Travel() {
        return true;
    }

    /**
     * Groups the top-right menu buttons. refreshEndBook hides the whole panel while the attached
     * bar is shown.
     */
    private static class TopMenuHolder {
        private View panel;
        private View shareButton;
        private View storeButton;
        private View shelfButton;

        public TopMenuHolder(View view) {
            this.panel = view;
            shareButton = view.findViewById(R.id.to_share);
            storeButton = view.findViewById(R.id.to_store);
            shelfButton = view.findViewById(R.id.to_shelf);
        }
    }

    private static class EndPanelHolder {
        private TextView descView;
        private View tipPanel;
        private View commentPanel;

        public EndPanelHolder(View view) {
            Context context = view.getContext();
            descView = view.findViewById(R.id.ending_desc);
            tipPanel = view.findViewById(R.id.panel_tip);
            commentPanel = view.findViewById(R.id.panel_comment);

            // One drawable instance is set on both panels, so any later change to it shows on
            // both.
            GradientDrawable shape = DrawableUtils.createDrawable(context, 0, Color.parseColor("#d8d8d8"), MainUtils.dp(1f),MainUtils.dp(22f));
            tipPanel.setBackground(shape);
            commentPanel.setBackground(shape);
        }
    }

    private void initView() {
        frameView = findViewById(R.id.dto_frame);
        frameView.setReportNotFullScreen(false);

        // The header layout is inflated without a parent and added as a header view of the frame,
        // so it scrolls with the feed instead of staying fixed.
        View contentView = LayoutInflater.from(this).inflate(R.layout.text_browser_recommend_end_info, null);
        endPanel = new EndPanelHolder(contentView);
        frameView.addHeaderView(contentView);
        frameView.setDtoFrameListener(new DtoFrameView.DtoFrameListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
            }

            @Override
            public void onDtoResult(ProtocolData.DtoResult result) {
                // Feed results go to the presenter with both flags true. A pull to refresh instead
                // reloads with the arguments true and false.
                getPresenter().setDtoResult(true, true, result);
            }

            @Override
            public void refresh() {
                getPresenter().loadData(true, false);
            }
        });
        frameView.setH7ScrollListener(new DtoFrameView.H7ScrollListener() {
            @Override
            public void onH7Scroll(ProtocolData.EndChapterBookInfoDto changeBook, int y, int actionBarHeight) {
                // The feed's scroll offset drives whether the attached bar is shown, through
                // refreshEndBook.
                refreshEndBook(changeBook, y);
            }
        });
        frameView.setViewHolderCallBack(new DtoFrameView.ViewHolderCallback() {
            @Override
            public void onReport(String position, int type) {
                // Reports of type 461 are parsed as JSON and get their position field overwritten
                // before sending. If parsing fails, that report is dropped without notice. Every
                // other type is sent as the raw string.
                if (type == 461) {
                    try {
                        JSONObject json = new JSONObject(position);
                        json.put("position", 50100503L);
                        Analytics.send(json.toString());
                    } catch (Throwable ex) {

                    }
                } else
                    Analytics.send(position);
            }

            @Override
            public void onBookList(ProtocolData.BookListViewDto viewDto) {
            }
        });

        // The helper inflates from the ViewStub. Its bind callback pushes the current dto back
        // into the feed so both show the same book.
        h7Attach = new H7AttachHelper((ViewStub) findViewById(R.id.view_h7_attach), new H7AttachHelper.Listener() {
            @Override
            public void onBind(ProtocolData.EndChapterBookInfoDto dto) {
                if (frameView != null)
                    frameView.bindH7Dto(dto);
            }
        });

        topMenu = new TopMenuHolder(findViewById(R.id.panel_right_top_menu));
        topMenu.shareButton.setOnClickListener(this);
        topMenu.storeButton.setOnClickListener(this);
        topMenu.shelfButton.setOnClickListener(this);

        shareTip = findViewById(R.id.share_tip);
        // The share tip is hidden up front when no book id was passed. The presenter can hide it
        // later through hideShareTip.
        if (StringUtil.isEmpty(bookId)) {
            shareTip.setVisibility(View.GONE);
        }

        endPanel.tipPanel.setOnClickListener(this);
        endPanel.commentPanel.setOnClickListener(this);

        bgTop = findViewById(R.id.bg_top);
        bgTopPadding = findViewById(R.id.bg_top_padding);
        backButton = findViewById(R.id.back);
        h7Title = findViewById(R.id.h7_title);
        changeButton = findViewById(R.id.change);
        GradientDrawable changeBg = DrawableUtils.createDrawable(this, 0, ColorUtils.withAlpha(ResourceUtil.getColor(R.color.uniform_button_normal), 0.5f), MainUtils.dp(1f), MainUtils.dp(12f));
        changeButton.setBackground(changeBg);

        // The padding view takes the navigation bar's top padding so the top bar sits below the
        // system bar.
        bgTopPadding.getLayoutParams().height = SmartBarUtils.getNavigationBarPaddingTop(this);
        backButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
    }

    /**
     * Shows the attached bar only when a book is given and y is more than a third of the second
     * screen-size value. For example, with 1920 as that value the threshold is 640, so y = 700
     * makes the bar opaque, shows the title and change button, and hides the top menu. A null book
     * always hides the bar and clears the title.
     */
    private void refreshEndBook(ProtocolData.EndChapterBookInfoDto changeBook, int y) {
        h7Title.setText(changeBook == null ? "" : changeBook.title);
        // setDto is called only when the book object differs, so repeated scroll events with the
        // same object do not rebind it.
        if (changeBook != null && h7Attach.getDto() != changeBook)
            h7Attach.setDto(changeBook);

        boolean alpha = false;
        if (changeBook != null) {
            int[] size = MainUtils.getScreenSize();
            if (y > size[1] / 3)
                alpha = true;
        }
        h7Attach.setAlpha(alpha ? 1f : 0f);
        h7Title.setVisibility(alpha ? View.VISIBLE : View.INVISIBLE);
        changeButton.setVisibility(alpha ? View.VISIBLE : View.GONE);
        topMenu.panel.setVisibility(alpha ? View.GONE : View.VISIBLE);
    }

    public static void start(Activity activity, String bookId, boolean isStore, int requestCode) {
        // The callback holds the caller only weakly and checks it is still valid before using it,
        // so a finished activity is neither kept alive nor used.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);

        BookRequestInfo requestInfo = new BookRequestInfo(50000010L);
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        String url = netWriter.url(145);
        ContentValues values = new ContentValues();
        requestInfo.flag = 3;
        // The path returned by prepare is passed to the request and also forwarded as
        // CACHE_FILE_PATH, so the new screen's presenter loads the same response from that file.
        String filePath = ApplicationInit.dataRequester.prepare(Protocol.ACT, 145, requestInfo, values, ProtocolData.Response145.class);
        ApplicationInit.dataRequester.request(Protocol.ACT, 145, url, ProtocolData.Response145.class, requestInfo, filePath,
                new DataCallback<ProtocolData.Response145>() {

                    @Override
                    public void onPulled(int protocolCode, ProtocolData.Response145 response, ResponseInfo requestInfo) {
                        Activity activity = activityRef.get();

                        if (ActivityUtils.isActivityInvalid(activity))
                            return;

                        if (response == null)
                            return;

                        if (NetReader.RESULT_OK == response.resultState) {
                            // When the response carries a book with a non-empty start reading
                            // link, that link is opened and this screen is not launched. Otherwise
                            // the screen starts for a result with the caller's request code.
                            if (response.changeBook != null && !StringUtil.isEmpty(response.changeBook.startReadingHref)) {
                                PageRouter.getInstance().open(activity, response.changeBook.startReadingHref);
                            } else {
                                Intent intent = new Intent(activity, EndRecommenActivity.class);
                                intent.putExtra(BOOK_KEY, bookId);
                                intent.putExtra(IS_STORE, isStore);
                                intent.putExtra(CACHE_FILE_PATH, filePath);
                                activity.startActivityForResult(intent, requestCode);
                            }
                        } else {
                            // A non-OK result state shows the server's error message and launches
                            // nothing.
                            ToastUtils.show(response.errMsg);
                        }
                    }

                    @Override
                    public void onError(int e, int text, ResponseInfo requestInfo) {
                        ToastUtils.show(text);
                    }

                    @Override
                    public void onResult(String result, ProtocolData.Response145 response) {

                    }

                    // Failures are routed to onError, which passes the error type to the toast as
                    // its text argument.
                    @Override
                    public void onFail(int protocolCode, int errorType, ResponseInfo requestInfo, Throwable throwable) {
                        onError(protocolCode, errorType, requestInfo);
                    }
                }, true);

    }

    @Override
    public void showBookRemark(ProtocolData.Response145 result) {
        // A null response leaves the header as inflated.
        if (result == null)
            return;

        if (null != endPanel && null != endPanel.descView) {
            // An empty remark falls back to a fixed string resource. The reward action is
            // registered only when the end panel's text view exists.
            if (!TextUtils.isEmpty(result.bookRemark)) {
                endPanel.descView.setText(result.bookRemark);
            } else {
                endPanel.descView.setText(R.string.show_end_tip);
            }

            NdActionHelper.setRewardAction(result.rewardNdAction);
        }
    }

    @Override
    public void openNdAction(String url) {
        // Launches from the parent activity when this one is hosted inside another, otherwise from
        // mContext.
        Activity activity = (Activity) (getParent() != null ? getParent() : mContext);
        NdActionLauncher.start(activity, url, "", null, null);
    }

    public String getBookId() {
        return this.bookId;
    }

    @Override
    public void hideShareTip() {
        if (null != shareTip) {
            shareTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void openPage() {
        Navigator.openPage(this, -1);
    }

    @Override
    public void openTopPage() {
        Navigator.openTopPage(this);
    }

    @Override
    public void onClick(View v) {
        // A click is ignored whenever MainUtils.isFastClick returns false, which throttles
        // repeated taps on all these buttons.
        if (!MainUtils.isFastClick(-1655831541, 1000))
            return;

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.to_shelf:
                Analytics.send(AnalyticsParams.create(50150000L, bookId, 0));
                getPresenter().addToShelf();
                break;
            case R.id.to_store:
                Analytics.send(AnalyticsParams.create(50160000L, bookId, 0));
                getPresenter().openStore();
                break;
            case R.id.to_share:
                Analytics.send(AnalyticsParams.create(50140000L, bookId, 0));
                getPresenter().openShare();
                break;
            case R.id.panel_comment:
                Analytics.send(AnalyticsParams.create(50120000L, bookId, 0));
                getPresenter().openComment();
                break;
            case R.id.sendreward:
                getPresenter().openReward();
            case R.id.panel_tip:
                getPresenter().openReward();
                break;
            // Logs the id of the book currently in the attached bar, hides the bar by passing
            // null, then refreshes the feed so another book can be bound.
            case R.id.change:
                if (h7Attach != null) {
                    ProtocolData.EndChapterBookInfoDto changeBook = h7Attach.getDto();
                    if (changeBook != null)
                        Analytics.send(AnalyticsParams.create(50100506L, String.valueOf(changeBook.bookId), 0));
                    refreshEndBook(null, 0);
                }
                if (frameView != null)
                    frameView.refresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textbrowser_recommend);

        // The extras are read before initView, because the share tip check there uses bookId.
        // Store mode is set before loadBook so the presenter knows the mode when loading.
        bookId = getIntent().getStringExtra(BOOK_KEY);
        String cacheFilePath = getIntent().getStringExtra(CACHE_FILE_PATH);
        isStore = getIntent().getBooleanExtra(IS_STORE, false);
        getPresenter().setStoreMode(isStore);

        initView();
        // Loading starts after initView because the presenter's callbacks write into the views
        // built there.
        getPresenter().loadBook(bookId, cacheFilePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released only if initView created it.
        if (h7Attach != null)
            h7Attach.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key closes the screen instead of opening a menu. Every other key goes to
            // the default handling.
            case KeyEvent.KEYCODE_MENU:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Timing and the page view event are sent on every resume, not just the first one.
        reportTimingOnCreate(50000010L);
        Analytics.sendEvent(AnalyticsParams.create(50100100L, bookId, 0), null);
    }

    @Override
    public void updateDtoView(com.tormelin.zone.DtoInfo info, ProtocolData.DtoResult data) {
        // The presenter's dto data is handed straight to the feed view, with the last argument
        // false.
        frameView.updateDto(info, data, false);
    }

    @Override
    protected EndRecommenContract.Presenter createPresenter() {
        return new EndRecommenPresenter(this);
    }

    @Override
    public void updateShelfState(boolean added) {
    }

    @Override
    public boolean onFlingExitExcute() {
        return false;
    }
}
