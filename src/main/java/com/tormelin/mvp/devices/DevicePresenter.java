/*
 * Sends device-management requests and routes the replies back to the view. loadDevices uses
 * protocol 6011. setDeviceBlocked and setAcctProtect both use 6012 with different parameters, and
 * logoutDevice uses 6013. Each request first shows a waiting indicator, and each callback reads
 * the presenter through a WeakReference and does nothing when that yields null. An error only
 * hides the indicator, while a RESULT_OK reply updates the view; a loaded list also updates and
 * saves the current user's count of unblocked devices.
 */
package com.tormelin.mvp.devices;

import androidx.annotation.Nullable;

import com.tormelin.common.ToastUtil;
import com.tormelin.HttpHelperFactory;
import com.tormelin.UrlBuilder;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.Response_6011;
import com.tormelin.netprotocol.response.Response_6011_Item;

import account.AccountDao;
import account.UserInfo;
import account.UserSession;

import basemvp.BasePresenter;

import devicelist.DeviceItem;

import java.lang.ref.WeakReference;
import com.tormelin.netprotocol.netreader.NetReader;

public class DevicePresenter extends BasePresenter<DeviceContract.DeviceView, DeviceContract.DeviceModel> implements DeviceContract.DevicePresenterApi {

    public DevicePresenter(DeviceContract.DeviceView p) {
        super(p);
    }

    @Override
    public void loadDevices() {
        {
            DeviceContract.DeviceView view = getView();

            // The view may already be detached, so the indicator is shown only when a view exists.
            if (view != null) {
                view.showWaiting();
            }
        }

        String url = UrlBuilder.buildUrl(6011);
        final WeakReference<BasePresenter> presenterRef = new WeakReference<>(this);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = Response_6011.class;
        builder.url = url;
        builder.protocolCode = 6011;
        builder.relyOnLogin = true;
        builder.responseCallback = new ResponseCallback<Response_6011>(0) {
                    @Override
                    public void onPulled(@Nullable Response_6011 response_6011) {
                        BasePresenter presenter = presenterRef.get();

                        if (presenter == null) {
                            return;
                        }

                        // processDevices, reached through this helper, also hides the indicator,
                        // so no separate hide is needed here.
                        handleDevices((DevicePresenter) presenter, response_6011);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        BasePresenter presenter = presenterRef.get();

                        if (presenter == null) {
                            return;
                        }

                        // On failure there is no toast and no change to the list; only the
                        // indicator is cleared.
                        presenter.hideWaiting();
                    }
                };

        builder.execute();
    }

    @Override
    public DeviceContract.DeviceModel createModel() {
        return new DeviceModelImpl(0);
    }

    @Override
    public void setDeviceBlocked(DeviceItem item, boolean isProtected) {
        {
            DeviceContract.DeviceView view = getView();

            if (view != null) {
                view.showWaiting();
            }
        }

        NetWriter netWriter = new NetWriter();
        // Type comes from the row's current state: 1 for a blocked device, 2 for an unblocked one.
        // On success processBlockResult flips isBlock, so a device with isBlock false sends 2 and
        // ends with isBlock true.
        netWriter.append("Type", item.data.isBlock ? 1 : 2);
        netWriter.append("DeviceGuid", item.data.deviceGuid);
        // The flag is sent as 1 or 0.
        netWriter.append("AcctProtect", (isProtected ? 1 : 0));
        String url = netWriter.url(6012);
        final WeakReference<BasePresenter> presenterRef = new WeakReference<>(this);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        builder.url = url;
        builder.protocolCode = 6012;
        builder.relyOnLogin = true;
        builder.responseCallback = new ResponseCallback<BaseResponse>(0) {
                    @Override
                    public void onPulled(@Nullable BaseResponse response) {
                        BasePresenter presenter = presenterRef.get();

                        if (presenter == null) {
                            return;
                        }

                        // item is captured from the enclosing call, so the reply updates the same
                        // row object the user clicked.
                        handleBlockResponse((DevicePresenter) presenter, item, response);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        BasePresenter presenter = presenterRef.get();

                        if (presenter == null) {
                            return;
                        }

                        presenter.hideWaiting();
                    }
                };

        builder.execute();
    }

    /**
     * Handles a 6012 block response. The server message is toasted before the view check, so it
     * shows even when the view is gone. Only resultState 10000 changes the row; a null response
     * only hides the waiting indicator.
     */
    public final void processBlockResult(DeviceItem item, BaseResponse response) {
        if (response != null) {
            ToastUtil.showToast(response.errMsg);
        }

        DeviceContract.DeviceView view = getView();
        if (view == null)
            return;

        view.hideWaiting();
        if (response != null && response.resultState == NetReader.RESULT_OK) {
            // The flag is flipped only on success, so a failed request leaves the row showing its
            // old state.
            item.data.isBlock = !item.data.isBlock;
            view.onBlockChanged(item);
        }
    }

