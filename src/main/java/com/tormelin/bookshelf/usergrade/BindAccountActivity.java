/*
 * Shows a list of social platforms that the signed-in user can link to or unlink from their
 * account, and sends the matching server requests. onCreate creates the share API, sets up the
 * RecyclerView and its click listener, and then fills the list from UserSession.current. A tap on
 * an unbound row runs the platform's authorization; its result goes to submitBindRequest and then
 * to handleBindResponse. A tap on a bound row opens a confirm dialog that leads to requestUnbind
 * and then handleUnbindResponse. Both response handlers write the platform id field on the shared
 * session user, flip the row's bound flag and re-order the list through sortAndRefresh.
 */
package com.tormelin.bookshelf.usergrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.mainutil.CollectionUtils;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.share.ChangduShareApi;
import com.tormelin.share.PlatformAuthListener;
import com.tormelin.share.PlatformMapper;
import com.tormelin.share.ShareApiFactory;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import account.UserInfo;
import account.UserSession;

import analytics.JsonEvents;
import analytics.PageIdTrack;

import dialog.CustomDialog;

import display.DimenUtils;

import drawable.DrawableUtils;

import lifecycle.ActivityUtils;

import log.ErrorLogger;

import strings.StringUtils;

import tracking.TrackPosition;

import ui.ResourceUtils2;
import ui.TextFormatter;
import com.tormelin.netprotocol.netreader.NetReader;

@PageIdTrack(pageId = "100458")
public class BindAccountActivity extends BaseActivity {
    public NavigationBar mNavigationBar;
    public TextView welcomeText;
    public RecyclerView recyclerView;

    /**
     * Holds the rows. It is null until initView creates it, and sortAndRefresh returns early in
     * that window.
     */
    public BindAccountAdapter adapter;

    /**
     * Created in onCreate. It decides which platforms get a row, and it receives forwarded
     * onActivityResult calls.
     */
    public ChangduShareApi shareApi;

    /**
     * One list row: a platform constant, whether the session user already holds an id for that
     * platform, and a fixed rank that orders rows inside the bound and unbound groups.
     */
    public static class AccountItem {
        // 901: Facebook, 902: Line, 903: Twitter, 905: Google
        public int type;
        /**
         * Starts as whether the matching UserInfo id is non-empty. The bind and unbind handlers
         * flip it only after the server replies RESULT_OK.
         */
        public boolean bound;
        /**
         * Ranks are 0 to 3, set in setupAccountList. Only their relative order within a group
         * matters.
         */
        public int sortOrder;
    }

    /**
     * Renders AccountItem rows. Clicks are handled by the listener that initView attaches, which
     * reads the clicked item from the view tag style_click_wrap_data.
     */
    public static class BindAccountAdapter extends AbsRecycleViewAdapter<AccountItem, BindAccountAdapter.ViewHolder> {

