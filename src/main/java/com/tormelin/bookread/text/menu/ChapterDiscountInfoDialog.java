/*
 * Shows a one-button dialog built from a discount value object passed in the fragment's arguments.
 * The static show method builds and shows it and stores today's date in preferences once it is
 * shown. onViewCreated then reads the data back to fill the title, content and confirm button.
 */
package com.tormelin.bookread.text.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.mainutil.TimeFormatUtil;
import com.tormelin.netprotocol.data.PopPriceDiscountVo;

import java.util.Calendar;

import prefs.PrefStore;
import textutils.StringUtils;

/**
 * The reader's chapter discount pop: the discount that a pay answer offers, once a day. Showing
 * it stores today's day under its name, which the reader's view model compares before offering
 * it again; the listener hears when it is closed.
 */
public class ChapterDiscountInfoDialog extends BaseDialogFragment {
    public static final String TAG = "ChapterDiscountInfoDialog";
    private static final String KEY_DATA = "discount";

    /**
     * Returns false without showing anything on a null activity or data; otherwise it returns what
     * showDialog reports, and only a shown dialog writes today's formatted date under TAG.
     */
    public static boolean show(FragmentActivity activity, PopPriceDiscountVo data, DismissListener listener) {
        if (activity == null || data == null) {
            return false;
        }
        ChapterDiscountInfoDialog dialog = new ChapterDiscountInfoDialog();
        Bundle args = new Bundle();
        // Passing the data as a serializable argument lets getData read it back after the system
        // recreates the fragment.
        args.putSerializable(KEY_DATA, data);
        dialog.setArguments(args);
        dialog.onDismissListener = listener;
        dialog.setWidthRatio(0.8F);
        boolean shown = showDialog(activity.getSupportFragmentManager(), dialog, TAG);
        if (shown) {
            PrefStore.getDefault().putString(TAG, TimeFormatUtil.DATE.formatter.format(Calendar.getInstance().getTime()));
        }
        return shown;
    }

    @Override
    public int getLayoutId() {
        return R.layout.w6_h5_offer_dialog;
    }

    @Override
    public void onViewCreated(View contentView) {
        PopPriceDiscountVo data = getData();
        TextView title = contentView.findViewById(R.id.offer_title);
        TextView content = contentView.findViewById(R.id.offer_content);
        TextView confirm = contentView.findViewById(R.id.offer_confirm);
        // The layout's cancel button is hidden, leaving confirm as the only button.
        contentView.findViewById(R.id.offer_cancel).setVisibility(View.GONE);
        title.setText(data == null ? null : data.title);
        content.setText(data == null ? null : data.content);
        // A missing or empty btnText falls back to the app's OK string.
        confirm.setText(data == null || StringUtils.isEmpty(data.btnText) ? getString(R.string.ok) : data.btnText);
        confirm.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Nullable
    private PopPriceDiscountVo getData() {
        Bundle args = getArguments();
        return args == null ? null : (PopPriceDiscountVo) args.getSerializable(KEY_DATA);
    }
}