    public final void processDevices(Response_6011 response_6011) {
        DeviceContract.DeviceView view = getView();

        if (view == null) {
            return;
        }
        // With a null reply, only the indicator is hidden below.
        if (response_6011 != null) {
            if (response_6011.resultState == NetReader.RESULT_OK) {
                // Counts the items that are not blocked. For example, three items with one blocked
                // gives 2.
                int count = 0;
                for (Response_6011_Item item : response_6011.items) {
                    if (!item.isBlock) {
                        count++;
                    }
                }
                // The count is written to the session user and then saved through AccountDao, so
                // the in-memory and stored values match.
                UserInfo userInfo = UserSession.current;
                userInfo.unblockedDeviceCount = count;
                new AccountDao(0).save(userInfo);

                view.showDevices(response_6011);
            }
            // The server message is toasted for any non-null reply, success or not.
            ToastUtil.showToast(response_6011.errMsg);
        }
        // Skipped when there is no view, because of the early return above.
        view.hideWaiting();
    }

    /**
     * Handles a 6013 logout response. Only resultState 10000 removes the row; the server message is
     * toasted either way. A null response only hides the waiting indicator.
     */
    public final void processLogoutResult(DeviceItem item, BaseResponse response) {
        DeviceContract.DeviceView view = getView();

        // A row is removed only when a view exists, a reply arrived and it reports RESULT_OK.
        if (view != null && response != null && response.resultState == NetReader.RESULT_OK) {
            view.onDeviceRemoved(item);
        }
        if (response != null) {
            ToastUtil.showToast(response.errMsg);
        }

        if (view != null) {
            view.hideWaiting();
        }
    }

    @Override
    public void logoutDevice(DeviceItem item) {
        // Unlike loadDevices and setDeviceBlocked, this goes through the presenter's own
        // showWaiting rather than calling the view directly.
        showWaiting();

        NetWriter netWriter = new NetWriter();
        // Only the device guid is sent, under the LogoutDevice key.
        netWriter.append("LogoutDevice", item.data.deviceGuid);
        String url = netWriter.url(6013);
        final WeakReference<BasePresenter> presenterRef = new WeakReference<>(this);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        builder.url = url;
        builder.protocolCode = 6013;
        builder.relyOnLogin = true;
        builder.responseCallback = new ResponseCallback<BaseResponse>(0) {
                    @Override
                    public void onPulled(@Nullable BaseResponse response) {
                        BasePresenter presenter = presenterRef.get();

                        if (presenter == null) {
                            return;
                        }

                        handleLogoutResponse((DevicePresenter) presenter, item, response);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        BasePresenter presenter = presenterRef.get();

                        if (presenter == null) {
                            return;
                        }

                        presenter.hideWaiting();
                    }
                };

        builder.execute();
    }

    @Override
    public void setAcctProtect(boolean isProtect) {
        showWaiting();

        NetWriter netWriter = new NetWriter();
        // This uses the same protocol 6012 as a block request, but sends only the AcctProtect
        // flag, as 1 or 0.
        netWriter.append("AcctProtect", isProtect ? 1 : 0);
        String url = netWriter.url(6012);
        final WeakReference<BasePresenter> presenterRef = new WeakReference<>(this);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        builder.url = url;
        builder.protocolCode = 6012;
        builder.relyOnLogin = true;
        builder.responseCallback = new ResponseCallback<BaseResponse>(0) {
                    @Override
                    public void onPulled(@Nullable BaseResponse response) {
                        BasePresenter presenter = presenterRef.get();

                        if (presenter == null) {
                            return;
                        }

                        // The indicator is hidden before the null checks, so it clears even when
                        // the reply is null or the view is gone.
                        presenter.hideWaiting();

                        if (response == null) {
                            return;
                        }

                        DeviceContract.DeviceView view = DevicePresenter.this.getView();
                        if (view == null)
                            return;

                        if (response.resultState == NetReader.RESULT_OK) {
                            // The switch takes the requested value only on success. On failure it
                            // keeps its old state, and the toast shows the server message.
                            view.setSwitchState(isProtect);
                        }
                        ToastUtil.showToast(response.errMsg);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        BasePresenter presenter = presenterRef.get();

                        if (presenter == null) {
                            return;
                        }

                        presenter.hideWaiting();
                    }
                };

        builder.execute();
    }

    /**
     * These static helpers just forward to the instance methods. The callbacks call them with the
     * presenter taken from the weak reference.
     */
    public static void handleLogoutResponse(DevicePresenter devicePresenter, DeviceItem item, BaseResponse response_6011) {
        devicePresenter.processLogoutResult(item, response_6011);
    }

    public static void handleBlockResponse(DevicePresenter devicePresenter, DeviceItem item, BaseResponse response_6011) {
        devicePresenter.processBlockResult(item, response_6011);
    }

    public static void handleDevices(DevicePresenter devicePresenter, Response_6011 response_6011) {
        devicePresenter.processDevices(response_6011);
    }
}
