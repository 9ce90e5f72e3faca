package com.tormelin.welfare;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookread.text.browse.BrowseTaskData;
import com.tormelin.bookread.text.browse.DefaultBrowserTaskAdapter;
import com.tormelin.bookread.text.browse.TaskVoBrowseData;
import com.tormelin.bookread.text.browse.WelfareBrowseData;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.data.GameTaskInfoVo;
import com.tormelin.netprotocol.data.TaskVo;
import com.tormelin.netprotocol.data.WelfareFullSignRewardInfoVo;
import com.tormelin.netprotocol.data.WelfareSignGetRewardDataVo;
import com.tormelin.netprotocol.data.WelfareSignRewardInfoVo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_1305;
import com.tormelin.netprotocol.response.Response_1306;
import com.tormelin.welfare.adapter.WelfareAdapter;
import com.tormelin.welfare.dialog.BrowseThirdPageTipDialog;
import com.tormelin.welfare.dialog.DialogTaskBase;

import java.util.ArrayList;

import account.UserInfo;
import account.UserSession;
import analytics.AutoUnlockOptions;
import campaign.Campaign;
import model.WelfareItem;
import startup.SignPushHelper;
import z4.ActionRouter;

/**
 * The rewards tab of the home screen: the account's coins, and the rewards page that the back end
 * gives (protocol 1305) through WelfareAdapter: the check-in card, banners, task groups and their
 * tasks. Checking in (1306) and taking a finished task's, a game's or the full run's reward (1307)
 * go to the back end, which answers with the account's new coins; the page is then asked again.
 * The three numbers are chosen: no file gives them.
 */
public class WelfareActivity extends BaseActivity implements WelfareCallBack {
    public static final int PROTOCOL_PAGE = 1305;
    public static final int PROTOCOL_SIGN = 1306;
    public static final int PROTOCOL_CLAIM = 1307;

