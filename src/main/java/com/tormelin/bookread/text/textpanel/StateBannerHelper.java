package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.view.Pad;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.setting.SettingContent;
import com.tormelin.utilfile.canvas.PaintUtils;

/**
 * 状态栏与进度栏横幅绘制工具类。
 *
 * <h3>两种绘制模式</h3>
 * <ul>
 *   <li><b>居中模式</b>：图标 + 文字 + 尾部图标整体水平居中，垂直居中于栏高中央</li>
 *   <li><b>右对齐模式</b>：文字紧邻右侧横幅之左，垂直居中</li>
 * </ul>
 *
 * @see DisplayInfoHelper
 */
public class StateBannerHelper {

	/**
	 * 在区域右侧绘制带进度填充的横幅及其文字，区域高度取阅读详情栏高度。
	 *
	 * @param canvas       绘制目标，为 {@code null} 时直接返回
	 * @param paint        画笔
	 * @param progress     进度值 (0.0–1.0)
	 * @param detailText   进度文字内容
	 * @param padding      区域内边距（left/top/right/bottom），为 {@code null} 时使用 0
	 * @param clipWidth    区域宽度
	 * @param yOffset      垂直方向偏移
	 *
	 */
	public static void drawStateBanner(Canvas canvas, Paint paint, float progress, String detailText,
									   Pad padding, int clipWidth, int yOffset) {
		// Drawing is skipped entirely when there is no canvas or paint.
		if (canvas == null || paint == null) return;

		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 20.6 becomes 21. This
		// reads the dimension directly, so unlike getReadDetailHeight it ignores the status-bar
		// setting.
		int readDetailHeight = (int) (ApplicationInit.context.getResources()
				.getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);

		// The 17 and 9 values are the banner width and height. measureBannerWidth repeats the 17,
		// so change both together.
		drawStateBannerAt(canvas, paint, clipWidth, readDetailHeight,
				padding, Utils.applyDimension(1, 17f), Utils.applyDimension(1, 9f),
				progress, detailText, yOffset);
	}

