/*
 * Dialog whose message is built from the unlockType and unlockExpireDays of a BuyChapterFromAd.
 * The constructor reads the day/night setting once and styles the card, title, message and action
 * button to match. The action button or the outer root closes it, and it never closes on its own.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.JustifyTextView;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.frame.window.BaseDialog;
import com.tormelin.frame.window.BaseWindow;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;

import dimenutil.DimenUtils;
import drawables.ColorUtils;
import drawableutil.DrawableUtils;
import resutil.ResourceUtils2;
import text.TextFormatter;
import uiutil.ActivityUtils;

public class ExpireChapterWindow extends BaseDialog<ExpireChapterWindow.ExpireViewHolder> implements View.OnClickListener {
	/**
	 * Captured once in the constructor, so a theme change while the dialog is open does not
	 * restyle it.
	 */
	public final boolean dayMode;

	public ExpireChapterWindow(Context context, ProtocolData.BuyChapterFromAd buyChapterFromAd) {
		super(context, null);
		dayMode = SettingManager.getInstance().isDayMode();
		final ExpireViewHolder viewHolder = getViewHolder();
		viewHolder.background
				.setBackground(DrawableUtils.createRoundDrawable(context, Color.parseColor(dayMode ? "#ffffff" : "#3b3b3b"),
				0,
				0,
				ActivityUtils.dp2px(8.0F)));

		viewHolder.title.setTextColor(dayMode ? ResourceUtils2.getColor(R.color.uniform_text_1) : ColorUtils.withAlpha(-1, 0.8F));
		int textColor = ResourceUtils2.getColor(R.color.uniform_text_2);
		viewHolder.message.setTextColor(dayMode ? textColor : Color.parseColor("#61ffffff"));

		ShapeUtils.setActionStyle(viewHolder.action, dayMode,
				DimenUtils.dpToPx(19.0F));
		viewHolder.background.setOnClickListener(this);
		viewHolder.root.setOnClickListener(this);
		viewHolder.action.setOnClickListener(this);

		// unlockType 0 selects chapter_expire_win_4, and any other value selects
		// chapter_expire_win_2. Either string is formatted with the expiry days, so 7 is passed as
		// "7".
		String err = TextFormatter.format(
				ResourceUtils2.getString(buyChapterFromAd.unlockType == 0 ?
						R.string.chapter_expire_win_4 : R.string.chapter_expire_win_2),
				String.valueOf(buyChapterFromAd.unlockExpireDays));
		viewHolder.message.setText(err);
	}

	@Override
	public View createContentView(Context context) {
		return View.inflate(context, R.layout.layout_chapter_pay_expire, null);
	}

	@Override
	public ExpireViewHolder createViewHolder() {
		return new ExpireViewHolder();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The background also has this listener, but its id matches neither branch, so taps on the
		// card itself do nothing.
		if (id == R.id.action || id == R.id.root) {
			dismiss();
		}
	}

	@Override
	public boolean canAutoDismiss() {
		return false;
	}

	public static final class ExpireViewHolder implements BaseWindow.ViewHolder {
		public View root;
		public TextView title;
		public JustifyTextView message;
		public TextView action;
		public View background;

		@Override
		public void bind(View view) {
			// Looks up the views by id in the inflated layout_chapter_pay_expire view; background
			// is the bg view.
			root = view.findViewById(R.id.root);
			title = view.findViewById(R.id.title);
			message = view.findViewById(R.id.message);
			action = view.findViewById(R.id.action);
			background = view.findViewById(R.id.bg);
		}

	}

}
