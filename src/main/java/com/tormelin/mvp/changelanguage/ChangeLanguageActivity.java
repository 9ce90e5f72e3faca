/*
 * Screen that lists the server's languages and switches the app to the one the user picks.
 * onCreate requests the layout through inflateAsync; once the view exists, onContentCreate binds
 * it, wires the confirm button and the list adapter, and asks the presenter to load languages. The
 * presenter answers through onLanguagesLoaded, which fills the adapter, preselects the current
 * language and scrolls to it. Confirming a different language runs ResourceUtils.changeLanguage,
 * and when that finishes the screen refreshes resources, sends an app event and reloads the
 * activity. The confirm button is dimmed while the current language is selected.
 */
package com.tormelin.mvp.changelanguage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.ClientConfig;
import com.tormelin.R;
import com.tormelin.common.ActivityHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.databinding.ActivityChangeLanguageLayoutBinding;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.changelanguage.adapter.ChangeLanguageAdapter;
import com.tormelin.net.utils.NetworkHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response_1301;
import com.tormelin.resources.ResourceUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import appevent.AppEventNotifier;

import display.DimenUtils;

import mvpbase.BaseView;

import pages.ActivityNavigator;
import pages.ActivityUtils;

import pagetrack.PageIdTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@PageIdTrack(pageId = "10031")
public class ChangeLanguageActivity extends BaseMvpActivity<ChangeLanguageContract.Presenter> implements ChangeLanguageContract.View2 {
    /**
     * Opens the screen from the given activity without extras.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ChangeLanguageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Created in initView, so it is null until the layout has been bound.
     */
    public ChangeLanguageAdapter adapter;
    /**
     * Null until onContentCreate binds the inflated view; the helpers below return early while it
     * is null.
     */
    public ActivityChangeLanguageLayoutBinding binding;

    @Override
    public ChangeLanguageContract.Presenter createPresenter() {
        // The cast picks the presenter's BaseView constructor overload instead of the View2 one.
        return new ChangeLanguagePresenter((BaseView) this);
    }

    private void initData() {
        getPresenter().loadLanguages();
    }

    private void initView() {
        if (binding == null) {
            return;
        }
        // 22dp, converted to pixels, is handed to ShapeUtils.applyStyle as the confirm button's
        // style value.
        int padding8 = DimenUtils.dp2px(22f);
        ShapeUtils.applyStyle(
                binding.confirmButton,
                true,
                padding8
        );

        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only the first selected item counts; with nothing selected the click only
                // records the analytics event.
                List<ProtocolData.LangInfo> selectData = adapter.getSelectItems();
                if (selectData != null && !selectData.isEmpty()) {
                    ProtocolData.LangInfo selectItem = selectData.get(0);

                    // Picking the language already in use changes nothing apart from tracking.
                    if (ClientConfig.getLangId() == selectItem.langId) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Switching needs the network; offline, a toast is shown and no waiting
                    // indicator is started.
                    if (!NetworkHelper.isConnected()) {
                        ToastUtil.showRes(R.string.common_message_netConnectFail);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    showWaiting(0);
                    // A weak reference lets the activity be collected if it closes before the
                    // language change finishes, and the callbacks then do nothing.
                    final WeakReference<BaseActivity> activityRef = new WeakReference<>(ChangeLanguageActivity.this);

                    ResourceUtils.changeLanguage(new ResourceUtils.UpdateListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResourceUpdate(boolean handleRes, boolean handleString, Map drawables) {
                        }

                        @Override
                        public void onFinish() {
                            BaseActivity activity = activityRef.get();
                            // If ActivityUtils.isInvalid rejects the activity, the finish steps
                            // are skipped, including hiding the waiting indicator.
                            if (ActivityUtils.isInvalid(activity)) {
                                return;
                            }

                            activity.hideWaiting();
                            ToastUtil.showRes(R.string.switch_successfully);

                            ResourceUtils.refresh(activity, false);

                            AppEventNotifier.notifyEvent(8);

                            // The reload is posted rather than run inline, so it comes after the
                            // refresh and the app event in this callback.
                            ActivityNavigator.post(activity, new Runnable() {
                                @Override
                                public void run() {
                                    BaseActivity activity = activityRef.get();
                                    // The activity is read again because it may have been
                                    // collected between posting and running.
                                    if (activity == null) {
                                        return;
                                    }

                                    ActivityHelper.reload(activity);
                                }
                            });
                        }
                    }, selectItem.langId);
                }

                // Each click path ends in exactly one trackViewOnClick call, counting the early
                // returns above.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter = new ChangeLanguageAdapter(ChangeLanguageActivity.this, 0);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Each row carries its LangInfo under the style_click_wrap_data tag; clicks with
                // any other tag are ignored.
                Object tag = view.getTag(R.id.style_click_wrap_data);
                if (tag instanceof ProtocolData.LangInfo) {
                    adapter.setSelectItem((ProtocolData.LangInfo) tag);
                    // The rows are refreshed first and then the confirm button alpha, so both show
                    // the new selection.
                    adapter.updateDataSetChange();

                    updateSelectedAlpha();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.languageList.setAdapter(adapter);
    }

    public final void updateSelectedAlpha() {
        if (binding == null) {
            return;
        }

        if (adapter == null) {
            return;
        }

        List<ProtocolData.LangInfo> selectData = adapter.getSelectItems();
        if (selectData != null && !selectData.isEmpty()) {
            ProtocolData.LangInfo selectItem = selectData.get(0);
            // E.g. current langId 2 with selected langId 2 gives 0.5, and any other selection
            // gives 1; with no selection the alpha is left as it was.
            binding.confirmButton.setAlpha(selectItem.langId == ClientConfig.getLangId() ? 0.5F : 1F);
        }
    }

    @Override
    public void onContentCreate(@NonNull View v) {
        super.onContentCreate(v);
        // initView has to run before initData, because the presenter's answer goes to
        // onLanguagesLoaded, which uses the adapter that initView creates.
        binding = ActivityChangeLanguageLayoutBinding.bind(v);
        initView();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding and data loading wait for onContentCreate, which receives the view inflated
        // here.
        inflateAsync(R.layout.activity_change_language_layout, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same id 20000011L is used by the presenter when it reports request time.
        reportTimingOnCreate(20000011L);
    }

    @Override
    public void onLanguagesLoaded(Response_1301 info) {
        // If no item's langId equals ClientConfig.getLangId(), setSelectItem is not called here,
        // and getSelectPosition reflects whatever the adapter already holds.
        adapter.setDataArray(info.langInfoList);

        ArrayList<ProtocolData.LangInfo> langInfoList = info.langInfoList;
        if (langInfoList != null) {
            for (ProtocolData.LangInfo item : langInfoList) {
                if (item.langId == ClientConfig.getLangId()) {
                    adapter.setSelectItem(item);
                    break;
                }
            }
        }
        // The position is read now and the scroll is posted as work; the runnable returns without
        // scrolling if binding is null.
        final int selectPosition = adapter.getSelectPosition();
        postWork(new Runnable() {
            @Override
            public void run() {
                ActivityChangeLanguageLayoutBinding binding = ChangeLanguageActivity.this.binding;
                if (binding == null) {
                    return;
                }

                ActivityChangeLanguageLayoutBinding changeLanguageLayoutBinding = ChangeLanguageActivity.this.binding;

                changeLanguageLayoutBinding.languageList.scrollToPosition(selectPosition);
            }
        });

        updateSelectedAlpha();
    }
}