	/**
	 * 在指定区域内绘制带进度条边框的横幅。
	 *
	 * <h3>绘制内容</h3>
	 * <ol>
	 *   <li>横幅：右侧凸起与上下左右四条 1dp 边框</li>
	 *   <li>文字：在横幅右侧 2dp 处绘制</li>
	 *   <li>进度填充色块：在横幅内按 progress 比例填充</li>
	 * </ol>
	 *
	 * @param canvas               画布
	 * @param paint                画笔
	 * @param clipWidth            区域宽度
	 * @param readDetailHeight     区域高度
	 * @param padding              区域内边距
	 * @param totalIconWidth       横幅宽度
	 * @param totalIconHeight      横幅高度
	 * @param progress             进度值 (0.0–1.0)
	 * @param text                 进度文字
	 * @param topOffset 垂直方向偏移
	 * @see #drawStateBanner(Canvas, Paint, float, String, Pad, int, int)
	 */
	public static void drawStateBannerAt(Canvas canvas, Paint paint,
										 int clipWidth, int readDetailHeight, Pad padding,
										 float totalIconWidth, float totalIconHeight,
										 float progress, String text, int topOffset) {
		if (canvas == null || paint == null) return;

		// 重置为左对齐，使 measureText 与 drawText 使用同一对齐方式
		paint.setTextAlign(Paint.Align.LEFT);

		// A null padding counts as 0 on every side.
		int padTop = padding != null ? padding.top : 0;
		int padRight = padding != null ? padding.right : 0;
		int padBottom = padding != null ? padding.bottom : 0;

		// Empty text measures 0, which drops the 2.8dp gap and the leftward shift below.
		float textWidth = paint.measureText(text);

		// 有文字时横幅右侧留 2.8dp，无文字时为 0
		float pad2 = textWidth > 0 ? Utils.dipToPx(2.8f) : 0;
		// This is the banner's left edge before the shift by textWidth. For example, 1080 - 51 -
		// 8.4 - 30 = 990.6.
		float startX = clipWidth - totalIconWidth - pad2 - padRight;
		// Centres the banner inside the band left after padding. For example, height 60, padding
		// 6/6 and banner 27 give (60 - 12 - 27) / 2 + 6 = 16.5, before topOffset.
		float startY = (readDetailHeight - padTop - padBottom - totalIconHeight) / 2.0f + padTop + topOffset;

		float bg = Utils.applyDimension(1, 1f);
		float pr = Utils.applyDimension(1, 4f);
		float fillPadLeft = Utils.applyDimension(1, 1.5f);
		float fillPadTop = Utils.applyDimension(1, 1.5f);
		// The right inset is 1dp larger than the left so that a full fill stops short of the right
		// border, which is drawn one border width inside contentRight.
		float fillPadRight = Utils.applyDimension(1, 2.5f);
		float fillPadBottom = Utils.applyDimension(1, 1.5f);

		// 横幅整体左移 textWidth，为右侧文字留出位置
		float borderTop = startY + Utils.dipToPx(2f);
		float contentLeft = startX;
		float contentRight = contentLeft + totalIconWidth;
		float contentBottom = borderTop + totalIconHeight;
		float rightTabX = contentRight - bg;


		// The tab spans from textLeft to tabLeft, one border width wide, sitting just right of the
		// right border. Despite its name, tabLeft is the tab's right edge.
		float textLeft = rightTabX - textWidth;
		// Centres the tab of height pr on the banner. For example, (27 - 12) / 2 = 7.5 below
		// borderTop.
		float centerTop = (totalIconHeight - pr) / 2.0f + borderTop;
		float tabLeft = rightTabX + bg - textWidth;

		// 右侧凸起（垂直居中）
		canvas.drawRect(textLeft,
				centerTop, tabLeft, centerTop + pr, paint);

		// 左边框
		canvas.drawRect(contentLeft - textWidth, borderTop, contentLeft + bg - textWidth, contentBottom, paint);

		// 上边框
		canvas.drawRect(contentLeft - textWidth, borderTop, textLeft, borderTop + bg, paint);
		// 右边框
		canvas.drawRect(contentRight - 2 * bg - textWidth, borderTop, contentRight - 2 * bg + bg - textWidth, contentBottom, paint);
		// 下边框
		canvas.drawRect(contentLeft - textWidth, contentBottom - bg, textLeft, contentBottom - bg + bg, paint);

		// 进度填充色块（边框内向内收缩 fillPadding）
		float progressLeft = contentLeft + fillPadLeft;
		float progressTop = borderTop + fillPadTop;
		// Only the width scales with progress: 0 gives an empty fill. Progress is used as given,
		// so callers keep it within 0..1 or the fill runs past the border. For example, (51 - 4.5
		// - 7.5) * 0.5 = 19.5px.
		float progressRight = progressLeft + (totalIconWidth - fillPadLeft - fillPadRight) * progress;
		float progressBottom = progressTop + (totalIconHeight - fillPadTop - fillPadBottom);

		// The shift is applied after the width is computed so that the fill moves with the
		// borders, which were all drawn shifted by textWidth.
		progressLeft -= textWidth;
		progressRight -= textWidth;
		// 绘制文字
		float textDrawX = tabLeft + com.tormelin.frame.Utils.dpToPx(ApplicationInit.context, 2f);
		canvas.drawText(text, textDrawX, progressBottom + com.tormelin.frame.Utils.dpToPx(ApplicationInit.context, 1f), paint);
		canvas.drawRect(progressLeft, progressTop, progressRight, progressBottom, paint);
	}

