/*
 * Shows a rating dialog in which the user picks one to five stars and then either praises the app
 * or gives feedback. A score of 4 or 5 leads to the praise path, which runs the configured bonus
 * action or opens the app rating page. A lower score shows feedback tags and a text box, and at
 * least one of them must be filled before the score can be submitted. The current score and tag
 * choices live in the two adapters and in selectedTagIds, and each change calls updateStarUi or
 * refreshSubmitState to redraw the dialog. setEvaluateData has to run before the view exists,
 * because onViewCreated reads that data for the first tags, the analytics source and the bonus
 * setup. Submitting or skipping posts the score as command 10009, refreshing tags loads pages with
 * command 100081, and both callbacks hold the fragment only through a WeakReference.
 */
package com.tormelin.score;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tormelin.R;
import com.tormelin.analytics.AnalyticsParams;
import com.tormelin.analytics.Analytics;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.DataCallback;
import com.tormelin.common.ViewStyleUtils;
import com.tormelin.common.view.TextViewUtils;
import com.tormelin.ActivityHelper;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.frameutil.ActionUtils;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.frame.window.DialogWindow.ViewBinder;
import com.tormelin.mainutil.tutil.MainUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ViewCreatorUtils;
import com.tormelin.setting.SettingManager;
import com.tormelin.widgets.ColorUtils;
import com.tormelin.widgets.DrawableUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Full-width dialog fragment that the back key cannot cancel; it is also the click listener for
 * the send and skip buttons.
 */
