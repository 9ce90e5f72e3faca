/*
 * Popup menu that blocks, unblocks or reports the user given by userId. The constructor wires both
 * buttons, then runs a database lookup on a background executor and posts the result to the root
 * view, which sets blocked and the button's label and icon. toggleBlock reads blocked to choose
 * which request to send, and on a success code it flips the view, blocked and the local database
 * entry. reportUser sends its request and shows the server's message. Both requests close the
 * popup once a response arrives.
 */
package personmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.window.BasePopupWindow;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import uiutil.ActivityUtils;

public class PersonMenuPopup extends BasePopupWindow<PersonMenuPopup.ViewHolder> {
    /**
     * Target of both requests; an empty value closes the popup during construction.
     */
    public String userId;

    /**
     * Whether userId is on the block list. It stays false until the background lookup posts its
     * result and is flipped after each successful toggle, so it alone decides which protocol
     * toggleBlock sends.
     */
    public boolean blocked;

    public PersonMenuPopup(Context context, String userId) {
        super(context, null);
        this.userId = userId;
        // Each tap goes through ActivityUtils.canClick with 1000 before acting; the analytics call
        // runs even when the tap is rejected.
        getViewHolder().reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ActivityUtils.canClick(v.getId(), 1000)) {
                    reportUser();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getViewHolder().blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ActivityUtils.canClick(v.getId(), 1000)) {
                    toggleBlock();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // An empty userId closes the popup, but construction goes on and the lookup below still
        // runs.
        if (TextUtils.isEmpty(userId)) {
            dismiss();
        }

        // A weak holder reference lets the background task skip work once the holder is gone. It
        // is checked again on the UI thread because it can be cleared between posting and running.
        final WeakReference<ViewHolder> holderRef = new WeakReference<>(getViewHolder());

        ExecutorHolder.getExecutor().execute(() -> {
            boolean isBlocked = MessageMetaDBHelper.checkUserIsInBlank(userId);
            if (holderRef.get() == null) {
                return;
            }
            holderRef.get().rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (holderRef.get() == null) {
                        return;
                    }
                    // Set on the UI thread together with the label and icon so that the state and
                    // the button agree.
                    blocked = isBlocked;
                    holderRef.get().updateBlackState(isBlocked);
                }
            });
        });
    }

    @Override
    public View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popup_person_menu, null);
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    public int getAlpha() {
        return 51;
    }

    public static class ViewHolder implements BasePopupWindow.ViewBinder {
        public TextView blackButton;
        public TextView reportButton;
        public ImageView blackIcon;
        public View rootView;

        /**
         * Shows the remove text and restore icon when blocked, otherwise the add text and add
         * icon.
         */
        public void updateBlackState(boolean isBlack) {
            blackButton.setText(isBlack ? R.string.delete_from_blank : R.string.add_to_blank);
            blackIcon.setImageResource(isBlack ? R.drawable.person_menu_restore_black : R.drawable.person_menu_add_black);
        }

        @Override
        public void bind(View rootView) {
            this.rootView = rootView;
            blackButton = rootView.findViewById(R.id.black_btn);
            blackIcon = rootView.findViewById(R.id.black_icon);
            reportButton = rootView.findViewById(R.id.report_btn);
        }
    }

    @Override
    public int getLayoutWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    /**
     * Sends a block or unblock request for userId, chosen by blocked, and applies the change only
     * after a success code.
     */
    public void toggleBlock() {
        // these accounts can be neither blocked nor reported
        if ("37535164".equalsIgnoreCase(userId) || "112056314".equalsIgnoreCase(userId)) {
            return;
        }

        // Both branches send the same BanUserId parameter; only the protocol number differs, so
        // blocked alone selects add or remove.
        NetWriter netWriter = new NetWriter();
        int protocol;
        if (blocked) {
            protocol = 41002;
            netWriter.append("BanUserId", userId);
        } else {
            protocol = 41001;
            netWriter.append("BanUserId", userId);
        }
        String url = netWriter.url(protocol);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        builder.url = url;
        builder.protocol = protocol;
        builder.setForceRefresh(true);
        builder.callback = new ResponseCallback<BaseResponse>() {

            @Override
            public void onError(int code, @Nullable Throwable thr) {

            }

            @Override
            public void onPulled(@Nullable BaseResponse data) {
                if (data != null) {
                    int resultCode = data.resultState;
                    // Only result code 10000 counts as success; any other code leaves the state
                    // untouched but still closes the popup below.
                    if (resultCode == 10000) {
                        try {
                            if (getViewHolder() != null) {
                                // Uses !blocked because blocked still holds the old state here; it
                                // is flipped at the end of each branch.
                                getViewHolder().updateBlackState(!blocked);
                            }

                            if (blocked) {
                                ToastUtil.showRes(R.string.delete_from_blank_success);
                                // The local list change is queued on the executor, off the UI
                                // thread, while the in-memory flag flips at once.
                                ExecutorHolder.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageMetaDBHelper.deleteFromBlank(userId);
                                    }
                                });
                                blocked = false;
                            } else {
                                ToastUtil.showRes(R.string.add_to_blank_success);
                                ExecutorHolder.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageMetaDBHelper.addToBlank(userId, "", "");
                                    }
                                });
                                blocked = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Closes after any non-null response, whether it succeeded or not; a null
                    // response leaves the popup open.
                    dismiss();
                }
            }
        };
        builder.request();
    }

    /**
     * Reports userId with one fixed protocol. Unlike toggleBlock it changes no state and shows
     * whatever errMsg the server returned.
     */
    public void reportUser() {
        // The same two ids that toggleBlock skips return here before any request is built.
        if ("37535164".equalsIgnoreCase(userId) || "112056314".equalsIgnoreCase(userId)) {
            return;
        }

        NetWriter netWriter = new NetWriter();
        int protocol = 41010;
        netWriter.append("reportUserId", userId);

        String url = netWriter.url(protocol);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        builder.url = url;
        builder.protocol = protocol;
        builder.setForceRefresh(true);
        builder.callback = new ResponseCallback<BaseResponse>() {

            @Override
            public void onError(int code, @Nullable Throwable thr) {

            }

            @Override
            public void onPulled(@Nullable BaseResponse data) {
                if (data != null) {
                    ToastUtil.showMessage(data.errMsg);
                }
                // Unlike toggleBlock, this dismisses even when the response is null.
                dismiss();
            }
        };

        builder.request();
    }

}
