/*
 * Runs the bottom menu panel of the text reader: it binds the inflated layout, wires the click,
 * seek bar, percent dialog and style grid handlers, and sends each user action to the MenuListener
 * set through setListener. bindView must run first; it creates the binding, the exposure holder,
 * the animations and the grid adapter that the other methods expect. Reading progress is kept in
 * three scales: a percentage in MenuState and the jump dialog, that value times ten on the seek
 * bar, and the seek value divided by 1000 given to the listener. The reminder button is hidden at
 * once and shown again only after an asynchronous ReminderScheduler check returns true.
 */
package bookread.textmenu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import utils.StringUtils;

import app.reminder.ReminderScheduler;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import app.tracking.ViewVisibilityUtils;

import display.DimenUtils;
import drawableutil.DrawableUtils;
import uiutil.ActivityNavigator;
import uiutil.ActivityUtils;
import feature.FeatureFlags;
import resutil.ResourceUtils2;

import com.tormelin.ActivityLookup;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.TextViewerActivityBottomAdapter;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFileHelper;
import com.tormelin.bookread.text.menu.PanelAdaptationViewHolder;
import com.tormelin.bookshelf.BasePanel;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.ThemeDrawableUtils;
import com.tormelin.databinding.TextbrowserMenuBottomBinding;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.netprotocol.data.SeriesVo;
import com.tormelin.setting.SettingManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import widget.CustomDialog;

/**
 * 功能：TextViewer底部菜单面板<br/>
 **/
public class TextMenuPanel extends BasePanel<TextMenuPanel.MenuState> {

    /**
     * Receives every user action from the panel; the panel only reads and updates its own widgets
     * and leaves reading, seeking and shelf changes to this receiver.
     */
    public interface MenuListener {
        void onAudioClick();

        void onSkipToggle(boolean forward);

        void onSeekStart();

        void onProgressApplied(float percent);

        void onSeekStop(float percent);

        void onStyleSelected(TextViewerActivityBottomAdapter.ItemData itemData);

        void onAddShelfClick();

        void onRevoke();

        void onSeriesClick(SeriesVo seriesVo);
    }

    /**
     * Data the panel binds through bindState; progress is a percentage (0 to 100), and a null
     * chapterInfo counts as having no next chapter.
     */
    public static class MenuState {

        public TextOpenInfo chapterInfo;

        /**
         * Compared by reference in bindState, so the grid reloads and changes its column count
         * only when a different list object is passed in.
         */
        public List<TextViewerActivityBottomAdapter.ItemData> items = new ArrayList<>();

        public float progress;

        public String bookName;

        public boolean hasNextChapter() {
            return chapterInfo != null && chapterInfo.hasNextChapter;
        }
    }

    public TextbrowserMenuBottomBinding binding;
    public MenuListener listener;//受理者
    public TextViewerActivityBottomAdapter adapter;
    public PanelAdaptationViewHolder exposureHolder;

    public Animation showAnim = null;
    public Animation hideAnim = null;

