/*
 * Runs an onboarding step where the user may link a third-party platform account before moving on.
 * Creating the fragment requests the current user's info for protocol 1001 and refreshes the
 * session user on success. Picking a platform starts a chain: fetchPlatformInfo gets the
 * platform's user map, loginWithPlatform registers with it, and bindAccount binds the account and
 * then switches the session to it. Only a switch that returns code 1 advances the guide. The
 * public nextClicked flag is shared state: once the Next button sets it, later checkpoints in that
 * chain return early and neither start a login nor navigate again.
 */
package com.tormelin.common.guide;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import account.UserInfo;
import account.UserInfoListener;
import account.UserSession;

import utils.DimenUtils;

import text.StringUtils;

import com.tormelin.AppConfig;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.WaitingActivity;
import com.tormelin.bookshelf.usergrade.BindAccountTask;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataCacheUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.fragment.BaseFragment;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.response.GetUserInfoResponse;
import com.tormelin.share.AuthHelper;
import com.tormelin.share.PlatformAuthListener;
import com.tormelin.share.PlatformSelectListener;
import com.tormelin.share.ShareApiFactory;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.action.RegisterTask;
import com.tormelin.zone.sessionmanage.action.SessionResult;
import com.tormelin.zone.sessionmanage.action.SwitchAccountTask;

import java.lang.ref.WeakReference;
import java.util.Map;

import navigation.GuideNavigator;

import prefs.PreferenceManager;
import prefs.Preferences;

import ui.LoadingIndicator;
import ui.ResourceUtils2;

public class AccountPreBindFragment extends BaseFragment<AccountPreBindFragment.PreBindViewHolder> implements View.OnClickListener {

    /**
     * Set only by the Next click and never reset here. The platform callback in fetchPlatformInfo
     * and the switch-account step in bindAccount read it to drop their results once the user has
     * moved on.
     */
    public boolean nextClicked = false;

    public AccountPreBindFragment() {

    }

    /**
     * Does nothing at all, not even the preference writes, when the host is not a GuideNavigator.
     * A known gender (any value but 0) goes into the same two keys GenderGuideFragment writes. For
     * example, gender 2 stores the first-tag flag true and first-select gender 2, overwriting what
     * the gender step stored, before the guide moves to step 2.
     */
    private void goToNextStep() {
        if (getActivity() instanceof GuideNavigator) {
            UserInfo current = UserSession.current;
            if (current != null && current.getGender() != 0) {
                Preferences edit = PreferenceManager.edit();
                edit.putBoolean(GenderGuideFragment.GENDER_FIRST_TAG_KEY, true);
                edit.putInt(GenderGuideFragment.FIRST_SELECT_GENDER_KEY, current.getGender());
            }
            ((GuideNavigator) getActivity()).goToStep(2);
        }
    }

