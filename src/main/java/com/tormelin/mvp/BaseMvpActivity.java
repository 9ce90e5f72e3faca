/*
 * Presenter lifecycle for MVP screens built on com.tormelin.BaseActivity. The presenter is created
 * and started in onCreate, told about content changes and released in onDestroy. Actions go
 * through the inherited executeNdAction, and messages and loading states use toasts and
 * showWaiting.
 */
package com.tormelin.mvp;

import android.content.Context;
import android.os.Bundle;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;

import mvpbase.BasePresenterApi;
import mvpbase.BaseView;

public abstract class BaseMvpActivity<P extends BasePresenterApi> extends BaseActivity implements BaseView {
    public P presenter;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void handleNdAction(String actionString) {
        executeNdAction(actionString);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        presenter.onContentChanged();
    }

    public P getPresenter() {
        return this.presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is assigned only after super.onCreate returns, and createPresenter must
        // not return null, because onCreate is called on it at once with the saved state.
        presenter = createPresenter();
        presenter.onCreate(savedInstanceState);
    }

    /**
     * 具体的创建方法
     *
     * @return 处理后的Presenter
     */
    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is released before the base class runs its own destroy steps.
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 错误码的内容显示到页面
     */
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

    @Override
    public void showMessage(String message) {
        ToastUtil.showText(message);
    }
}