    private TextView balanceView;
    private WelfareAdapter adapter;
    /** The full run's reward was offered in a pop-up since the page was opened. */
    private boolean fullSignOffered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welfare_page);
        balanceView = findViewById(R.id.welfare_balance);
        RecyclerView list = findViewById(R.id.welfare_list);
        // Rows made without a parent (most of the page's holders) take the list's width.
        list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        adapter = new WelfareAdapter(this, this);
        adapter.addHolders(adapter.createPrefilledPool());
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the account's coins and asks for the page again. */
    private void refresh() {
        UserInfo user = UserSession.current;
        balanceView.setText(user == null ? getString(R.string.s8_welfare_login)
                : getString(R.string.s8_welfare_balance, user.getMoney(), user.getGiftMoney()));
        HttpHelper.Builder<Response_1305> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.analysisClass = Response_1305.class;
        builder.retryTimes = PROTOCOL_PAGE;
        builder.setNetWriter(new NetWriter());
        builder.callback = new ResponseCallback<Response_1305>() {
            @Override
            public void onPulled(@Nullable Response_1305 response) {
                if (isFinishing()) {
                    return;
                }
                if (response == null || response.resultState != NetReader.RESULT_OK) {
                    toast(response == null ? null : response.errMsg);
                    return;
                }
                adapter.setDataArray(response.items);
                adapter.refillPool();
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                toast(null);
            }
        };
        builder.execute();
    }

    /** Takes a reward (a check-in or a claim); the answer's coins become the account's. */
    private void take(int protocol, NetWriter writer) {
        HttpHelper.Builder<Response_1306> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.analysisClass = Response_1306.class;
        builder.retryTimes = protocol;
        builder.setNetWriter(writer);
        builder.callback = new ResponseCallback<Response_1306>() {
            @Override
            public void onPulled(@Nullable Response_1306 response) {
                if (isFinishing()) {
                    return;
                }
                if (response == null || response.resultState != NetReader.RESULT_OK) {
                    toast(response == null ? null : response.errMsg);
                    return;
                }
                UserInfo user = UserSession.current;
                if (user != null) {
                    user.money = response.money;
                    user.giftMoney = response.giftMoney;
                }
                if (protocol == PROTOCOL_SIGN) {
                    SignPushHelper.markSigned();
                }
                toast(response.message);
                refresh();
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                toast(null);
            }
        };
        builder.execute();
    }

    private void toast(String message) {
        Toast.makeText(this, TextUtils.isEmpty(message) ? getString(R.string.s8_welfare_error) : message,
                Toast.LENGTH_SHORT).show();
    }

    private void open(View view, String link) {
        if (!TextUtils.isEmpty(link)) {
            ActionRouter.execute(view, link, null);
        }
    }

    /** The check-in card's button: today's check-in. */
    @Override
    public void onSubItemClick(View view, @Nullable WelfareItem item) {
        if (item != null && item.type == WelfareAdapter.TYPE_SIGN && !item.todaySigned) {
            take(PROTOCOL_SIGN, new NetWriter());
        }
    }

    /** A finished task gives its reward; a running one opens its link (a browse task, its tip first). */
    @Override
    public void onTaskClick(View view, TaskVo taskVo) {
        if (taskVo.status == TaskVo.STATUS_FINISHED) {
            take(PROTOCOL_CLAIM, new NetWriter().append("TaskId", taskVo.taskId));
        } else if (taskVo.status == TaskVo.STATUS_DOING && taskVo.browsingSeconds > 0) {
            browse(new TaskVoBrowseData(taskVo));
        } else if (taskVo.status == TaskVo.STATUS_DOING) {
            open(view, taskVo.btnNdaction);
        }
    }

    /**
     * A browse task: its tip, then its page; back from the page the task's new state shows, or, back
     * too soon, what it asks.
     */
    private void browse(DialogTaskBase task) {
        BrowseThirdPageTipDialog.show(this, task, new DefaultBrowserTaskAdapter(this) {
            @Override
            public void onResultChanged(boolean success, @Nullable BrowseTaskData data) {
                refresh();
            }

            @Override
            public void onFailure(@Nullable FragmentActivity activity) {
                Toast.makeText(WelfareActivity.this, R.string.browse_task_unfinished, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActionWithParam(View view, @Nullable String s, @Nullable AutoUnlockOptions unlockOptions) {
        open(view, s);
    }

    @Override
    public void onTaskFinished(@Nullable TaskVo task) {
        refresh();
    }

    @Override
    public void onAdClick(View view, @Nullable WelfareTaskVo adTaskVo) {
        if (adTaskVo != null && adTaskVo.getBrowsingSeconds() > 0) {
            browse(new WelfareBrowseData(adTaskVo));
        } else if (adTaskVo != null) {
            open(view, adTaskVo.getBtnNdaction());
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /** An ad slot of the page was used: its task's state may have changed. */
    @Override
    public void onSlotClick(View view, String slotId, int expId, int strategyId) {
        refresh();
    }

    @Override
    public void onDismiss() {
        refresh();
    }

    /**
     * A game to play opens, and the back end learns that it was played; a played one gives its
     * reward.
     */
    @Override
    public void onGameTaskClick(View view, @Nullable TaskVo taskVo, GameTaskInfoVo gameTaskInfo) {
        if (taskVo == null || gameTaskInfo.taskStatus == TaskVo.STATUS_RECEIVED) {
            return;
        }
        if (gameTaskInfo.taskStatus == TaskVo.STATUS_DOING) {
            open(view, gameTaskInfo.ndaction);
        }
        take(PROTOCOL_CLAIM, new NetWriter().append("TaskId", taskVo.taskId).append("GameId", gameTaskInfo.gameId));
    }

    /** The full run's reward, when it is there to take. */
    @Override
    public void onSignRewardGet(@Nullable WelfareSignGetRewardDataVo signRewardData) {
        if (signRewardData != null && signRewardData.btnEnable) {
            take(PROTOCOL_CLAIM, new NetWriter().append("FullSign", 1));
        }
    }

    /** The days of the run, with their coins. */
    @Override
    public void onSignRewardsClick(View view, @Nullable ArrayList<WelfareSignRewardInfoVo> rewards) {
        if (rewards == null || rewards.isEmpty()) {
            return;
        }
        String[] lines = new String[rewards.size()];
        for (int i = 0; i < lines.length; i++) {
            WelfareSignRewardInfoVo day = rewards.get(i);
            lines[i] = getString(R.string.s8_sign_day_line, day.day, day.rewardNum,
                    day.signed ? getString(R.string.s8_sign_day_done) : "");
        }
        new AlertDialog.Builder(this).setTitle(R.string.s8_sign_rewards_title).setItems(lines, null).show();
    }

    @Override
    public void onCampaignTaskClick(View view, TaskVo taskVo, Campaign.CampaignInfo campaignInfo) {
        onTaskClick(view, taskVo);
    }

    @Override
    public void onLinkClick(View view, String link) {
        open(view, link);
    }

    /** Once the full run's reward can be taken, a pop-up offers it (once while the page is open). */
    @Override
    public void onFullSignLoaded(@Nullable WelfareFullSignRewardInfoVo fullSignRewardInfo) {
        if (fullSignRewardInfo == null || !fullSignRewardInfo.hasFinish || fullSignRewardInfo.hasGet || fullSignOffered) {
            return;
        }
        fullSignOffered = true;
        final WelfareSignGetRewardDataVo data = WelfareSignHelper.Companion.buildRewardData(fullSignRewardInfo);
        if (data == null) {
            return;
        }
        new AlertDialog.Builder(this).setTitle(data.title).setMessage(data.remark)
                .setPositiveButton(data.btnTitle, (dialog, which) -> onSignRewardGet(data)).show();
    }

    @Override
    public void onTaskReceive(View view, TaskVo taskVo) {
        onTaskClick(view, taskVo);
    }

    @Override
    public void onTaskAction(View view, TaskVo taskVo) {
        onTaskClick(view, taskVo);
    }
}
