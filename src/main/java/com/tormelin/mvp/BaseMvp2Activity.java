/*
 * Base activity for MVP screens built on the frame BaseActivity. It creates its presenter in
 * onCreate through createPresenter, passes content changes and destruction on to it, and
 * implements the BaseView display calls with toasts and the waiting indicator. Action strings go
 * through the static ActionRouter launcher when one is set.
 */
package com.tormelin.mvp;

import android.content.Context;
import android.os.Bundle;

import com.tormelin.common.ToastUtil;
import com.tormelin.frame.activity.BaseActivity;

import mvpbase.BasePresenterApi;
import mvpbase.BaseView;

import router.ActionRouter;

public abstract class BaseMvp2Activity<P extends BasePresenterApi> extends BaseActivity implements BaseView {
    public P presenter;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void handleNdAction(String actionString) {
        ActionRouter.ActivityLauncher launcher = ActionRouter.launcher;
        // With no launcher registered, the action is ignored without any message.
        if (launcher != null) {
            launcher.launch(this, actionString);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        if (presenter != null)
            presenter.onContentChanged();
    }

    public P getPresenter() {
        return this.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null, since onCreate is called on its result straight
        // away; subclasses can use presenter only after super.onCreate.
        presenter = createPresenter();
        presenter.onCreate(savedInstanceState);
    }

    /**
     * 具体的创建方法
     *
     * @return 处理后的Presenter
     */
    public abstract P createPresenter();

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The presenter is released before the activity runs its own destroy steps.
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showMessageById(int id) {
        ToastUtil.showRes(id);
    }

    /**
     * 显示请稍后
     */
    @Override
    public void showLoading() {
        showWaiting(0);
    }

    /**
     * 用Toast显示错误信息
     */
    @Override
    public void showErrorMessage(int errMsgId) {
        // Shows the raw number after the prefix errorCode:, e.g. 42 shows errorCode:42, instead of
        // looking up a string resource.
        ToastUtil.showText("errorCode:" + errMsgId);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showText(message);
    }
}