	/**
	 * 在左内边距处绘制垂直居中的文字。
	 *
	 * @param canvas     绘制目标，为 {@code null} 时直接返回
	 * @param paint      画笔
	 * @param clipWidth  区域宽度
	 * @param clipHeight 区域高度
	 * @param padding    区域内边距，为 {@code null} 时使用 0
	 * @param text       文字内容
	 * @param yOffset    垂直方向偏移，正值下移、负值上移
	 */
	public static void drawCenteredText(Canvas canvas, Paint paint, int clipWidth, int clipHeight, Pad padding,
										String text, int yOffset) {
		if (canvas == null || paint == null) return;

		// 重置为左对齐，使 measureText 与 drawText 使用同一对齐方式
		paint.setTextAlign(Paint.Align.LEFT);
		int padLeft = padding != null ? padding.left : 0;
		int padTop = padding != null ? padding.top : 0;
		int padBottom = padding != null ? padding.bottom : 0;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float offsetY = -metrics.ascent;
		// The baseline is placed so that the ascent box is centred in the padded band; descent is
		// not counted. For example, height 60, padding 6/6 and ascent -30 give (48 - 30) / 2 + 30
		// + 6 = 45.
		canvas.drawText(text, padLeft, (clipHeight - padTop - padBottom - offsetY) / 2.0f + offsetY - metrics.leading + padTop + yOffset, paint);
	}