public class AppScorePopupWindow extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated on the main looper, so its callbacks run on the UI thread and can
     * touch views directly. loadMoreTags and sendScore use it and must not run before the view is
     * created.
     */
    DataRequester protocolClient;

    @Override
    public int getLayoutId() {
        return R.layout.layout_app_score;
    }

    /**
     * When true, the theme follows the day or night setting and the send text is dimmed at night;
     * otherwise the light theme applied in bind stays.
     */
    private boolean useCustomBackground = false;

    /**
     * Built in the constructor, bound in onViewCreated and set to null in onDestroyView. That is
     * why nearly every method checks getViews() for null: a network or idle callback can arrive
     * after the view is gone.
     */
    private PopupViews views = null;

    //当前选中的标签id集合
    private HashSet<Long> selectedTagIds = new HashSet<>();

    /**
     * setCancelable(false) keeps the back key from closing the dialog, and building the views here
     * means getViews() is not null before onViewCreated.
     */
    public AppScorePopupWindow() {
        setCancelable(false);
        views = new PopupViews();
    }

    // 最近一次加载的标签分页数据
    private ProtocolData.Response100081 pageResponse;
    /**
     * Supplies the analytics source, the first tag list, hasRefresh and the extraBonus setup; it
     * may be null, and most paths check for that.
     */
    private ProtocolData.AppEvaluate_Response evaluateResponse;

    boolean visible = false;

    @Override
    public boolean isFullWidth() {
        return true;
    }

    private PopupViews getViews() {
        return views;
    }

    protected PopupViews createViews() {
        return new PopupViews();
    }

    /**
     * Must be called before the view is created, because onViewCreated reads both fields for
     * theming, the first tags and the exposure event.
     */
    public void setEvaluateData(ProtocolData.AppEvaluate_Response response, boolean useCustomBackground) {
        this.useCustomBackground = useCustomBackground;
        this.evaluateResponse = response;
    }

    @Override
    public void onViewCreated(View view) {
        if (getViews() == null) {
            return;
        }

        getViews().bind(view);

        // Without the custom background, the light theme already applied in bind stays as it is.
        if (useCustomBackground) {
            // 日夜间模式处理
            getViews().applyTheme(SettingManager.getInstance().isDayMode());
        }

        if (evaluateResponse != null) {
            Analytics.trackExposure(AnalyticsParams.build(70040000, "source", evaluateResponse.source), null);
        }

        // Callbacks are delivered on the main looper, so the pull callbacks below can update views
        // and dismiss without switching threads.
        protocolClient = new DataRequester(Looper.getMainLooper());
        // A touch on the outer view that falls outside the rootView card hides the keyboard. The
        // listener returns false, so the touch still reaches the click listener set below. getX
        // and getY are measured against rootView's parent, which matches the event coordinates
        // when that parent is contentView.
        getViews().contentView.setOnTouchListener(new View.OnTouchListener() {
            // Kept in the listener and reset on each touch, so no Rect is allocated per event.
            Rect bounds = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getViews() == null || getViews().rootView == null) {
                    return false;
                }
                bounds.set((int) getViews().rootView.getX(), (int) getViews().rootView.getY(), (int) (getViews().rootView.getX() + getViews().rootView.getWidth()), (int) (getViews().rootView.getY() + getViews().rootView.getHeight()));
                if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                    hideSoftInput();
                }
                return false;
            }
        });

        // onClick acts only on the send and skip ids, so a click on contentView stops after the
        // canClick check.
        getViews().contentView.setOnClickListener(this);
        getViews().sendButton.setOnClickListener(this);
        getViews().skipButton.setOnClickListener(this);
        // Stars use single selection: the current score is the first selected item, or 0 when none
        // is selected. Example: with score 2 selected, tapping star 5 selects 5, redraws all five
        // stars and calls updateStarUi(5, 2), which logs the change and switches to the praise
        // layout.
        getViews().starAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getViews() == null || getViews().rootView == null) {
                    return;
                }
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof Integer) {
                    Integer value = (Integer) tag;
                    List<Integer> selectItems = getViews().starAdapter.getSelectItems();
                    int score = 0;
                    if (selectItems.size() != 0) {
                        score = selectItems.get(0);
                    }
                    // Tapping the star that is already selected does nothing, so no duplicate
                    // analytics event is sent.
                    if (score == value) {
                        return;
                    } else {
                        getViews().starAdapter.setSelectItem(value);
                        // Every star's lit state depends on the selected value, not only the
                        // tapped star, so the whole list is redrawn.
                        getViews().starAdapter.notifyDataSetChanged();
                        updateStarUi(value, score);
                        refreshSubmitState();
                    }
                }
            }
        });
        // Toggles a feedback tag. isSelect is read before updateSelectState flips it, so the id
        // set moves the opposite way. Example: tapping unselected tag 12 gives isSelect false, so
        // 12 is added.
        getViews().tagAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof ProtocolData.EvaluateTag) {
                    ProtocolData.EvaluateTag tag2 = (ProtocolData.EvaluateTag) tag;
                    boolean isSelect = getViews().tagAdapter.getSelectItems().contains(tag2);
                    getViews().tagAdapter.updateSelectState(tag2);
                    if (isSelect) {
                        selectedTagIds.remove(tag2.id);
                    } else {
                        selectedTagIds.add(tag2.id);
                    }
                    ViewCreatorUtils.refreshRecycler(getViews().tagsView);
                    refreshSubmitState();

                    // The star score goes into the click event; it is 0 if no star is selected.
                    List<Integer> selectItems = getViews().starAdapter.getSelectItems();
                    int score = 0;
                    if (selectItems.size() != 0) {
                        score = selectItems.get(0);
                    }

                    if (evaluateResponse != null) {
                        Analytics.trackClick(AnalyticsParams.build(70070400, "source", evaluateResponse.source, "serial", String.valueOf(score), "type", String.valueOf(tag2.id)));
                    }
                }
            }
        });
        // The refresh icon sits on the first tag only, and only when showRefresh is set; tapping
        // it loads the next tag page.
        getViews().tagAdapter.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreTags();
            }
        });
        // Any text change recomputes the send color and whether the edit hint shows.
        getViews().editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitState();
            }
        });
        // When scrolling stops, the tags that came into view are logged on the next idle pass.
        getViews().tagsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    scheduleTagTrack();
            }
        });

        // 设起始时数据
        bindTags(evaluateResponse != null ? evaluateResponse.tagList : null);

        // Score 0 is outside 1 to 5, so this logs nothing and only sets the starting state:
        // default texts, with the tags, edit box, hint, bonus and send button hidden. This also
        // hides the tags that bindTags just made visible, until a low score is picked.
        updateStarUi(0, 0);
    }

    /**
     * A null or empty list hides the tag view and leaves the adapter data unchanged. A non-empty
     * list replaces the data and restores the selection by id. hasRefresh is always read from
     * evaluateResponse, which every caller has already checked for null.
     */
    private void bindTags(List<ProtocolData.EvaluateTag> evaluateTags) {
        if (getViews() == null) {
            return;
        }

        boolean isTagNotEmpty = evaluateTags != null && evaluateTags.size() > 0;

        // 标签
        getViews().tagsView.setVisibility(isTagNotEmpty ? View.VISIBLE : View.GONE);
        if (isTagNotEmpty) {
            getViews().tagAdapter.setShowRefresh(evaluateResponse.hasRefresh);

            // A new page brings new objects, so the selection is rebuilt by matching ids against
            // selectedTagIds.
            List<ProtocolData.EvaluateTag> selectItems = new ArrayList<>();
            getViews().tagAdapter.setDataArray(evaluateTags);
            for (ProtocolData.EvaluateTag item : evaluateTags) {
                if (selectedTagIds.contains(item.id)) {
                    selectItems.add(item);
                }
            }
            getViews().tagAdapter.setSelectItems(selectItems);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when MainUtils.canClick rejects this id with 800, before sending the click
        // to submit or skip.
        if (!MainUtils.canClick(v.getId(), 800))
            return;
        int id = v.getId();
        if (id == R.id.send) {
            submitScore();
        } else if (id == R.id.skip) {
            skipEvaluate();
        }
    }

    /**
     * Needs a selected star and an evaluateResponse. Scores of 4 or more leave tags and content
     * null, so only the score is sent. Lower scores need at least one tag or some text, and
     * otherwise return without a message; refreshSubmitState has already dimmed the button in that
     * case. The dialog stays open until the server answers OK.
     */
    private void submitScore() {
        if (getViews() == null) {
            return;
        }
        List<Integer> selectItems = getViews().starAdapter.getSelectItems();
        if (selectItems.size() == 0) {
            return;
        }
        List<ProtocolData.EvaluateTag> tags = null; // 选中的标签
        String content = null; // 用户输入的内容
        int score = selectItems.get(0); // 分数
        ProtocolData.AppEvaluate_Response response = evaluateResponse;
        if (response == null) {
            return;
        }

        // Here only the presence of extraBonus picks the bonus action, not btnStr. Example: score
        // 4 with extraBonus set runs its ndaction; score 3 with no tags and empty text returns at
        // the check below.
        if (score >= 4) {
            // 好评
            if (evaluateResponse.extraBonus != null) {
                ActionUtils.performAction(getViews().rootView, evaluateResponse.extraBonus.ndaction);
                Analytics.trackClick(AnalyticsParams.build(70060100, "source", evaluateResponse.source, "serial", String.valueOf(score)));
            } else {
                ActivityHelper.openAppRating(getActivity());
                Analytics.trackClick(AnalyticsParams.build(70050200, "source", evaluateResponse.source, "serial", String.valueOf(score)));
            }
        } else {
            // 差评
            tags = getViews().tagAdapter.getSelectItems();
            content = getViews().editText.getText().toString();
            if (tags.size() == 0 && StringUtil.isEmpty(content)) {
                return;
            }
            Analytics.trackClick(AnalyticsParams.build(70070200, "source", evaluateResponse.source, "serial", String.valueOf(score)));
        }
        sendScore(score, tags, content, false);
    }

    /**
     * With no response data, the dialog closes. With no star, the skip is logged and the dialog
     * closes without a request. Otherwise the score is sent with skip true, and the dialog closes
     * once the request succeeds or fails. For low scores, any chosen tags and text are sent as
     * well.
     */
    private void skipEvaluate() {
        if (getViews() == null) {
            return;
        }

        if (evaluateResponse == null) {
            dismiss();
            return;
        }

        List<Integer> selectItems = getViews().starAdapter.getSelectItems();
        if (selectItems.size() == 0) {
            Analytics.trackClick(AnalyticsParams.build(70040100, "source", evaluateResponse.source));
            dismiss();
            return;
        }

        int score = selectItems.get(0); // 分数
        ProtocolData.AppEvaluateExtraBonus extraBonus = evaluateResponse.extraBonus;

        boolean hasBonus = extraBonus != null && !StringUtil.isEmpty(extraBonus.btnStr);

        // 跳过事件埋点
        long event = 0;
        List<ProtocolData.EvaluateTag> tags = null;
        String content = null;
        // Picks the skip event from the score and the bonus. Example: score 5 with a non-empty
        // btnStr logs 70060200; score 2 logs 70070300.
        if (score >= 4) {
            // 好评
            if (hasBonus) {
                event = 70060200;
            } else {
                event = 70050300;
            }
        } else {
            // 差评
            tags = getViews().tagAdapter.getSelectItems();
            content = getViews().editText.getText().toString();
            event = 70070300;
        }

        Analytics.trackClick(AnalyticsParams.build(event, "source", evaluateResponse.source, "serial", String.valueOf(score)));

        sendScore(score, tags, content, true);
    }

    /**
     * getViews() may be null after the view is destroyed; the exception that follows is caught and
     * printed instead of being thrown.
     */
    private void hideSoftInput() {
        try {
            MainUtils.hideKeyboard(getViews().editText);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The first request sends only evaluateResponse.index. Later requests send the last page's
     * index, its pageIndex plus 1 and its pageSize; for example, pageIndex 1 and pageSize 6 give
     * pi=2 and ps=6. onFailure forwards to this callback's empty onError, so the current tags stay
     * on failure.
     */
    private void loadMoreTags() {
        if (evaluateResponse == null) {
            return;
        }

        if (getViews() == null)
            return;

        NetWriter netWriter = new NetWriter();
        if (pageResponse == null) {
            netWriter.append("index", evaluateResponse.index);
        } else {
            netWriter.append("index", pageResponse.index);
            netWriter.append("pi", pageResponse.pagination.pageIndex + 1);
            netWriter.append("ps", pageResponse.pagination.pageSize);
        }
        String url = netWriter.url(100081);
        // The pending request holds the fragment only weakly, so it does not keep a closed dialog
        // alive.
        WeakReference<AppScorePopupWindow> ref = new WeakReference<>(this);
        protocolClient.pull(Protocol.ACT, 100081, url, ProtocolData.Response100081.class, null, null, new DataCallback<ProtocolData.Response100081>() {

            @Override
            public void onFailure(int cmdId, int requestId, ResponseInfo responseInfo, Throwable tr) {
                onError(cmdId, requestId, responseInfo);
            }

            @Override
            public void onPulled(int cmdId, ProtocolData.Response100081 response, ResponseInfo responseInfo) {
                if (response == null) {
                    return;
                }

                AppScorePopupWindow dialogFragment = ref.get();
                if (dialogFragment == null) {
                    return;
                }

                // A result that is not OK shows the server message, and the current tags stay as
                // they are.
                if (response.resultState == NetReader.RESULT_OK) {
                    dialogFragment.onPageLoaded(response);
                } else {
                    ToastUtils.show(response.errMsg);
                }
            }

            @Override
            public void onRawData(String url, Object jsonObject) {

            }

            @Override
            public void onError(int cmdId, int requestId, ResponseInfo response) {

            }

        }, true);
    }

    /**
     * 在待机时追踪标签曝光事件
     */
    private void scheduleTagTrack() {
        // The IdleHandler runs when the main queue next goes idle, which is after newly bound tags
        // have been laid out, so the visible children are the ones counted.
        WeakReference<AppScorePopupWindow> ref = new WeakReference<>(this);
        MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                AppScorePopupWindow dialogFragment = ref.get();
                if (dialogFragment != null) {
                    dialogFragment.trackTagExposure();
                }
                // Returning false removes the handler after one run, so each call logs at most
                // once.
                return false;
            }
        };
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    /**
     * Builds one event per tag child currently attached to the list, keyed by tag id, and sends
     * them with a base event that has no type. Any exception in the loop is swallowed, and the
     * events gathered so far are still sent.
     */
    private void trackTagExposure() {
        if (getViews() == null || evaluateResponse == null) {
            return;
        }
        List<Integer> selectItems = getViews().starAdapter.getSelectItems();
        int score = 0;
        if (selectItems.size() == 0) {
        } else {
            score = selectItems.get(0);
        }
        String baseEvent = AnalyticsParams.build(70070400, "source", evaluateResponse.source, "serial", String.valueOf(score));
        List<String> events = new ArrayList<>();
        try {
            int childCount = getViews().tagsView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getViews().tagsView.getChildAt(i);
                int childAdapterPosition = getViews().tagsView.getChildAdapterPosition(child);
                ProtocolData.EvaluateTag item = getViews().tagAdapter.getItem(childAdapterPosition);
                if (item != null) {
                    String event = AnalyticsParams.build(70070400, "source", evaluateResponse.source, "serial", String.valueOf(score), "type", String.valueOf(item.id));
                    events.add(event);
                }
            }
        } catch (Throwable ex) {
        }
        Analytics.trackExposure(baseEvent, events);
    }

    /**
     * Does nothing until a star is chosen. The send text is white, or white at 0.87 alpha in
     * custom night mode. For scores under 4 with no tag and no text, a fixed dim color replaces
     * it. The edit hint shows while the score is under 4 and the text is empty; for example, score
     * 2 with one tag and no text gives white text and a visible hint.
     */
    private void refreshSubmitState() {
        if (getViews() == null) {
            return;
        }
        List<Integer> items = getViews().starAdapter.getSelectItems();
        if (items.size() == 0) {
            return;
        }

        int score = items.get(0);

        int submitTextColor = Color.WHITE;
        if (useCustomBackground && !SettingManager.getInstance().isDayMode()) {
            submitTextColor = ColorUtils.applyAlpha(submitTextColor, 0.87f); // 调整透明度
        }
        if (score < 4) {
            List<ProtocolData.EvaluateTag> tags = getViews().tagAdapter.getSelectItems();
            String content = getViews().editText.getText().toString();
            if (tags.size() == 0 && StringUtil.isEmpty(content)) {
                submitTextColor = Color.parseColor("#4dffffff");
            }
        }
        getViews().sendButton.setTextColor(submitTextColor);

        boolean showEditTip = score < 4 && StringUtil.isEmpty(getViews().editText.getText());
        getViews().editHintGroup.setVisibility(showEditTip ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the page so the next refresh asks for the following page, then rebinds the tags, logs
     * their exposure and refreshes the send state.
     */
    private void onPageLoaded(ProtocolData.Response100081 response) {
        if (response == null || response.resultState != NetReader.RESULT_OK) {
            return;
        }

        if (getViews() == null) {
            return;
        }

        pageResponse = response;

        bindTags(response.tagList);
        scheduleTagTrack();
        refreshSubmitState();
    }

    /**
     * The score is always sent. Content is added whenever it is not null, even if empty, and tag
     * ids are joined with commas, so ids 3, 8 and 15 become "3,8,15".
     */
    private void sendScore(int score, List<ProtocolData.EvaluateTag> evaluateTags, String content, boolean skip) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("score", score);
        if (content != null) {
            netWriter.append("content", content);
        }
        if (evaluateTags != null && evaluateTags.size() > 0) {
            StringBuilder builder = new StringBuilder();
            int size = evaluateTags.size();
            for (int i = 0; i < size; i++) {
                builder.append(evaluateTags.get(i).id);
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            netWriter.append("tagIds", builder.toString());
        }

        String url = netWriter.url(10009);
        WeakReference<AppScorePopupWindow> ref = new WeakReference<>(this);
        protocolClient.pull(Protocol.ACT, 10009, url, ProtocolData.BaseResponse.class, null, null, new DataCallback<ProtocolData.BaseResponse>() {
            @Override
            public void onFailure(int cmdId, int requestId, ResponseInfo responseInfo, Throwable tr) {
                onError(cmdId, requestId, responseInfo);
            }

            @Override
            public void onPulled(int cmdId, ProtocolData.BaseResponse response, ResponseInfo responseInfo) {
                AppScorePopupWindow dialogFragment = ref.get();
                if (dialogFragment == null) {
                    return;
                }

                // A skip closes the dialog on any reply, even a null one, before the result is
                // checked.
                if (skip) {
                    dialogFragment.dismiss();
                    return;
                }

                if (response == null) {
                    return;
                }

                // A submit closes the dialog only on OK. errMsg is shown whenever it is non-empty,
                // including on success.
                if (response.resultState == NetReader.RESULT_OK) {
                    dialogFragment.dismiss();
                }

                if (!StringUtil.isEmpty(response.errMsg)) {
                    ToastUtils.show(response.errMsg);
                }
            }

            @Override
            public void onRawData(String url, Object jsonObject) {

            }

            @Override
            public void onError(int cmdId, int requestId, ResponseInfo response) {
                AppScorePopupWindow dialogFragment = ref.get();
                if (dialogFragment == null) {
                    return;
                }

                // On error only a skip closes the dialog; a failed submit leaves it open so the
                // user can try again.
                if (skip) {
                    dialogFragment.dismiss();
                }
            }
        }, true);
    }

    /**
     * Resets the texts and sets every optional part to GONE, then fills in one layout: none for
     * score 0, praise for 4 or 5, feedback for 1 to 3. On the first pick (oldScore 0) it logs one
     * click. On a later change it logs the exposure of the new layout and a click chosen by the
     * old score's branch.
     */
    private void updateStarUi(int score, int oldScore) {
        if (getViews() == null) {
            return;
        }
        getViews().titleView.setText(R.string.fivestar_score_title);
        getViews().subTitleView.setText(R.string.fivestar_score_star_info);
        // Default subtitle; the branches below may replace it before it is applied at the end.
        String subTitle = ResourceUtil.getString(R.string.fivestar_score_star_info);

        getViews().sendButton.setText(R.string.fivestar_score_praise_button);

        int editVisibility = View.GONE;
        int tagVisibility = View.GONE;
        int editHintVisibility = View.GONE;
        int bonusVisibility = View.GONE;
        int submitVisibility = View.GONE;

        // 选择后事件埋点
        boolean updateStar = (score <= 5) && (score >= 1);
        if (updateStar) {
            if (oldScore > 0 && evaluateResponse != null) {
                // 非首次评分
                boolean hasBonus = evaluateResponse != null && evaluateResponse.extraBonus != null && !StringUtil.isEmpty(evaluateResponse.extraBonus.btnStr);
                Analytics.trackExposure(AnalyticsParams.build(score >= 4 ? (hasBonus ? 70060000 : 70050000) : 70070000, "source", evaluateResponse.source, "serial", String.valueOf(score)), null);
                Analytics.trackClick(AnalyticsParams.build(oldScore >= 4 ? 70050100 : 70070100, "source", evaluateResponse.source, "serial", String.valueOf(score)));
            } else {
                // Without response data, the event is sent without the source field.
                Analytics.trackClick(evaluateResponse == null ? AnalyticsParams.build(70040200, "serial", String.valueOf(score)) : AnalyticsParams.build(70040200, "source", evaluateResponse.source, "serial", String.valueOf(score)));
            }
        }
        if (updateStar && score >= 4) {
            // 好评
            // 隐藏键盘
            hideSoftInput();

            getViews().titleView.setText(R.string.fivestar_score_praise);
            subTitle = ResourceUtil.getString(R.string.fivestar_score_praise_subtitle);

            if (evaluateResponse != null) {
                // 好评个性化配置
                boolean hasBonus = evaluateResponse.extraBonus != null && !StringUtil.isEmpty(evaluateResponse.extraBonus.btnStr);
                // The bonus line needs both btnStr and coinStr; btnStr alone only relabels the
                // send button.
                boolean hasIncome = hasBonus && !StringUtil.isEmpty(evaluateResponse.extraBonus.coinStr);

                bonusVisibility = hasIncome ? View.VISIBLE : View.GONE;
                if (hasBonus) {
                    if (hasBonus) {
                        getViews().sendButton.setText(evaluateResponse.extraBonus.btnStr);
                    }
                    if (hasIncome) {
                        getViews().bonusText.setText(TextViewUtils.formatStyledText(getActivity(), evaluateResponse.extraBonus.coinStr, 0, 0, false, true));
                    }
                    // With a bonus, tips always replace the subtitle, and null or empty tips hide
                    // it at the end.
                    subTitle = evaluateResponse.extraBonus.tips;
                }
            }
        } else if (updateStar && score > 0) {
            // 差评
            scheduleTagTrack();

            getViews().sendButton.setText(R.string.fivestar_score_bad_feedback);
            getViews().titleView.setText(R.string.fivestar_score_bad);

            editVisibility = View.VISIBLE;
            tagVisibility = View.VISIBLE;
            editHintVisibility = View.VISIBLE;
        }

        if (updateStar) {
            // 选择星级后显示提交按钮, 选择前隐藏
            submitVisibility = View.VISIBLE;
        }

        // Each visibility is set only when it differs from the current one, so unchanged views are
        // not touched.
        if (editVisibility != getViews().editText.getVisibility()) {
            getViews().editText.setVisibility(editVisibility);
        }
        if (tagVisibility != getViews().tagsView.getVisibility()) {
            getViews().tagsView.setVisibility(tagVisibility);
        }
        if (editHintVisibility != getViews().editHintGroup.getVisibility()) {
            getViews().editHintGroup.setVisibility(editHintVisibility);
        }
        if (bonusVisibility != getViews().bonusText.getVisibility()) {
            getViews().bonusText.setVisibility(bonusVisibility);
        }
        if (submitVisibility != getViews().sendButton.getVisibility()) {
            getViews().sendButton.setVisibility(submitVisibility);
        }

        boolean hasSubTitle = !StringUtil.isEmpty(subTitle);
        getViews().subTitleView.setVisibility(hasSubTitle ? View.VISIBLE : View.GONE);
        if (hasSubTitle) {
            getViews().subTitleView.setText(subTitle);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no frame and uses the given theme.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // ADJUST_PAN moves the window so the text box stays visible above the keyboard. Together
        // with setCancelable(false), touches outside the dialog do not close it either.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that later callbacks find getViews() null and return early.
        views = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * bind must run before applyTheme, because applyTheme uses contentView, rootView, bonusText,
     * editText and both adapters, which bind assigns.
     */
    public static class PopupViews implements ViewBinder {
        StarAdapter starAdapter;
        private TagAdapter tagAdapter;
        private View rootView;
        private View contentView;
        private TextView titleView;
        private TextView subTitleView;
        private EditText editText;
        private RecyclerView tagsView;
        private RecyclerView starsView;
        private TextView bonusText;
        private View skipButton;
        private TextView sendButton;
        private View editHintGroup;

        @Override
        public void bind(View view) {
            // contentView is the view passed to bind; rootView, found below by id, is the card
            // inside it that the touch bounds check.
            this.contentView = view;
            Context context = contentView.getContext();

            titleView = (TextView) view.findViewById(R.id.title);
            subTitleView = (TextView) view.findViewById(R.id.sub_title);
            editHintGroup = view.findViewById(R.id.group_edit_hint);
            editText = (EditText) view.findViewById(R.id.edit);
            tagsView = (RecyclerView) view.findViewById(R.id.tags);
            tagAdapter = new TagAdapter(context);
            tagsView.setAdapter(tagAdapter);

            // Two horizontal rows that scroll sideways. Tag items are inflated without a parent,
            // so RecyclerView gives them these default params; wrap_content in both directions
            // lets each chip keep its own height instead of filling the row.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL) {
                @Override
                public LayoutParams generateDefaultLayoutParams() {
                    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
            };
            tagsView.setLayoutManager(layoutManager);

            starsView = (RecyclerView) view.findViewById(R.id.stars);
            starAdapter = new StarAdapter(context);
            // The data is fixed at 1 to 5, so a selected item's value is the score itself.
            starAdapter.setDataArray(new Integer[]{1, 2, 3, 4, 5});
            starsView.setAdapter(starAdapter);
            starsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

            starsView.addItemDecoration(new SimpleHGapItemDecorator(MainUtils.dipToPx(23f), MainUtils.dipToPx(20f), MainUtils.dipToPx(24f)));

            bonusText = (TextView) view.findViewById(R.id.bonus);
            skipButton = view.findViewById(R.id.skip);
            rootView = view.findViewById(R.id.root);
            sendButton = (TextView) view.findViewById(R.id.send);

            // Starts with the light theme; onViewCreated may apply the night theme afterwards.
            applyTheme(true);
        }

        /**
         * Rebuilds the backgrounds for the given theme. TagAdapter reads its flag only when it
         * creates holders, and StarAdapter reads its flag when it binds, so existing tag items
         * keep their old look.
         */
        public void applyTheme(boolean lightTheme) {
            Context context = contentView.getContext();

            rootView.setBackground(DrawableUtils.createShape(context, lightTheme ? 0xFF_ffffff : 0xFF_3b3b3b, 0, 0, MainUtils.dpToPx(20)));

            GradientDrawable background = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#ffc86a"), Color.parseColor("#fff38a")}, GradientDrawable.Orientation.TL_BR);
            int r = MainUtils.dpToPx(10);
            // The eight radii are x and y pairs for top-left, top-right, bottom-right and
            // bottom-left; the last pair is 0, so the bottom-left corner stays square.
            background.setCornerRadii(new float[]{r, r, r, r, r, r, 0, 0});
            bonusText.setBackground(background);

            GradientDrawable editBackground = DrawableUtils.createShape(context, lightTheme ? 0xFF_fafafa : 0xFF_313131, 0, 0, MainUtils.dpToPx(4));
            editText.setBackground(editBackground);

            TextViewUtils.applyButtonStyle(sendButton, lightTheme, MainUtils.dpToPx(20));
            ViewStyleUtils.applyTheme(contentView, lightTheme);

            tagAdapter.setLightTheme(lightTheme);
            starAdapter.setLightTheme(lightTheme);
        }
    }

    /**
     * Tag list whose refresh and theme flags are read when items are created or bound; the
     * selection itself is queried through getSelectItems and isSelected.
     */
    public static class TagAdapter extends AbsRecycleViewAdapter<ProtocolData.EvaluateTag, TagAdapter.TextViewHolder> {
        private boolean showRefresh = false;
        private boolean lightTheme;
        private View.OnClickListener refreshClickListener;

        public TagAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @androidx.annotation.NonNull
        @Override
        public TextViewHolder createAbsViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_app_score_tag, null);
            TextViewHolder textViewHolder = new TextViewHolder(view, this);
            // The listener is attached when a holder is created, so setRefreshClickListener has to
            // be called before any tag holder exists; onViewCreated sets it before bindTags.
            textViewHolder.refreshIcon.setOnClickListener(refreshClickListener);
            ViewStyleUtils.applyTheme(textViewHolder.itemView, lightTheme);
            return textViewHolder;
        }

        public void setLightTheme(boolean lightTheme) {
            this.lightTheme = lightTheme;
        }

        public void setRefreshClickListener(View.OnClickListener refreshClickListener) {
            this.refreshClickListener = refreshClickListener;
        }

        public void setShowRefresh(boolean showRefresh) {
            this.showRefresh = showRefresh;
        }

        public static class TextViewHolder extends TagAdapter.ViewHolder {
            public TextView tagName;
            public ImageView refreshIcon;

            private TagAdapter adapter;

            public TextViewHolder(View itemView, TagAdapter adapter) {
                super(itemView);
                this.adapter = adapter;
                Context context = itemView.getContext();

                tagName = (TextView) itemView.findViewById(R.id.tag_name);
                refreshIcon = (ImageView) itemView.findViewById(R.id.icon_refresh);

                // 按钮背景
                boolean lightTheme = adapter.lightTheme;
                // The theme is read once here, so a holder keeps the colors of the theme that was
                // active when it was created.
                GradientDrawable buttonNormalBackground = DrawableUtils.createShape(context, 0, !lightTheme ? Color.parseColor("#4d4d4d") : Color.parseColor("#ededed"), MainUtils.dpToPx(1), MainUtils.dpToPx(4));
                GradientDrawable buttonDownBackground = DrawableUtils.createShape(context, !lightTheme ? Color.parseColor("#0ddd377b") : Color.parseColor("#0dfb5a9c"), !lightTheme ? Color.parseColor("#dd377b") : Color.parseColor("#fb5a9c"), MainUtils.dpToPx(1), MainUtils.dpToPx(4));
                tagName.setBackground(DrawableUtils.createSelector(buttonNormalBackground, buttonDownBackground));
            }

            @Override
            public void bindData(ProtocolData.EvaluateTag cacheEntity, int position) {
                tagName.setText(cacheEntity.name);
                // The refresh icon appears only on position 0, and only when showRefresh is set.
                refreshIcon.setVisibility(position == 0 && adapter.showRefresh ? View.VISIBLE : View.GONE);
                boolean selected = this.adapter.isSelected(cacheEntity);
                tagName.setSelected(selected);
                tagName.setTextColor(this.adapter.lightTheme ? ResourceUtil.getColor(selected ? R.color.uniform_button_normal : R.color.uniform_text_21) : Color.parseColor(selected ? "#dd377b" : "#61ffffff"));
                // Stores per-tag analytics params on the view under the click-tracking key.
                tagName.setTag(R.id.style_click_track_position, AnalyticsParams.build(70070400, "type", String.valueOf(cacheEntity.id)));
            }
        }

        public static abstract class ViewHolder extends AbsRecycleViewHolder<ProtocolData.EvaluateTag> {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Five star images whose lit state comes from the single selected value.
     */
    public static class StarAdapter extends AbsRecycleViewAdapter<Integer, StarAdapter.ViewHolder> {
        private boolean lightTheme;

        public StarAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            Integer item = getItem(position);

            List<Integer> selectItems = getSelectItems();
            // Example: with 3 selected, stars 1 to 3 are lit and stars 4 and 5 are gray; with
            // nothing selected, all are gray.
            boolean isGray = selectItems.size() == 0 || item > selectItems.get(0);
            ((ImageView) holder.itemView).setImageResource(isGray ? R.drawable.score_star_off : (lightTheme ? R.drawable.score_star_on : R.drawable.score_star_on_night));
        }

        @NonNull
        @Override
        public ViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ImageView imageView = new ImageView(context);
            // Each star is a fixed 36 by 34 dp image with no inflated layout.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(MainUtils.dipToPx(36), MainUtils.dipToPx(34)));
            return new ViewHolder(imageView);
        }

        public void setLightTheme(boolean lightTheme) {
            this.lightTheme = lightTheme;
        }

        public class ViewHolder extends AbsRecycleViewHolder<Integer> {
            public ViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Empty because onBindViewHolder already sets the star image.
             */
            @Override
            public void bindData(Integer value, int position) {

            }
        }
    }
}