    /**
     * Returns at once if the fragment has no activity. Otherwise the share API reports back
     * through the listener below, which reaches the fragment only through a WeakReference and does
     * nothing once that reference is cleared.
     */
    public final void fetchPlatformInfo(int platform) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final WeakReference<AccountPreBindFragment> ref = new WeakReference(this);
        ShareApiFactory.get(activity).getPlatformInfo(activity, platform, new PlatformAuthListener() {
            @Override
            public void onCancel(int platform, int action) {
                if (ref.get() == null) {
                    return;
                }
                ToastUtil.showToast(R.string.grant_cancel);
            }

            @Override
            public void onComplete(int platform, int action, Map<String, String> map) {
                AccountPreBindFragment fragment = ref.get();
                if (fragment == null) {
                    return;
                }
                // A profile arriving after Next was pressed is dropped, so no login is started
                // behind the user's back.
                if (fragment.nextClicked) {
                    return;
                }
                ToastUtil.showToast(R.string.login_success);
                fragment.loginWithPlatform(platform, map);
            }

            @Override
            public void onError(int platform, int action, Throwable throwable) {
                if (ref.get() == null) {
                    return;
                }
                // Errors without a throwable or message show nothing. Otherwise the toast joins
                // the platform id, the failure string and the message; platform 3 gives "3", then
                // the string, then the message.
                if (throwable != null && throwable.getMessage() != null) {
                    ToastUtil.showErrorToast(platform + ResourceUtils2.getString(R.string.grant_failed) + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Builds an AuthResult from the platform's key-value profile and runs RegisterTask with its
     * host, user name and password on the shared executor. The listener passes that same
     * AuthResult and the loaded UserInfo to bindAccount, unless the fragment has been collected by
     * then.
     */
    public final void loginWithPlatform(int platform, Map<String, String> userMap) {
        final WeakReference<AccountPreBindFragment> ref = new WeakReference(this);
        AuthHelper.AuthResult authResult = AuthHelper.buildResult(platform, userMap);

        UserInfoListener listener = new UserInfoListener() {
            @Override
            public void onUserInfoLoaded(UserInfo userInfo) {
                AccountPreBindFragment fragment = ref.get();
                if (fragment == null) return;
                fragment.bindAccount(authResult, userInfo);
            }
        };

        RegisterTask registerTask = new RegisterTask(listener, true, authResult.host,
                authResult.userName, authResult.password, true, false);
        registerTask.executeOnExecutor(ExecutorHolder.getExecutor());
    }


    /**
     * The switch task is created and started only inside the bind task's onPostExecute, so the
     * session switch always follows the bind. Both tasks run on ExecutorHolder's executor.
     */
    public final void bindAccount(AuthHelper.AuthResult authResult, UserInfo userInfo) {
        FragmentActivity hostActivity = getActivity();
        // For any other host this stays null. waitingRef then holds null, and the bind task's
        // onPostExecute returns before the switch is started.
        WaitingActivity waitingActivity = hostActivity instanceof WaitingActivity ? (WaitingActivity) hostActivity : null;
        if (waitingActivity != null) {
            waitingActivity.hideWaiting();
        }

        final WeakReference<WaitingActivity> waitingRef = new WeakReference(waitingActivity);
        final WeakReference<AccountPreBindFragment> fragmentRef = new WeakReference(this);

        Intent fromIntent = new Intent();
        BindAccountTask task = new BindAccountTask(hostActivity, fromIntent, authResult.bindHost,
                authResult.authToken, authResult.loggedAccount, authResult.byAccount, authResult.needResult,
                authResult.showWaiting, authResult.authCode, null, false) {
            @Override
            public void onPostExecute(Object result) {
                WaitingActivity wa = waitingRef.get();
                if (wa == null) {
                    return;
                }
                // A WaitingActivity whose getActivity() is null is treated as gone, and the chain
                // stops here.
                if (wa.getActivity() == null) {
                    return;
                }
                wa.hideWaiting();

                SwitchAccountTask switchAccountTask = new SwitchAccountTask(wa, true, userInfo, null, false) {
                    @Override
                    public void onPostExecute(SessionResult sessionResult) {
                        super.onPostExecute(sessionResult);

                        LoadingIndicator.hide(hostActivity);

                        if (sessionResult == null) {
                            return;
                        }

                        WaitingActivity activity = waitingRef.get();
                        if (activity == null) {
                            return;
                        }
                        if (activity.getActivity() == null) {
                            return;
                        }
                        activity.hideWaiting();

                        // Stops here if the user already pressed Next, which navigated on its own.
                        if (nextClicked) return;

                        if (activity.getActivity().isFinishing()) {
                            return;
                        }

                        // Only code 1 advances the guide. Any other code leaves the user on this
                        // step with the waiting UI already hidden.
                        if (sessionResult.code == 1) {
                            AccountPreBindFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                fragment.goToNextStep();
                            }
                        }

                    }

                };
                switchAccountTask.executeOnExecutor(ExecutorHolder.getExecutor());
            }
        };
        task.executeOnExecutor(ExecutorHolder.getExecutor());
    }

    @Override
    public PreBindViewHolder createViewHolder(View rootView) {
        PreBindViewHolder holder = new PreBindViewHolder(rootView);
        holder.nextButton.setOnClickListener(this);
        holder.termsView.setOnClickListener(this);
        holder.termsView.setVisibility(View.VISIBLE);

        final WeakReference<AccountPreBindFragment> ref = new WeakReference(this);
        ShareApiFactory.get(rootView.getContext()).configAuthView(holder.platformContainer, new PlatformSelectListener() {
            @Override
            public void onSelect(int platform) {
                AccountPreBindFragment fragment = ref.get();
                if (fragment == null) {
                    return;
                }
                fragment.fetchPlatformInfo(platform);
            }

        });

        return holder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_third;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ShareApiFactory.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    public static class PreBindViewHolder implements BaseFragment.ViewHolder {
        public View nextButton;
        public TextView termsView;
        public FrameLayout platformContainer;

        public PreBindViewHolder(View view) {
            // termsView and platformContainer are cast, so the layout must supply a TextView and a
            // FrameLayout under these ids.
            nextButton = view.findViewById(R.id.next);
            termsView = (TextView) view.findViewById(R.id.terms);
            platformContainer = (FrameLayout) view.findViewById(R.id.platform);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is acted on only when isFastClick returns true for this view id with 1000. Next
        // sets nextClicked before navigating, so late platform callbacks return early.
        if (DimenUtils.isFastClick(v.getId(), 1000)) {

            if (v.getId() == R.id.next) {
                nextClicked = true;
                goToNextStep();
            } else if (v.getId() == R.id.terms) {
                String termsUrl = AppConfig.getTermsUrl();
                // With an empty terms URL the click does nothing.
                if (!StringUtils.isEmpty(termsUrl)) {
                    CDWebViewActivity.start(v.getContext(), termsUrl);
                }
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取个人信息
        ResponseCallback<GetUserInfoResponse> callback = new ResponseCallback<GetUserInfoResponse>(0) {
            // Request failures are ignored, and the session user keeps its current data.
            @Override
            public void onError(int errorCode, @Nullable Throwable throwable) {
            }

            @Override
            public void onPulled(@Nullable GetUserInfoResponse response) {
                // Only a non-null response with resultState 10000 triggers a refresh. An exception
                // from refresh is printed and swallowed, so it does not leave the callback.
                if (response != null && response.resultState == 10000) {
                    try {
                        UserInfo userInfo = UserSession.current;
                        if (userInfo != null) {
                            userInfo.refresh();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The cache path and the URL are built for protocol 1001, the same id set on the builder.
        // The URL also carries the device's UTC offset under the key UtcOffset.
        String cacheUrl = DataCacheUtil.getNdDataPath(1001, null, null, GetUserInfoResponse.class);
        ContentValues extendMap = new ContentValues();
        extendMap.put("UtcOffset", DimenUtils.getUtcOffset());
        String url = MetaDetailHelper.getUrl(1001, extendMap);

        HttpHelper.Builder gbGsonHelper = HttpHelperFactory.createBuilder(HttpHelper.Companion)
                .setCache(cacheUrl)
                .setClazz(GetUserInfoResponse.class)
                .setCacheEnabled(true)
                .setProtocal(1001)
                .setUrl(url)
                .setResponseCallback(callback);
        // The builder ties the cache path, response class, protocol and URL to this one callback;
        // send() starts the request.
        gbGsonHelper.send();
    }
}