    /**
     * Replaced by a new EditText each time the percent label is clicked; the watcher and
     * confirmPercentInput always act on the latest one.
     */
    public EditText percentInput = null; // 百分比进度值edittext
    public final TextWatcher percentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 判断是否合法，直到用户输入合法字符，否则删除
            if (s == null) {
                return;
            }
            if (StringUtils.isEmpty(s)) {
                return;
            }
            float value;
            try {
                value = Float.valueOf(s.toString());
            } catch (Exception e) {
                e.getMessage();
                return;
            }
            // 不合法，字符位数超过五位，或者值大于100，删除
            if ((value > 100) || (s.length() > 5)) {
                s.delete(s.length() - 1, s.length());
            }
            // 光标放到最后
            Editable editable = percentInput.getText();
            // Puts the cursor after the last character so typing keeps appending after a character
            // has been deleted.
            if (editable != null) {
                Selection.setSelection(editable, editable.toString().length());
            }
        }
    };
    public Dialog dialog = null;
    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            float percent = seekBar.getProgress() / 10.0f;
            binding.percentText.setText(percent + "0%");

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (binding == null) {
                return;
            }
            // Dragging opens the progress action panel; a skip click in clickListener hides it
            // again.
            if (binding.progressActionPanel.getVisibility() != View.VISIBLE) {
                binding.progressActionPanel.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onSeekStart();
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (listener != null) {
                // Turns the seek value into a fraction: a progress of 523 is reported as 0.523.
                listener.onSeekStop(seekBar.getProgress() / 1000.0f);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };
    public final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // When ActivityUtils.canClick refuses this view id with the 1000 value, the click is
            // only tracked and dropped; every exit from this method calls trackViewOnClick.
            if (!ActivityUtils.canClick(v.getId(), 1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (binding == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            switch (v.getId()) {
                case R.id.button_backwark:
                case R.id.button_forware:
                    if (binding.progressActionPanel.getVisibility() != View.GONE) {
                        binding.progressActionPanel.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        // Both skip buttons share this branch; true is passed only for the forward
                        // button.
                        listener.onSkipToggle(v.getId() == R.id.button_forware);
                    }
                    break;
                case R.id.button_revoke:
                    if (listener != null) {
                        listener.onRevoke();
                    }
                    break;
                case R.id.btn_reading_reminder:
                    // The reminder flow needs a BaseActivity to show the waiting indicator, so a
                    // view in any other activity is ignored.
                    Activity activity = ActivityLookup.findActivity(view);
                    if (!(activity instanceof BaseActivity)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ((BaseActivity) activity).showWaiting(1);
                    // The callback holds the activity only weakly and returns early if it is gone
                    // or invalid by the time the result arrives.
                    WeakReference<BaseActivity> activityPTR = new WeakReference<>(((BaseActivity) activity));

                    // Tracking on the reminder button is turned off here; setVisibleRef turns it
                    // back on when the button is shown again.
                    ViewVisibilityUtils.INSTANCE.setTracking(binding.btnReadingReminder, false);
                    ReminderScheduler.getInstance().addReminder((((BaseActivity) activity)), result -> {
                        BaseActivity baseActivityPTR = activityPTR.get();
                        if (ActivityUtils.isActivityInvalid(baseActivityPTR)) {
                            return;
                        }
                        baseActivityPTR.hideWaiting();
                        switch (result) {
                            // Result -2 shows the permission_toast message and -1 the not_calendar
                            // message; any other result counts as success, shows add_reminders and
                            // hides the reminder button.
                            case -2:
                                baseActivityPTR.showMessage(baseActivityPTR.getString(R.string.permission_toast));
                                break;
                            case -1:
                                baseActivityPTR.showMessage(baseActivityPTR.getString(R.string.not_calendar));
                                break;
                            default:
                                baseActivityPTR.showMessage(baseActivityPTR.getString(R.string.add_reminders));
                                updateHeaderVisibility(false);
                                break;
                        }
                    });

                    break;
                case R.id.add_shelf_bg_view: {
                    // The add-to-shelf view hides as soon as it is clicked, before the listener is
                    // told.
                    binding.addShelfBgView.setVisibility(View.GONE);

                    if (listener != null) {
                        listener.onAddShelfClick();
                    }
                    // A single DelayedTask is created lazily and reused, so cancelling it first
                    // drops any pending run and several quick clicks lead to one header sync 1500
                    // ms after the last one.
                    ActivityNavigator.cancel(binding.btnReadingReminder, delayedTask);
                    if (delayedTask == null) {
                        delayedTask = new DelayedTask() {
                            @Override
                            public void execute() {
                                syncStateFromChapter();
                            }
                        };
                    }
                    ActivityNavigator.postDelayed(binding.btnReadingReminder, delayedTask, 1500);
                    break;
                }
                case R.id.audio: {
                    // The chapter info for the tracking event is taken from the clicked view
                    // before the listener is called.
                    BookChapterInfo bookChapterInfo = ChapterFileHelper.getChapterInfo(v);
                    TrackingHelper.sendElementClickView(v, PayConstants.READ_AUDIO.code, bookChapterInfo, null);

                    if (listener != null) {
                        listener.onAudioClick();
                    }
                    break;
                }
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Read once when the panel is built; the audio button can only show if the feature flag is on
     * and the is_stories_product resource is false.
     */
    public final boolean audioEnabled = FeatureFlags.isAudioEnabled() && !ResourceUtils2.getBool(R.bool.is_stories_product);//是否有播放tts的入口
    public BookChapterInfo chapter;
    public SeriesVo series;
    public String seriesTag;
    public DelayedTask delayedTask;

    public TextMenuPanel(ViewStub viewStub) {
        super(viewStub, R.layout.textbrowser_menu_bottom);
    }

    private void onPanelChanged(boolean show) {

    }

    /**
     * 应用主题样式
     */
    @Override
    public void applyTheme() {
        if (binding == null) {
            return;
        }

        // The day or night choice comes from SettingManager at each call.
        boolean dayMode = SettingManager.getInstance().isDayMode();

        if (exposureHolder != null) {
            exposureHolder.updateTheme();
        }

        BackgroundUtils.applyBackground(view, dayMode);
        // The progress background uses a 5 dp corner radius and a colour picked by the current
        // mode.
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(view.getContext(), Color.parseColor(dayMode ? "#f9f9f9" : "#0cffffff"), 0, 0, DimenUtils.dipToPx(5));
        binding.progressBg.setBackground(drawable);
        binding.dayModeView.setVisibility(dayMode ? View.VISIBLE : View.GONE);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        binding.seekBar.setThumb(ThemeDrawableUtils.getDrawable("seekbar_thumb_text", 0, dayMode));
        Drawable progressDrawable = ResourceUtils2.getDrawable(dayMode ? R.drawable.seekbar_style_text_day
                : R.drawable.seekbar_style_text_night);
        binding.seekBar.setProgressDrawable(progressDrawable);

        // The percent label and the revoke button get separate colours and mirrored corner arrays
        // built from the same 20 dp radius.
        int normalColor = dayMode ? Color.parseColor("#fb5a9c") : Color.parseColor("#dd377b");
        float corner = ActivityUtils.dp2px(ApplicationInit.applicationContext, 20);
        float[] radii = DrawableUtils.cornerRadii(corner, corner, 0, 0, 0, 0, corner, corner);
        binding.percentText.setBackground(DrawableUtils.createCornerDrawable(view.getContext(), normalColor, 0, 0, radii));

        normalColor = dayMode ? Color.parseColor("#fd3993") : Color.parseColor("#ae225b");
        corner = ActivityUtils.dp2px(ApplicationInit.applicationContext, 20);
        radii = DrawableUtils.cornerRadii(0, 0, corner, corner, corner, corner, 0, 0);
        binding.buttonRevoke.setBackground(DrawableUtils.createCornerDrawable(view.getContext(), normalColor, 0, 0, radii));

        binding.audio.setImageResource(dayMode ? R.drawable.day_read_right_audio : R.drawable.night_read_right_audio);
    }

    public void updateAfterVisibility(boolean visibility) {
        // The argument is not read; a refresh happens only once a view exists.
        if (view == null) {
            return;
        }
        refresh();
    }

    @Override
    public void hideKeyboard() {
        if (percentInput != null)
            DimenUtils.hideKeyboard(percentInput);
    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismissDialog() {
        // The keyboard is hidden even when no dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (percentInput != null)
            DimenUtils.hideKeyboard(percentInput);
    }

    @Override
    public void bindState(View view, MenuState state) {
        if (binding == null) {
            return;
        }
        // The add-to-shelf view shows only for a named book with no next chapter, and the reminder
        // header is checked only for a named book that has one, so the two are never requested
        // together.
        binding.addShelfBgView.setVisibility(!StringUtils.isEmpty(state.bookName) && !state.hasNextChapter() ? View.VISIBLE : View.GONE);
        if (state.items != adapter.getData()) {
            binding.styleGrid.setNumColumns(state.items.size());
            adapter.setDataArray(state.items);
        }
        // A stored percentage of 52.34 becomes seek progress 523.
        binding.seekBar.setProgress(Math.round(state.progress * 10));
        updateHeaderVisibility(!StringUtils.isEmpty(state.bookName) && state.hasNextChapter());
        // Uses the chapter stored by onChapterChanged, not the chapterInfo in the state.
        updateAudioButton(chapter);

        binding.menuContent.setVisibility(View.VISIBLE);
    }

    public final void refreshSeriesView() {
        if (binding == null) {
            return;
        }
        BookChapterInfo chapterInfo = this.chapter;
        // Series data is passed only for a known, non-free chapter; a free or null chapter binds a
        // null series.
        SeriesVo series = chapterInfo != null && !chapterInfo.isFreeChapter() ? this.series : null;
        exposureHolder.bindData(new SeriesEntry(series, seriesTag));
        exposureHolder.expose();
    }

    public View getAudioButton() {
        if (binding == null) {
            return null;
        }
        // Returns null while the audio button is hidden, so callers get a view only when it is on
        // screen.
        return binding.audio.getVisibility() == View.VISIBLE ? binding.audio : null;
    }

    public GridView getGrid() {
        if (binding == null) {
            return null;
        }
        return binding.styleGrid;
    }

    public void hidePanel() {
        if (binding != null) {
            binding.addShelfBgView.setVisibility(View.GONE);
        }
        // Passing true hides the reminder button and starts a new asynchronous check that may show
        // it again.
        updateHeaderVisibility(true);
    }

    public void hideWithAnimation(boolean bUseDefaultAnim) {
        if (binding == null) {
            return;
        }

        if (view != null && view.getVisibility() != View.GONE) {
            // The hide animation is started first; the view is then set to GONE while it plays.
            if (bUseDefaultAnim) {
                view.startAnimation(hideAnim);
            }
            view.setVisibility(View.GONE);
        }

        // Closes the progress action panel too, so the next show does not reopen it.
        if (binding.progressActionPanel.getVisibility() != View.GONE) {
            binding.progressActionPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 描述：初始化列表。
     */
    public final void setupList() {
        // Must run before any state is bound, since bindState reads the adapter's data without a
        // null check.
        adapter = new TextViewerActivityBottomAdapter(view.getContext());
        binding.styleGrid.setAdapter(adapter);
        binding.styleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabled item views send nothing to the listener; the ItemData is read from the
                // view tag set by the adapter.
                if (!view.isEnabled()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Object o = view.getTag(R.id.style_click_wrap_data);
                if (o instanceof TextViewerActivityBottomAdapter.ItemData) {
                    TextViewerActivityBottomAdapter.ItemData data = (TextViewerActivityBottomAdapter.ItemData) o;
                    if (listener != null) {
                        listener.onStyleSelected(data);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
    }

    /**
     * 描述：初始化监听器。
     */
    public final void initListeners() {
        // 点击百分比弹出跳转对话框
        binding.percentText.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // 查找百分比对话框布局以及输入框，并获取进度百分比
                LayoutInflater inflate = LayoutInflater.from(TextMenuPanel.this.view.getContext());
                // Each click inflates a new layout and EditText and builds a new dialog, replacing
                // percentInput and dialog.
                View percentview = inflate.inflate(R.layout.jump_percent, null);
                percentInput = (EditText) percentview.findViewById(R.id.input_percent);
                String percent = binding.percentText.getText().toString();
                if (!TextUtils.isEmpty(percent)) {
                    // Removes the trailing "%" from the label to use as the hint, for example
                    // "52.30%" becomes "52.30".
                    int length = percent.length();
                    percent = percent.substring(0, length - 1);
                    percentInput.setHint(percent);
                }
                percentInput.setHintTextColor(TextMenuPanel.this.view.getContext().getResources().getColor(R.color.alpha_gray));
                percentInput.setSelection(0);
                Editable editable = percentInput.getText();
                if (editable != null) {
                    Selection.setSelection(editable, editable.toString().length());
                }
                percentInput.addTextChangedListener(percentWatcher);
                percentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // These editor actions only hide the keyboard and consume the event; the
                        // value is applied only by the dialog's confirm button.
                        if (actionId == EditorInfo.IME_ACTION_NEXT
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_NULL
                                || actionId == EditorInfo.IME_ACTION_GO) {
                            DimenUtils.hideKeyboard(percentInput);
                            return true;
                        }
                        return false;
                    }
                });
                final CustomDialog confirmDialog = new CustomDialog(TextMenuPanel.this.view.getContext(), R.string.jump, percentview,
                        R.string.cancel, R.string.common_btn_confirm, null) {
                    @Override
                    public void dismiss() {
                        // Closing the dialog by any path also hides the keyboard.
                        if (percentInput != null)
                            DimenUtils.hideKeyboard(percentInput);
                        super.dismiss();
                    }
                };

                confirmDialog.callback = new CustomDialog.DialogCallback() {

                    @Override
                    public void onCancel(int which) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(int which) {
                        confirmPercentInput();
                    }
                };
                dialog = confirmDialog;
                // The dialog is shown only while the context is still valid; the keyboard request
                // below is made either way.
                if (!ActivityUtils.isContextInvalid(TextMenuPanel.this.view.getContext())) {
                    dialog.show();
                }

                //延迟300毫秒显示键盘
                DimenUtils.showKeyboardDelayed(percentInput, 300);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 进度条
        binding.seekBar.setOnSeekBarChangeListener(seekListener);

        // 加载菜单动画

        hideAnim = AnimationUtils.loadAnimation(view.getContext(),R.anim.hide_anim);
        showAnim = AnimationUtils.loadAnimation(view.getContext(),R.anim.show_anim);

        // Both animations are set to 200 ms whatever durations the animation resources give.
        hideAnim.setDuration(200);
        showAnim.setDuration(200);
    }

    public final void confirmPercentInput() {
        if (binding == null) {
            return;
        }
        if (percentInput == null) {
            return;
        }
        String percentString = percentInput.getText().toString();
        float value;
        try {
            // Text that does not parse only hides the keyboard and leaves progress unchanged.
            value = Float.valueOf(percentString);
        } catch (Exception e) {
            DimenUtils.hideKeyboard(percentInput);
            return;
        }

        if ((value > 100) || (value < 0)) {
            return;
        }

        // For example "45.67" becomes round(456.7) = 457; if the seek bar already holds 457
        // nothing happens, otherwise the bar moves to 457 and the listener gets 0.457.
        int progress = Math.round(value * 10);
        if (progress == binding.seekBar.getProgress()) {
            return;
        }

        binding.seekBar.setProgress(progress);
        if (listener != null) {
            listener.onProgressApplied(progress / 1000.0f);
        }
    }


    public final void syncStateFromChapter() {
        // Run 1500 ms after an add-to-shelf click; a null state counts as having no next chapter,
        // which keeps the reminder button hidden.
        updateHeaderVisibility(state != null && state.hasNextChapter());
    }

    public final void updateHeaderVisibility(boolean visibility) {
        if (binding == null) {
            return;
        }
        // The button is hidden before the check so it stays hidden when the check returns false or
        // its result never arrives.
        binding.btnReadingReminder.setVisibility(View.GONE);

        if (!visibility) {
            return;
        }

        WeakReference<View> viewPTR = new WeakReference<>(binding.btnReadingReminder);
        // The check uses the application context and a weak reference to the button, so a late
        // result is skipped if the view is no longer valid.
        ReminderScheduler.getInstance().checkReminder(ApplicationInit.applicationContext, result -> setVisibleRef(viewPTR, result));
    }


    public static void setVisibleRef(WeakReference<View> viewPTR, boolean result) {
        View view = viewPTR.get();
        if (ActivityUtils.isViewInvalid(view)) {
            return;
        }
        // Tracking is turned on only when the button is shown.
        view.setVisibility(result ? View.VISIBLE : View.GONE);

        if (result) {
            ViewVisibilityUtils.INSTANCE.setTracking(view, true);
        }
    }

    public void setAudioEnabled(boolean enabled) {
        if (binding != null) {
            // Sets the revoke button: enabled and not selected when true, disabled and selected
            // when false.
            binding.buttonRevoke.setEnabled(enabled);
            binding.buttonRevoke.setSelected(!enabled);
        }
    }

    /**
     * 描述：设置菜单受理者。
     *
     * @param listener 菜单的受理者。
     */
    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(View view) {
        binding = TextbrowserMenuBottomBinding.bind(view);

        // All six buttons share clickListener, which switches on the view id.
        binding.buttonRevoke.setOnClickListener(clickListener);
        binding.buttonBackwark.setOnClickListener(clickListener);
        binding.buttonForware.setOnClickListener(clickListener);
        binding.addShelfBgView.setOnClickListener(clickListener);
        binding.btnReadingReminder.setOnClickListener(clickListener);
        binding.audio.setOnClickListener(clickListener);

        // Must exist before refreshSeriesView, which uses it without a null check.
        exposureHolder = new PanelAdaptationViewHolder(binding.panelAdaptation);

        // initListeners needs the binding and view, setupList must create the adapter before
        // refresh binds state, and refreshSeriesView needs the exposure holder, so this order
        // matters.
        initListeners();
        setupList();
        refresh();
        refreshSeriesView();
    }

    public void showWithState(MenuState state) {
        applyState(state);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            if (showAnim != null) {
                view.startAnimation(showAnim);
            }
        }
        // The audio exposure event is posted to the root view so it is sent after the panel has
        // been made visible.
        ActivityNavigator.post(binding.root, () -> {
            BookChapterInfo mPagerInfo = ChapterFileHelper.getChapterInfo(binding.root);
            TrackingHelper.sendElementExpose(binding.audio, PayConstants.READ_AUDIO.code, mPagerInfo);
        });
    }

    public final void updateAudioButton(BookChapterInfo chapterInfo) {
        if (binding == null) {
            return;
        }
        // A null chapter counts as not free.
        binding.audio.setVisibility(audioEnabled && (chapterInfo == null || !chapterInfo.isFreeChapter()) ? View.VISIBLE : View.GONE);
    }

    public void onChapterChanged(BookChapterInfo chapterInfo) {
        // The chapter is stored before the null check, so a null argument clears it and later
        // series and audio updates treat it as unknown.
        chapter = chapterInfo;
        if (chapterInfo == null) {
            return;
        }

        if (binding == null) {
            return;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Seeking is disabled for free chapters and for pending chapters.
        binding.seekBar.setEnabled(!chapterInfo.isFreeChapter() && !chapterInfo.isPendingChapter());
        MenuState menuState = getState();
        // Sets the reminder button straight from the state and chapter, without the asynchronous
        // ReminderScheduler check.
        binding.btnReadingReminder.setVisibility(menuState.hasNextChapter() && !chapterInfo.isPendingChapter() ? View.VISIBLE : View.GONE);
        updateAudioButton(chapterInfo);
        refreshSeriesView();
    }

    public void setProgressValue(float value) {
        // The value is a percentage, so 52.3 sets seek progress 523 and writes "52.3" into an open
        // dialog's input, which runs percentWatcher on the new text.
        binding.seekBar.setProgress(Math.round(value * 10));

        if (percentInput != null) {
            percentInput.setText("" + value);
        }
    }

    /** The reader changed between day and night: the panel takes the look the settings now give. */
    public void setNightMode(boolean isEnable) {
        applyTheme();
    }

    /** A comment count changed in the menu items: the grid shows them again. */
    public void refreshComment() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSeriesInfo(SeriesVo seriesVo, String tag) {
        series = seriesVo;
        seriesTag = tag;
        // The series shows only for a non-free chapter, as chosen in refreshSeriesView.
        refreshSeriesView();
    }
}
