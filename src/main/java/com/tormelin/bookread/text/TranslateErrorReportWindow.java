/*
 * Dialog for reporting an error in a paragraph. The constructor fills a list of error types and
 * the original text, then wires cancel to close the dialog. It wires submit to send one POST
 * request with the chosen type, the paragraph's book, chapter and line position, the original text
 * and the typed comment. A waiting indicator covers the request, the reply is shown as a toast,
 * and a successful result also closes the dialog. The soft keyboard is hidden on cancel, on
 * success and on every dismissal.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.window.DialogWindow;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.setting.SettingManager;

import java.util.HashMap;
import java.util.List;

import dimenutil.DimenUtils;
import drawableutil.DrawableUtils;
import resutil.ResourceUtils2;
import utils.StringUtils;
import uiutil.ActivityUtils;

public class TranslateErrorReportWindow extends DialogWindow<TranslateErrorReportWindow.TranslateErrorViewHolder> {

    public TranslateErrorReportWindow(BaseActivity activity, TextParagraph paragraph, List<ProtocolData.ErrorType> errorList,String originText) {
        super(activity, null);

        // Mode 0 leaves both the soft input state and the adjustment unspecified, so the window
        // defaults decide keyboard behavior.
        getWindow().setSoftInputMode(0);

        getViewHolder().typeAdapter.setDataArray(errorList);
        // An empty originText falls back to the paragraph's own text, or to an empty string when
        // getInfo() is null.
        if (StringUtils.isEmpty(originText))
            originText = String.valueOf(paragraph.getInfo() == null ? "" : paragraph.getInfo().getText());
        getViewHolder().contentText.setText(originText);
        // A separate effectively final copy is needed because originText has been reassigned and
        // the anonymous submit listener can capture only final values.
        String finalOriginText = originText;
        getViewHolder().cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
            }
        });

        getViewHolder().submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = getViewHolder().comment.getText().toString().trim();
                // Only the first selected type is sent. With nothing selected, the click returns
                // before any request. The button only looks dimmed at alpha 0.5, so this check is
                // what stops an empty report.
                List<ProtocolData.ErrorType> errorList = getViewHolder().typeAdapter.getSelectItems();
                ProtocolData.ErrorType selectItem = null;
                if (errorList.size() > 0) {
                    selectItem = errorList.get(0);
                }
                if (selectItem == null)
                    return;

                activity.showWaiting(0);

                NetWriter writer = new NetWriter();
                writer.append("BookId", paragraph.chapter.bookId);
                writer.append("ChapterId", paragraph.chapter.getChapterId());
                // The index is sent one higher than stored, so chapterIndex 0 goes out as 1.
                writer.append("ChapterIndex", paragraph.chapter.chapterIndex + 1);
                writer.append("ErrorTypeId", selectItem.id);
                writer.append("ParagraphIndex", paragraph.lineIndex);
                // Ids and indexes travel in the URL for request 8101. The original text and the
                // feedback go in the POST body.
                String url = writer.url(8101);
                HashMap<String, String> params = new HashMap<>();
                params.put("OriginText", finalOriginText);
                params.put("FeedBack", feedback);

                HttpHelper.Builder httpBuilder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
                httpBuilder.responseClass = BaseResponse.class;
                httpBuilder.requestCode = 8101;
                httpBuilder.url = url;
                httpBuilder.params = params;
                httpBuilder.usePost = true;
                httpBuilder.callback = new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onPulled(@Nullable BaseResponse result) {
                        // The waiting indicator shown before execute() is hidden first on every
                        // reply path, including the error callback.
                        activity.hideWaiting();

                        // A null result ends silently, and the dialog stays open.
                        if (result == null)
                            return;

                        // resultState 10000 counts as success: the keyboard is hidden, errMsg or
                        // the default book_report_1 string is toasted, and the dialog closes. Any
                        // other state toasts errMsg and keeps the dialog open for another try.
                        if (10000 == result.resultState) {
                            hideKeyboard();
                            if (StringUtils.isEmpty(result.errMsg))
                                ToastUtil.show(ResourceUtils2.getString(R.string.book_report_1));
                            else
                                ToastUtil.show(result.errMsg);
                            dismiss();
                        } else {
                            ToastUtil.show(result.errMsg);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        activity.hideWaiting();

                        // Network failures show only the numeric code, and the dialog stays open.
                        ToastUtil.show("errorCode:" + errorCode);
                    }
                };
                httpBuilder.execute();
            }
        });
    }

    public final void hideKeyboard() {
        // Failures while hiding the keyboard are printed and ignored, so dismissal and submission
        // carry on.
        try {
            DimenUtils.hideSoftInput(getViewHolder().comment);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createContentView(Context context) {
        return View.inflate(context, R.layout.translate_error_report, null);
    }

    @Override
    public TranslateErrorViewHolder createViewHolder() {
        return new TranslateErrorViewHolder();
    }

    @Override
    public void onDismiss() {
        // Hides the keyboard on every dismissal, including ones that do not come from the cancel
        // or submit handlers.
        hideKeyboard();
        super.onDismiss();
    }


    /**
     * Binds and themes the report layout, choosing every color from the day/night setting read
     * once in bind. It owns the error type adapter that both the constructor and the submit
     * handler read.
     */
    public static class TranslateErrorViewHolder implements DialogWindow.ViewBinder {

        public TextView cancel;
        public View submit;
        public RecyclerView errorTypes;
        public TextView contentText;
        public EditText comment;
        public TranslateErrorTypeAdapter typeAdapter;
        public View background;

        @Override
        public void bind(View view) {
            background = view.findViewById(R.id.bg);
            float BtRaduis = DimenUtils.dpToPx(21.0f);
            Context context = view.getContext();
            boolean dayMode = SettingManager.getInstance().isDayMode();
            // The sheet background uses per-corner radii built from 21dp values, white in day mode
            // and dark at night.
            ViewCompat.setBackground(background, DrawableUtils.createCornerDrawable(context, Color.parseColor(dayMode ? "#ffffff" : "#1a1a1a"),0,0, DrawableUtils.cornerRadii(BtRaduis,BtRaduis,BtRaduis,BtRaduis,0,0,0,0)));
            contentText = view.findViewById(R.id.text);
            ViewCompat.setBackground(contentText, DrawableUtils.createRoundDrawable(context, Color.parseColor(dayMode ? "#f5f5f5" : "#242424"), 0, 0, ActivityUtils.dip2px(ApplicationInit.appContext, 11f)));
            // A scrolling movement method lets long original text scroll inside its view.
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentText.setTextColor(Color.parseColor(dayMode ? "#66333333" : "#cc999999"));
            TextView errorTitle = (TextView) view.findViewById(R.id.error_title);
            errorTitle.setTextColor(Color.parseColor(dayMode ? "#99333333" : "#595959"));
            errorTitle.setBackgroundColor(Color.parseColor(dayMode ? "#f5f5f5" : "#242424"));
            comment = view.findViewById(R.id.comment);

            // 消费长按，不弹出系统菜单
            comment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            ViewCompat.setBackground(comment, DrawableUtils.createRoundDrawable(context, Color.parseColor(dayMode ? "#f5f5f5" : "#99242424"), 0, 0, ActivityUtils.dip2px(ApplicationInit.appContext, 11f)));
            comment.setTextColor(Color.parseColor(dayMode ? "#333333" : "#999999"));
            comment.setHintTextColor(Color.parseColor(dayMode ? "#aa333333" : "#aa999999"));
            View line1 = view.findViewById(R.id.line1);
            View line2 = view.findViewById(R.id.line2);
            if(dayMode)
            {
                line1.setBackgroundColor(Color.parseColor("#e6e6e6"));
                line2.setBackgroundColor(Color.parseColor("#e6e6e6"));
            }
            else
            {
                line1.setBackgroundColor(Color.parseColor("#242424"));
                line2.setBackgroundColor(Color.parseColor("#242424"));
            }

            cancel = view.findViewById(R.id.cancel);
            // The cancel button is restyled only at night; in day mode it keeps the layout's own
            // look.
            if(!dayMode)
            {
                ViewCompat.setBackground(cancel, DrawableUtils.createRoundDrawable(context, Color.parseColor("#5c5c5c"), 0, 0, ActivityUtils.dip2px(ApplicationInit.appContext, 7f)));
                cancel.setTextColor(Color.parseColor("#64ffffff"));
            }
            submit = view.findViewById(R.id.submit);
            ViewCompat.setBackground(submit, DrawableUtils.createRoundDrawable(context, Color.parseColor("#3399ff"), 0, 0, ActivityUtils.dip2px(ApplicationInit.appContext, 7f)));
            // Submit starts half transparent and becomes opaque once a type is picked; its enabled
            // state is never changed here.
            submit.setAlpha(0.5f);

            errorTypes = view.findViewById(R.id.error_types);

            typeAdapter = new TranslateErrorTypeAdapter(context);

            // The default params use full width and wrapped height, so rows created without
            // explicit params span the list.
            errorTypes.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            });
            errorTypes.setAdapter(typeAdapter);

            typeAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row carries its ErrorType in the style_click_wrap_data tag. After the
                    // selection is stored, notifying the whole data set redraws every row with the
                    // new selection state.
                    ProtocolData.ErrorType errorType = (ProtocolData.ErrorType)view.getTag(R.id.style_click_wrap_data);
                    typeAdapter.setSelectItem(errorType);
                    typeAdapter.notifyDataSetChanged();
                    submit.setAlpha(1.0f);
                }
            });
        }
    }


}