	/**
	 * 以阅读详情栏高度为区域高度绘制文字。
	 *
	 * @param canvas    绘制目标，为 {@code null} 时直接返回
	 * @param paint     画笔
	 * @param text      文字内容
	 * @param padding   区域内边距
	 * @param clipWidth 区域宽度
	 * @param offsetY   垂直方向偏移
	 */
	public static void drawCenteredTextDefault(Canvas canvas, Paint paint, String text,
											   Pad padding, int clipWidth, int offsetY) {
		if (canvas == null || paint == null) return;
		// Uses the raw dimension rounded as in drawStateBanner, not getReadDetailHeight, so a
		// hidden status bar does not change the height.
		int clipHeight = (int) (ApplicationInit.context.getResources()
				.getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
		drawCenteredText(canvas, paint, clipWidth, clipHeight, padding, text, offsetY);
	}

	/**
	 * 绘制可选图标 + 文字 + 可选尾部图标：
	 * <ol>
	 *   <li>三者整体水平居中，各自垂直居中</li>
	 *   <li>图标与文字之间间距 3dp</li>
	 *   <li>文字最大宽度 202dp，超出时裁剪</li>
	 * </ol>
	 *
	 * @param canvas    绘制目标，为 {@code null} 时直接返回
	 * @param paint     画笔
	 * @param detailText 文字内容，为空时直接返回
	 * @param bmpPng    文字前的图标，可为 {@code null}
	 * @param padding   区域内边距
	 * @param clipWidth 区域宽度
	 * @param topOffset 垂直方向偏移
	 */
	public static void drawTextWithIcon(Canvas canvas, Paint paint,
										 String detailText, Bitmap bmpPng,
										 Pad padding, int clipWidth, int topOffset) {
		// With empty text neither icon is drawn either.
		if (canvas == null || paint == null || TextUtils.isEmpty(detailText)) return;

		int padTop = padding == null ? 0 : padding.top;
		int padBottom = padding == null ? 0 : padding.bottom;

		// This can be 0 when the status bar is hidden. The vertical positions below are then
		// derived from the padding and offset alone.
		int readDetailHeight = getReadDetailHeight();

		// The text is ellipsized to 202dp before measuring, so totalWidth matches the string
		// actually drawn.
		String displayText = PaintUtils.INSTANCE.ellipsize(paint, detailText, Utils.dipToPx(202f));
		float textWidth = paint.measureText(displayText);

		float pngWidth = bmpPng == null ? 0 : bmpPng.getWidth();
		float pngHeight = bmpPng == null ? 0 : bmpPng.getHeight();

		Bitmap kdBmp = DisplayInfoHelper.getInstance().getTailBitmap();
		float kdWidth = kdBmp == null ? 0 : kdBmp.getWidth();
		float kdHeight = kdBmp == null ? 0 : kdBmp.getHeight();

		// 图标和文字间距(左右各 3dp)：
		float gap =  bmpPng == null ? 0 : Utils.dipToPx(3);
		// Each 3dp gap exists only when its icon exists, so a missing icon adds no width at all.
		float gap2 =  kdBmp == null ? 0 : Utils.dipToPx(3);

		float totalWidth = pngWidth + gap + textWidth + gap2 + kdWidth;
		// Centres the whole group. For example, 36 + 9 + 300 + 9 + 30 = 384, so offsetX = 540 -
		// 192 = 348.
		float offsetX = clipWidth / 2f - totalWidth / 2;

		float offsetY;
		// 绘制图标（垂直居中）
		if (bmpPng != null) {
			// The alpha is set on the caller's paint and left changed. The text step resets it to
			// 230, and the tail icon inherits that value.
			paint.setAlpha(SettingContent.getInstance().isDayMode() ? 230 : 115);
			offsetY = (readDetailHeight - padTop - padBottom - pngHeight) / 2f
					+ padTop + topOffset;
			// The icon is nudged 1dp down from exact centring; the tail icon below is nudged 2dp.
			canvas.drawBitmap(bmpPng, offsetX, Utils.dipToPx(1) + offsetY, paint);
		}

		// 绘制文字（垂直居中）
		paint.setAlpha(230);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float textHeight = -metrics.ascent;

		// Uses the same baseline rule as drawCenteredText.
		float offsetY2 = (readDetailHeight - padTop - padBottom - textHeight) / 2f
				+ textHeight - metrics.leading + padTop + topOffset;
		canvas.drawText(displayText, offsetX + pngWidth + gap, offsetY2, paint);


		// 绘制文末图标
		if (kdBmp != null) {
			offsetY = (readDetailHeight - padTop - padBottom - kdHeight) / 2f
					+ padTop + topOffset;
			canvas.drawBitmap(kdBmp, offsetX + pngWidth + gap + textWidth + gap2, Utils.dipToPx(2) + offsetY, paint);
		}
	}

	/**
	 * 绘制紧邻右侧横幅之左的文字，垂直居中。
	 *
	 * <p>
	 * 横幅宽度由 {@link #measureBannerWidth(Paint, String)} 计算，
	 * 文字 x = clipWidth - padRight - 文字宽度 - 横幅宽度 - 3dp。
	 * </p>
	 *
	 * @param canvas      绘制目标，为 {@code null} 时直接返回
	 * @param paint       画笔
	 * @param clipHeight  区域高度
	 * @param clipWidth   区域宽度
	 * @param padding     区域内边距，为 {@code null} 时使用 0
	 * @param detailText  左侧文字内容
	 * @param bannerText 右侧横幅文字
	 * @param offsetY     垂直方向偏移
	 */
	public static void drawRightAlignedText(Canvas canvas, Paint paint, int clipHeight, int clipWidth,
											Pad padding, String detailText,
											String bannerText, int offsetY) {
		if (canvas == null || paint == null) return;
		// 重置为左对齐，使 measureText 与 drawText 使用同一对齐方式
		paint.setTextAlign(Paint.Align.LEFT);

		int padTop = padding != null ? padding.top : 0;
		int padBottom = padding != null ? padding.bottom : 0;

		// Must equal the extent drawStateBannerAt covers, from the banner's shifted left edge to
		// the right padding, so the text ends 3dp before the banner.
		float rightTabWidth = measureBannerWidth(paint, bannerText); // 右边横幅宽度
		float detailTextWidth = paint.measureText(detailText);

		int padRight = padding != null ? padding.right : 0;

		// Not clamped, so wide text gives a negative x. For example, 1080 - 30 - 200 - 119.4 - 9 =
		// 721.6.
		float available = clipWidth - padRight - detailTextWidth - rightTabWidth - Utils.dipToPx(3); // 文字与横幅间距 3dp
		float offsetX = available;

		Paint.FontMetrics metrics = paint.getFontMetrics();
		float textHeight = -metrics.ascent;
		float offsetY2 = (clipHeight - padTop - padBottom - textHeight) / 2f
				+ textHeight - metrics.leading + padTop + offsetY;
		canvas.drawText(detailText, offsetX, offsetY2, paint);
	}

	/**
	 * 以阅读详情栏高度为区域高度，绘制紧邻右侧横幅的文字。
	 *
	 * @param canvas    绘制目标，为 {@code null} 时直接返回
	 * @param paint     画笔
	 * @param padding   区域内边距
	 * @param detailText 左侧文字内容
	 * @param bannerText 横幅文字内容
	 * @param clipWidth 区域总宽度
	 * @param offsetY   垂直偏移量
	 */
	public static void drawRightAlignedTextDefault(Canvas canvas, Paint paint, Pad padding,
												   String detailText, String bannerText,
												   int clipWidth, int offsetY) {
		if (canvas == null || paint == null) return;
		int clipHeight = getReadDetailHeight();

		drawRightAlignedText(canvas, paint, clipHeight, clipWidth, padding, detailText,
				bannerText, offsetY);
	}

	/**
	 * 计算横幅及其文字所需的总宽度。
	 *
	 * @param paint      画笔（用于测量 bannerText 宽度）
	 * @param bannerText 文字内容
	 * @return 横幅宽度 + 文字宽度 + 文字间距
	 */
	public static float measureBannerWidth(Paint paint, String bannerText) {
		float totalIconWidth = com.tormelin.mainutil.tutil.Utils.applyDimension(1, 17f);
		float bannerWidth = paint.measureText(bannerText);
		// 无文字时不预留间距
		float gapWidth = bannerWidth > 0 ? Utils.dipToPx(2.8f) : 0;
		// 17dp banner + text + 2.8dp gap, mirroring startX and the textWidth shift in
		// drawStateBannerAt.
		float totalWidth = totalIconWidth + bannerWidth + gapWidth;
		return totalWidth;
	}


	/**
	 * 获取阅读详情栏高度。
	 *
	 * @return 高度像素值（出错时返回 0）
	 */
	public static final int getReadDetailHeight() {
		int realReadDetailHeight = 0;
		try {
			// Full height only when the status bar shows. With the bar hidden, mode 1 keeps a 2dp
			// strip and any other mode gets 0.
			if (SettingContent.getInstance().isShowStatusBar()) {
				realReadDetailHeight = (int) (ApplicationInit.context.getResources()
						.getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
			} else if (SettingContent.getInstance().pageRenderMode == 1) {
				realReadDetailHeight = com.tormelin.mainutil.tutil.Utils.dipToPxInt(2f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return realReadDetailHeight;
	}

	/**
	 * 计算面板高度：上下边距 + max(文字高度, iconWidth)。
	 *
	 * @param heightMeasureSpec 测量规格
	 * @param paint            画笔
	 * @param padding          区域内边距
	 * @param iconWidth        横幅图标尺寸
	 * @return 测量后的面板高度（0 当 paint 为 null）
	 */
	public static int measureBannerHeight(int heightMeasureSpec,
										  Paint paint, Pad padding,
										  float iconWidth) {
		if (paint == null) return 0;
		final int mode = View.MeasureSpec.getMode(heightMeasureSpec);
		final int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int size;
		// EXACTLY returns the spec size unchanged, AT_MOST caps the computed height, and
		// UNSPECIFIED leaves it uncapped.
		if (mode == View.MeasureSpec.EXACTLY) {
			size = specSize;
		} else {
			int padTop = padding != null ? padding.top : 0;
			int padBottom = padding != null ? padding.bottom : 0;

			Paint.FontMetrics metrics = paint.getFontMetrics();
			float textHeight = metrics.bottom - metrics.top;

			float iconTotalHeight = iconWidth;
			// iconWidth is compared as a height. For example, padding 6 + 6 plus max(27, 40.3)
			// rounded to 40 gives 52.
			size = padTop + padBottom + (int) ((iconTotalHeight > textHeight ? iconTotalHeight : textHeight) + 0.5f);
			if (mode == View.MeasureSpec.AT_MOST) {
				size = Math.min(size, specSize);
			}
		}
		return size;
	}


}