        public BindAccountAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflate(R.layout.bind_account_item));
        }

        public class ViewHolder extends AbsRecycleViewHolder<AccountItem> {
            public ImageView iconView;
            public TextView nameView;

            @Override
            public void bindData(AccountItem bean, int position) {
                Context context = itemView.getContext();
                GradientDrawable bg = null;
                String content = null;
                int colorName = Color.WHITE;
                int icon = 0;
                if (!bean.bound) {
                    String name = "";
                    switch (bean.type) {
                        case PlatformMapper.FACEBOOK:
                            name = ResourceUtils2.getString(R.string.title_facebook);
                            bg = DrawableUtils.createRoundRect(context, Color.parseColor("#3279f6"), 0, 0, DimenUtils.dpToPx(22));
                            icon = R.drawable.bind_facebook;
                            colorName = Color.parseColor("#fefefe");
                            break;

                        case PlatformMapper.LINE:
                            name = ResourceUtils2.getString(R.string.title_line);
                            bg = DrawableUtils.createRoundRect(context, Color.parseColor("#06c755"), 0, 0, DimenUtils.dpToPx(22));
                            icon = R.drawable.bind_line;
                            colorName = Color.parseColor("#ffffff");
                            break;

                        case PlatformMapper.GOOGLE:
                            name = ResourceUtils2.getString(R.string.title_google);
                            icon = R.drawable.bind_google;
                            colorName = Color.parseColor("#333333");
                            // Only the Google case passes a second colour and a 1dp width, which
                            // gives its white background a grey outline.
                            bg = DrawableUtils.createRoundRect(context, Color.parseColor("#ffffff"), Color.parseColor("#b2b2b2"), DimenUtils.dpToPx(1), ActivityUtils.dipToPx(ApplicationInit.context, 22));
                            break;

                        case PlatformMapper.TWITTER:
                            name = ResourceUtils2.getString(R.string.title_twitter);
                            bg = DrawableUtils.createRoundRect(context, Color.parseColor("#1d9bf0"), 0, 0, DimenUtils.dpToPx(22));
                            icon = R.drawable.bind_twitter;
                            colorName = Color.parseColor("#ffffff");
                            break;
                    }
                    // The bindaccount1 format receives the platform name chosen above.
                    content = TextFormatter.format(ResourceUtils2.getString(R.string.bindaccount1), name);
                } else {
                    content = ResourceUtils2.getString(R.string.bindaccount2);
                    bg = DrawableUtils.createRoundRect(context, Color.parseColor("#ededed"), 0, 0, DimenUtils.dpToPx(22));
                    colorName = Color.parseColor("#b0b0b0");

                    switch (bean.type) {
                        case PlatformMapper.FACEBOOK:
                            icon = R.drawable.unbind_facebook;
                            break;

                        case PlatformMapper.LINE:
                            icon = R.drawable.unbind_line;
                            break;

                        case PlatformMapper.GOOGLE:
                            icon = R.drawable.unbind_google;
                            break;

                        case PlatformMapper.TWITTER:
                            icon = R.drawable.unbind_twitter;
                            break;
                    }
                }

                nameView.setText(content);
                itemView.setBackground(bg);
                nameView.setTextColor(colorName);
                iconView.setImageResource(icon);
            }

            public ViewHolder(View itemView) {
                // Looks up the icon and label views once here, so bindData can reuse them on every
                // rebind.
                super(itemView, 0);
                iconView = itemView.findViewById(R.id.icon);
                nameView = itemView.findViewById(R.id.name);
            }
        }
    }

    /**
     * With no signed-in user it returns before touching the adapter, so the list stays empty. A
     * platform gets a row only if shareApi reports auth support for it. Example: all four
     * platforms are supported and only Line is bound; after sorting, the rows read Facebook,
     * Twitter, Google, Line.
     */
    private void setupAccountList() {
        UserInfo userInfo = UserSession.current;
        if (userInfo == null) {
            return;
        }

        List<AccountItem> list = new ArrayList<>();

        if (shareApi.isSupportAuth(PlatformMapper.FACEBOOK)) {
            AccountItem accountItem = new AccountItem();
            accountItem.type = PlatformMapper.FACEBOOK;
            accountItem.sortOrder = 0;
            accountItem.bound = !StringUtils.isEmpty(userInfo.facebookId);
            list.add(accountItem);
        }

        if (shareApi.isSupportAuth(PlatformMapper.TWITTER)) {
            AccountItem accountItem = new AccountItem();
            accountItem.type = PlatformMapper.TWITTER;
            accountItem.bound = !StringUtils.isEmpty(userInfo.twitterId);
            accountItem.sortOrder = 1;
            list.add(accountItem);
        }

        if (shareApi.isSupportAuth(PlatformMapper.LINE)) {
            AccountItem accountItem = new AccountItem();
            accountItem.type = PlatformMapper.LINE;
            accountItem.bound = !StringUtils.isEmpty(userInfo.lineId);
            accountItem.sortOrder = 2;
            list.add(accountItem);
        }

        if (shareApi.isSupportAuth(PlatformMapper.GOOGLE)) {
            AccountItem accountItem = new AccountItem();
            accountItem.type = PlatformMapper.GOOGLE;
            accountItem.bound = !StringUtils.isEmpty(userInfo.googleId);
            accountItem.sortOrder = 3;
            list.add(accountItem);
        }

        // sortAndRefresh also calls notifyDataSetChanged, so no separate notify is needed after
        // setDataArray.
        adapter.setDataArray(list);

        sortAndRefresh();
    }

    /**
     * Sends a loginAction analytics event for the bind screen, with login_type taken from
     * PlatformMapper.getLoginType. The JSONObject is borrowed from a shared pool. It is cleared
     * first so keys left by an earlier user do not leak into this event, and it is released only
     * after toJSONString has built the payload.
     */
    private void reportLoginResult(boolean isSuccess, int type, String errorMsg) {
        String attach = PlatformMapper.getLoginType(type);

        JSONObject json = ObjectPoolCenter.getInstance(JSONObject.class).create();
        json.clear();
        json.put("login_type", attach);
        json.put("is_success", isSuccess);
        json.put("error_parameter", errorMsg);

        JsonEvents.trackEvent(this, "loginAction", null, json.toJSONString(), TrackPosition.Page.Section.bindAccount);

        ObjectPoolCenter.getInstance(JSONObject.class).release(json);
    }

    /**
     * Returns without starting anything when ActivityUtils reports the caller as invalid.
     */
    public static void launch(Activity activity) {
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        Intent intent = new Intent(activity, BindAccountActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        mNavigationBar = findViewById(R.id.navigation_bar);
        mNavigationBar.setBarOpaque(0, true);

        welcomeText = findViewById(R.id.txt_welcome);
        // Fills the welcome text from bindaccount4, with the app name inserted.
        welcomeText.setText(TextFormatter.format(ResourceUtils2.formatString(R.string.bindaccount4, ResourceUtils2.getString(R.string.my_app_name))));

        recyclerView = findViewById(R.id.items);
        adapter = new BindAccountAdapter(this);
        recyclerView.setAdapter(adapter);
        // Overrides the manager's default layout params so each row is 45dp tall and fills the
        // width.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
                params.height = DimenUtils.dpToPx(45);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                return params;
            }
        });
        recyclerView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtils.dpToPx(24), 0));
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A click whose view has no item in the tag does nothing except record the click.
                // Both exit paths make the tracking call, so every click is recorded.
                AccountItem item = (AccountItem) v.getTag(R.id.style_click_wrap_data);
                if (null == item) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (item.bound) {
                    showUnbindDialog(item);
                } else {
                    authorize(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Runs the platform's sign-in through a newly created share API instance. The listener holds
     * the activity only through a weak reference, so a late callback neither keeps the screen
     * alive nor acts on a finished one. On success the returned map goes to submitBindRequest. On
     * cancel a toast is shown and a failure is reported with the cancel text. On error a failure
     * is reported with the throwable's message, or an empty string, and no toast is shown.
     */
    public final void authorize(AccountItem item) {
        WeakReference<BindAccountActivity> activityRef = new WeakReference<>(this);
        ShareApiFactory.create(this)
                .getPlatformInfo(this, item.type, new PlatformAuthListener() {
                    @Override
                    public void onComplete(int platform, int action, Map<String, String> map) {
                        BindAccountActivity activity = activityRef.get();
                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }

                        activity.submitBindRequest(item, platform, action, map);
                    }

                    @Override
                    public void onCancel(int platform, int action) {
                        BindAccountActivity activity = activityRef.get();
                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }

                        ToastUtil.show(R.string.grant_cancel);
                        activity.reportLoginResult(false, platform, ResourceUtils2.getString(R.string.cancel));
                    }

                    @Override
                    public void onError(int platform, int action, Throwable t) {
                        BindAccountActivity activity = activityRef.get();
                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }

                        activity.reportLoginResult(false, platform, null != t ? t.getMessage() : "");
                    }
                });
    }

    /**
     * Shows the platform's large icon from getPlatformIcon. Only the confirm button starts
     * requestUnbind; the cancel button just closes the dialog. The dialog is shown only while the
     * activity is neither finishing nor destroyed.
     */
    public final void showUnbindDialog(AccountItem item) {
        @SuppressLint("InflateParams")
        View v = View.inflate(this, R.layout.unbind_account_dialog_view, null);

        ImageView iconView = v.findViewById(R.id.icon);
        iconView.setImageResource(getPlatformIcon(item.type));

        CustomDialog dialog = new CustomDialog(this, 0, v, R.string.dialog_yes, R.string.cancel, null);
        dialog.callback = new CustomDialog.DialogCallback() {
            @Override
            public void onConfirm(int btnId) {
                requestUnbind(item);
            }

            @Override
            public void onCancel(int btnId) {

            }
        };

        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Ignores a null response or a null item. On RESULT_OK it stores the uid returned by the
     * platform on the session user, marks the row bound, re-sorts the list and calls
     * UserInfoHolder.refresh. In every non-null case it toasts the server's errMsg and reports the
     * result, passing errMsg as the error parameter even when the request succeeded.
     */
    public final void handleBindResponse(AccountItem item, BaseResponse response, String uid) {
        if (null == response) {
            return;
        }

        if (null == item) {
            return;
        }

        boolean success = (response.resultState == NetReader.RESULT_OK);
        if (success) {
            int type = PlatformMapper.toServerType(item.type);

            UserInfo userInfo = UserSession.current;
            if (null != userInfo) {
                switch (type) {
                    case PlatformMapper.FACEBOOK: {
                        userInfo.facebookId = uid;
                    }
                    break;

                    case PlatformMapper.TWITTER: {
                        userInfo.twitterId = uid;
                    }
                    break;

                    case PlatformMapper.LINE: {
                        userInfo.lineId = uid;
                    }
                    break;

                    case PlatformMapper.GOOGLE: {
                        userInfo.googleId = uid;
                    }
                    break;
                }
            }

            item.bound = true;
            sortAndRefresh();
            UserInfoHolder.refresh();
        }

        ToastUtil.show(response.errMsg);
        reportLoginResult(success, item.type, response.errMsg);
    }

    /**
     * Sends protocol 612 with the mapped server type, the platform uid as OpenId, Login set to 0,
     * and the access token. A null accountItem or null map returns before anything is sent.
     */
    public final void submitBindRequest(AccountItem accountItem, int platformType, int action, Map<String, String> map) {
        if (null == accountItem) {
            return;
        }

        if (null == map) {
            return;
        }

        int type = PlatformMapper.toServerType(accountItem.type);

        String name = map.get("name");
        String uid = map.get("uid");
        String accessToken = map.get("accessToken");

        // The token is read from accessToken first and then from access_token. If both are empty
        // it is sent as "", not null. Example: a map holding only uid and access_token sends that
        // access_token value.
        if (StringUtils.isEmpty(accessToken)) {
            accessToken = map.get("access_token");
        }

        if (TextUtils.isEmpty(accessToken)) {
            accessToken = "";
        }

        NetWriter netWriter = new NetWriter();
        netWriter.append("type", type);
        netWriter.append("OpenId", uid);
        netWriter.append("Login", 0);
        netWriter.append("AccessToken", accessToken);

        WeakReference<BindAccountActivity> activityRef = new WeakReference<>(this);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        builder.protocolId = 612;
        HttpHelper.Builder requestBuilder = builder.setWriter(netWriter);
        // The uid captured here is what handleBindResponse stores on success, once the waiting
        // indicator is hidden.
        requestBuilder.callback = new ResponseCallback<BaseResponse>(0) {
            @Override
            public void onPulled(@Nullable BaseResponse response) {
                BindAccountActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                activity.hideWaiting();
                activity.handleBindResponse(accountItem, response, uid);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                // This toast is shown before the liveness check, so it appears even after the
                // screen has gone. The failure report then passes the error code as text.
                ToastUtil.show("errorCode:" + errorCode);

                BindAccountActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                activity.hideWaiting();
                activity.reportLoginResult(false, platformType, String.valueOf(errorCode));
            }
        };
        requestBuilder.request();
    }

    /**
     * Returns the large icon used in the unbind dialog. An unknown type returns 0, which leaves
     * the dialog's image empty.
     */
    public final int getPlatformIcon(int type) {
        int icon = 0;
        switch (type) {
            case PlatformMapper.FACEBOOK:
                icon = R.drawable.unbind_icon_facebook;
                break;

            case PlatformMapper.LINE:
                icon = R.drawable.unbind_icon_line;
                break;

            case PlatformMapper.GOOGLE:
                icon = R.drawable.unbind_icon_google;
                break;

            case PlatformMapper.TWITTER:
                icon = R.drawable.unbind_icon_twitter;
                break;
        }
        return icon;
    }

    /**
     * Hides the waiting indicator before the null check, so it is dismissed even when there is no
     * response. On RESULT_OK it clears the session user's id for item.type to "", which
     * setupAccountList reads as unbound next time. It then moves the row into the unbound group
     * and refreshes the user info. The errMsg is toasted for any non-null response.
     */
    public final void handleUnbindResponse(AccountItem item, BaseResponse response) {
        hideWaiting();

        if (null == response) {
            return;
        }

        if (response.resultState == NetReader.RESULT_OK) {
            UserInfo userInfo = UserSession.current;
            if (null != userInfo) {
                switch (item.type) {
                    case PlatformMapper.FACEBOOK:
                        userInfo.facebookId = "";
                        break;

                    case PlatformMapper.TWITTER:
                        userInfo.twitterId = "";
                        break;

                    case PlatformMapper.LINE:
                        userInfo.lineId = "";
                        break;

                    case PlatformMapper.GOOGLE:
                        userInfo.googleId = "";
                        break;
                }
            }
            item.bound = false;
            sortAndRefresh();
            UserInfoHolder.refresh();
        }

        ToastUtil.show(response.errMsg);
    }

    /**
     * Sends protocol 613 with the mapped type and Login set to 0. It shows a waiting indicator
     * first; onError hides it directly, and onPulled hides it through handleUnbindResponse.
     */
    public final void requestUnbind(AccountItem item) {
        int type = PlatformMapper.toServerType(item.type);

        NetWriter netWriter = new NetWriter();
        netWriter.append("type", type);
        netWriter.append("Login", 0);

        showWaiting(0);

        WeakReference<BindAccountActivity> activityRef = new WeakReference<>(this);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        HttpHelper.Builder requestBuilder = builder.setWriter(netWriter);
        requestBuilder.protocolId = 613;
        requestBuilder.forceRequest = true;
        requestBuilder.callback = new ResponseCallback<BaseResponse>(0) {
            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                // Shown before the weak reference is checked, so it appears even if the activity
                // has been collected.
                ToastUtil.show("errorCode:" + errorCode);

                BindAccountActivity activity = activityRef.get();
                if (!ActivityUtils.isInvalid(activity)) {
                    activity.hideWaiting();
                }
            }

            @Override
            public void onPulled(@Nullable BaseResponse response) {
                BindAccountActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                // An exception thrown while applying the result is logged here rather than
                // escaping from the network callback.
                try {
                    activity.handleUnbindResponse(item, response);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        };
        requestBuilder.request();
    }

    /**
     * Sorts the list from adapter.getItems() and then redraws every row, so callers only change
     * item.bound before calling this. Example: Facebook bound (rank 0), Twitter unbound (1) and
     * Google unbound (3) come out as Twitter, Google, Facebook.
     */
    public final void sortAndRefresh() {
        if (null == adapter) {
            return;
        }

        // 未绑定的排在前面, 已绑定的排在后面, 各组内按 sortOrder 排序
        CollectionUtils.sort(adapter.getItems(), new Comparator<AccountItem>() {
            @Override
            public int compare(AccountItem o1, AccountItem o2) {
                if ((o1.bound && o2.bound) || (!o1.bound && !o2.bound)) {
                    return o1.sortOrder > o2.sortOrder ? 1 : -1;
                }

                return o1.bound ? 1 : -1;
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Forwards results to shareApi when it exists, so sign-in flows started for a result can
     * complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != shareApi) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters here: shareApi must exist before setupAccountList checks platform support, and
     * initView must create the adapter before the list is filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);

        this.shareApi = ShareApiFactory.create(this);

        initView();

        setupAccountList();
    }
}
