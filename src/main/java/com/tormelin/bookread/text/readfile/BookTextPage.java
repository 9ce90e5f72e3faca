/*
 * Lays out and draws one page of chapter text, mapping between buffer indexes, layout lines and
 * chapter locations. The constructor builds a line layout of the buffer with a Layouter.
 * layoutLines then walks the layout items from startLine and sends text runs, highlights,
 * ellipses, images and underlines to the panel's TextCanvas. It stops at the first line that would
 * pass maxY, and records endLine, lineOffsets, topOffset and textHeight for hit testing, note
 * rectangles and progress. Chapter locations go through the OffsetMap in layout together with
 * startOffset and endOffset. The attached PageRenderer draws and takes touches only while settings
 * report the page visible.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.TextCanvas;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.favorite.data.BookNoteBean;
import com.tormelin.mainutil.ImageRecycler;
import com.tormelin.netprotocol.response.Response_31002_Item;
import com.tormelin.setting.PageMetrics;
import com.tormelin.setting.SettingManager;

import device.ScreenUtils;
import display.DimenUtils;
import element.ImageElement;
import textfile.OffsetMap;
import textutil.StringUtils;
import typeset.LayoutItem;
import typeset.Layouter;
import typeset.LineLayout;
import typeset.Metrics;

import java.util.ArrayList;
import java.util.List;

public class BookTextPage extends TextParagraph implements PageElement, PageCallbacks {
	public static boolean DEBUG = false;

	/**
	 * Top of each laid-out line relative to topOffset, in layout order; the first entry is 0.
	 * Rebuilt by each layoutLines call and read by applyStyle.
	 */
	public float[] lineOffsets;

	public int lineSpacing;

	public PageRenderer renderer = new PageRenderer();

	//原始文本
	public StringBuffer text = null;

	public boolean hasUnderline = false;

	/**
	 * Both lines are indexes into pageLayout's lines. endLine -1 means the page runs to the end of
	 * the buffer; the constructor sets startLine to -1, and layoutLines turns that into 0.
	 */
	public int startLine = 0;	//本页开始行
	public int endLine = -1;		//本页结束行

	/**
	 * Chapter locations: startOffset is set by setLocation and endOffset by setStartLocation.
	 * getTextRange, getNoteRects and getCharIndexAt clip against them.
	 */
	public long startOffset = 0;		//本页开始偏移位置
	public long endOffset = 0;			//本页结束偏移位置
	/**
	 * Set by layoutLines to the last line's bottom minus topOffset.
	 */
	public float textHeight = 0.0f;			//本页文本占用高度
	public float viewHeight = 0.0f;

	public int pendingLine = -1;
	/**
	 * Filled by setText with up to 300 match starts; an item is highlighted when its start lies in
	 * [start, start + highlightLength).
	 */
	public int[] highlightStarts = null; // 搜索关键字高亮
	public int highlightCount = 0;
	public int highlightLength = 0;

	public OffsetMap layout = null;

	/**
	 * Returned by isEndOfChapter; distinct from the isLock() method, which tests whether the text
	 * is blank.
	 */
	public boolean isLock = false;

	/**
	 * Distance allowed on each axis when getTextAt matches a tap to a note position; 0 needs an
	 * exact match.
	 */
	public int hitSlop = 0;

	public LineLayout pageLayout;		//排版结果（按行）

	/**
	 * Cleared at the start of every layoutLines call and extended by updateHighlight.
	 */
	public ArrayList<PageLayoutInfo> notes;			//需要显示的注释

	public SettingManager settings;
	public String bookId;
	public String chapterId;
	public boolean isEndPage;

	/**
	 * Set by layoutLines to the given top minus one line height; line and note tops are measured
	 * from it.
	 */
	public float topOffset;

	/**
	 * Pushes the current comment count to the renderer each time the page is shown.
	 */
	@Override
	public void onShow() {
		if (renderer != null) {
			// update comment count
			int count = getCommentCount();
			renderer.setCommentCount(count);
		}
	}

	/**
	 * True when every character is a plain space or an ideographic space (U+3000), and also for an
	 * empty buffer. A blank page gets no note rectangles and no end-of-text progress position.
	 */
	public boolean isLock() {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != ' ' && c != '\u3000') {
				return false;
			}
		}

		return true;
	}

	/**
	 * Scans the items of the first line backwards, or every item when there is one line. Returns
	 * true only when all of them are blank ranges.
	 */
	@Override
	public boolean isRtl() {
		if (pageLayout == null || pageLayout.lineCount <= 0) {
			return false;
		}

		boolean isRtl;
		int s = pageLayout.lineCount > 1 ? pageLayout.lineStarts[1] : pageLayout.items.size();
		for (isRtl = false; s-- > 0;) {
			LayoutItem item = pageLayout.items.get(s);
			if (!Layouter.isBlankRange(text, item.start, item.end)) {
				isRtl = true;
				break;
			}
		}

		return !isRtl;
	}

	/**
	 * Returns true only when every item from the start of the last line to the end of the items is
	 * a blank range.
	 */
	@Override
	public boolean isFullWidth() {
		if (pageLayout == null || pageLayout.lineCount <= 0) {
			return false;
		}

		boolean isRtl;
		int s = pageLayout.items.size();
		int e = pageLayout.lineStarts[pageLayout.lineCount - 1];
		for (isRtl = false; e < s; e++) {
			LayoutItem item = pageLayout.items.get(e);
			if (!Layouter.isBlankRange(text, item.start, item.end)) {
				isRtl = true;
				break;
			}
		}

		return !isRtl;
	}

	/**
	 * True for the last layout line, and for every line when the page is marked as an end page.
	 */
	@Override
	public boolean isSpaceAt(int index) {
		return index == pageLayout.lineCount - 1 || isEndPage;
	}

	public BookTextPage() {
	}

	/**
	 * Returns the x of the first non-space item at or after index; -1 when index is negative or no
	 * such item exists.
	 */
	@Override
	public float getCharWidth(int index) {
		int s = pageLayout.items.size();
		for (int i = index; i >= 0 && i < s; i ++) {
			LayoutItem item = pageLayout.items.get(i);
			if (item.type != Layouter.SPACE) {
				return item.x;
			}
		}
		return -1;
	}

	/**
	 * Clamps line into [0, lineCount - 1] and stores it as startLine, so the next layout begins
	 * there; it returns true on every call.
	 */
	@Override
	public boolean isLineEnd(int line) {
		if (line < 0) {
			line = 0;
		}

		int count = pageLayout.lineCount;
		startLine = line >= count ? count - 1 : line;
		return true;
	}

	/**
	 * Records match starts of word in the buffer, non-overlapping, counting on from the current
	 * highlightCount, which layout() resets. An empty word matches at 0 each time and fills all
	 * 300 slots with 0.
	 */
	@Override
	public void setText(String word) {
		int index = text.indexOf(word, 0);
		this.highlightLength = word.length();
		this.highlightStarts = new int[300];
		while (this.highlightCount < this.highlightStarts.length && index != -1) {
			this.highlightStarts[this.highlightCount] = index;
			this.highlightCount++;
			index = text.indexOf(word, index + word.length());
		}
	}

	@Override
	public void setLineStart(int lineStart) {
		this.endLine = lineStart;
	}

	/**
	 * Clips [start, end) to the page's location range and turns it into buffer indexes relative to
	 * startOffset. For example, with a page at 100..200, the range 150..250 yields substring(50,
	 * 100). It returns null when the ranges do not overlap and "" if the substring fails.
	 */
	@Override
	public String getTextRange(long start, long end) {
		if (text == null || text.length() == 0 || start >= endOffset || end < startOffset)
			return null;

		long clippedStart = Math.max(start, startOffset);
		long clippedEnd = Math.min(endOffset, end);
		String result = "";
		try {
			result = text.substring(Math.max(0, (int)(clippedStart - startOffset)), Math.min(text.length(), (int)(clippedEnd - startOffset)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void setInfo(OffsetMap map) {
		layout = map;
	}

	/**
	 * Returns the buffer from the start of the line to the end of the buffer, not only that line;
	 * "" when the layout is not valid.
	 */
	@Override
	public String getLineText(int lineIndex) {
		if (!isLayoutValid()) {
			return "";
		}

		return text.substring(pageLayout.lineStart(lineIndex));
	}

	@Override
	public float getHeight() {
		return 0;
	}

	@Override
	public float getOffsetX(float x, float y, int localIndex) {
		return 0;
	}

	@Override
	public float getOffsetY(float x, float y, int localIndex) {
		return getOffsetX(x, y, localIndex);
	}

	@Override
	public StringBuffer getBuffer() {
		return this.text;
	}

	@Override
	public void setLocation(long startLocation) {
		this.startOffset = startLocation;
	}

	/**
	 * Counts the characters from index to the end of the page: the end of endLine's last item, or
	 * the buffer end when endLine is -1. It returns 0 when index lies before startLine's first
	 * character and startLine is not 0.
	 */
	@Override
	public int getLineEnd(int index) {
		if (!isLayoutValid()) {
			return 0;
		}

		if (startLine != 0 && index < pageLayout.lineStart(startLine)) {
			return 0;
		}

		final int end = endLine == -1 ? text.length() : pageLayout.lastItem(endLine).end;
		return end - index;
	}

	@Override
	public float getHeight2() {
		return topOffset;
	}

	@Override
	public long getLocation() {
		return endOffset;
	}

	/**
	 * Hands the text buffer to ImageRecycler.recycleText; the constructor calls it before building
	 * the layout.
	 */
	@Override
	public void reset() {
		ImageRecycler.recycleText(text);
	}

	@Override
	public int getCharOffset(int lineIndex) {
		return pageLayout.lineStart(lineIndex);
	}

	/**
	 * Returns startLine, the first shown line, rather than a count.
	 */
	@Override
	public int getLineCount() {
		return startLine;
	}

	/**
	 * Returns the buffer index where startLine begins.
	 */
	@Override
	public int getWidth() {
		return getLineStart(startLine);
	}

	/**
	 * Required before any query that indexes lines: items and line starts must be present and
	 * non-empty, and both startLine and endLine must be below lineCount.
	 */
	public final boolean isLayoutValid() {
		return pageLayout != null && pageLayout.items != null && pageLayout.items.size() != 0 && pageLayout.lineCount != 0 && pageLayout.lineStarts != null && endLine < pageLayout.lineCount && startLine < pageLayout.lineCount;
	}

	/**
	 * After layout, clears the progress marker when the page stops before the layout's last line.
	 */
	@Override
	public float measureLine(TextPanel view, Paint paint, float left, boolean full, int height) {
		float ret = layoutLines(view, paint, left, height);
		if (endLine != -1 && endLine != pageLayout.lineCount - 1) {
			updateProgress(0, 0, 0);
		}
		return ret;
	}

	/**
	 * Returns the page's laid-out text height.
	 */
	@Override
	public float getMaxWidth() {
		return textHeight;
	}

	public float getBottom() {
		return topOffset + textHeight;
	}

	/**
	 * Updates the note whose start index equals oldStart; if none matches, it appends a new entry
	 * with startIndex oldStart, endIndex start and charCount length. It does nothing before the
	 * first layout has created the list.
	 */
	public void updateHighlight(int oldStart, int start, int length) {
		if (notes != null) {
			int count = notes.size();

			for (int i = 0; i < count; i++) {
				if (notes.get(i).getStartIndex() == oldStart) {
					notes.get(i).setIndexRange(start, length);
					return;
				}
			}

			PageLayoutInfo highlight = new PageLayoutInfo(0);
			highlight.startIndex = oldStart;
			highlight.endIndex = start;
			highlight.charCount = length;
			notes.add(highlight);
		}
	}

	private static final String RELEASE_TEST_STRING = " suffering from the heat\u300b\u300b\u300b\u300b\u300b\u300b       a\ud83c\udf62 \ud83c\udf53 \ud83e\udd5a \ud83c\udf4a \ud83c\udf76 \ud83e\udd51 \ud83e\uddaa \ud83c\udf51 \ud83e\udd6a \ud83e\udd6c \ud83c\udf5c \ud83c\udffa \ud83e\udd60 \ud83e\udd5f \ud83e\uddc5 \ud83e\udd9e \ud83e\udd68 \\uD83E\\uDDC8 \\uD83C\\uDF73 \\uD83C\\uDF48 \\uD83C\\uDF61 \\uD83E\\uDD63 \\uD83C\udf72 \ud83e\udd69     she was busy cooking\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a            stomach coms before}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}        ZZZZZZZZZ{{{{{{{{{{{{her hair falls        breakfast too\uff1f        your hanger.        got off the stool   that i reached for the remote   girls falling  to get back   mumble som book_details_share_url...............";


	/**
	 * Takes ownership of the buffer: it may change it when DEBUG is set, and it builds the line
	 * layout from it with the given x offset. viewHeight is taken from the layouter's width; the
	 * clamps in this class use it as the page extent.
	 */
	public BookTextPage(StringBuffer text, Layouter wordLayout, SettingManager settings, String bookId, String chapterId, int offsetX) {
		this.text = text;
		if (DEBUG && text.length() > 0) {
			this.text.insert(text.length() / 2, new StringBuffer("\u001ehttps://images.example/site-433(new)/0/4282/coverorgin.jpg?v=9560d949554c53b4434fc641451046ff\u001e"));
		}

		if (DEBUG) {
			this.text.append(RELEASE_TEST_STRING);
		}

		reset();

		pageLayout = wordLayout.buildLayout(this.text, offsetX);
		viewHeight = wordLayout.getWidth();

		this.endLine = -1;
		this.startLine = -1;
		this.settings = settings;

		this.bookId = bookId;
		this.chapterId = chapterId;
		isLock = false;

		// The renderer is bound to this page before settings load; the copy constructor
		// re-attaches its own renderer the same way.
		renderer.attach(this);
		
		// Falls back to the shared SettingManager so that loadSettings and layoutLines always have
		// a settings object.
		if(this.settings==null){
			this.settings = SettingManager.getInstance();
		}
		
		loadSettings();
	}
	
	/**
	 * Caches the line spacing, and turns underlines on whenever the settings have a background
	 * drawable. Call it again after the settings change.
	 */
	public void loadSettings() {
		lineSpacing = this.settings.getLineSpacing();
		hasUnderline = this.settings.getBackgroundDrawable() != null;
	}

	/**
	 * The x of startLine's first item, clamped to [0, viewHeight]; 0 when the layout is not valid
	 * or the line has no first item.
	 */
	public float getFirstLineTop() {
		if (!isLayoutValid()) {
			return 0f;
		}
		
		LayoutItem item = pageLayout.firstItem(startLine);
		return TextCanvas.clamp(item == null ? 0 : item.x, 0, viewHeight);
	}

	/**
	 * Lays out lines from startLine until the next line would pass maxY. endLine is advanced at
	 * each line end, so afterwards it names the last line placed. It returns the y below the last
	 * line plus one more line height, so the caller can place following content there.
	 */
	public float layoutLines(TextPanel view, Paint paint, float top, int maxY) {
		TextCanvas canvas = view.getCanvas();

		if (!isLayoutValid()) {
			return top;
		}

		// Refreshes the page metrics before reading the line height and top padding, so both
		// reflect the current settings.
		PageMetrics.refresh();

		float textHeight = PageMetrics.getLineHeight();
		float addHeight = PageMetrics.getTopPadding();

		if (this.notes == null) {
			this.notes = new ArrayList<PageLayoutInfo>();
		} else {
			this.notes.clear();
		}

		int startX = TextPanel.MARGIN;
		int endX = view.getViewWidth() - startX;
		// In frame page-turn mode, the frame's side insets shrink the width available to
		// underlines.
		if (settings.pageTurnMode == 1 && settings.isPageTurnFrame()) {
			Rect rect = PageTurnHelper.getFrameInsets();
			endX -= rect.left + rect.right;
		}

		topOffset = top - textHeight;

		if (startLine == -1) {
			startLine = 0;
		}

		// Both counters start at startLine; layout begins at that line's first item.
		int currentLine = endLine = startLine;
		int indexStart = pageLayout.lineStarts[currentLine];
		float lastx = 0, lastWidth = 0, bottom = top;
		ArrayList<Float> lines = new ArrayList<Float>();
		List<LayoutItem> pageWord = pageLayout.items;
		int lastIndex = pageWord.size();
		// The first line's offset is 0 relative to topOffset.
		if (lastIndex > 0) {
			lines.add(0f);
		}

		out:
		for (int i = indexStart; i < lastIndex; i++) {
			LayoutItem item = pageWord.get(i);
			lastx = item.x;
			// Line-break items only update lastx; they are neither drawn nor used to detect a line
			// end.
			if (item.type == Layouter.LINE_BREAK) {
				continue;
			}
			top = bottom - addHeight;
			lastWidth = item.width;

			// Loads the image synchronously and scales it to the item's width, keeping its aspect
			// ratio. For example, a 600x400 bitmap in a 300-wide item is 200 high. If only 150 is
			// left above maxY, it becomes 150 high and 225 wide, centred 37.5 in from the item's
			// x.
			if (item.type == Layouter.IMAGE) {
				String link = text.substring(item.start, item.end);
				String newLink = resolveImage(link);
				Bitmap bitmap = DrawablePulloverFactory.createDrawablePullover().pullDrawabeSync(ApplicationInit.context, newLink);
				if (!BitmapUtils.isNullOrRecycled(bitmap)) {
					// 根据求新的宽高
					float availableHeight = maxY - bottom;
					// 图片原始信息
					int bitmapH1 = bitmap.getHeight();
					int bitmapW1 = bitmap.getWidth();

					float imageH = item.width * bitmapH1 / bitmapW1;
					float imageW = item.width;
					if (imageH > availableHeight) {
						imageH = availableHeight;
						imageW = bitmapW1 * availableHeight / bitmapH1;
					}

					float top2 = bottom - textHeight;
					float bottom2 = top2 + imageH;
					// When the image still reaches past maxY, it goes to the next page: the last
					// recorded line offset is dropped and endLine steps back one.
					if (bottom2 > maxY) {
						// 高度不够，放到下一页
						if (lines.size() > 0) {
							lines.remove(lines.size() - 1);
						}
						this.endLine --;
						break;
					}

					float imageX = (item.width - imageW) / 2.0F + item.x;

					ImageElement imageEle = new ImageElement(link, bookId, chapterId);
					imageEle.bitmap = bitmap;
					imageEle.setBounds((int) imageX, (int) top2, (int) imageW, (int) imageH);

					canvas.addImage(imageEle);

					// Advances bottom by the image height minus one line height, since bottom
					// already includes the line the image sits on.
					bottom = -textHeight + imageH + bottom;
				}
			} else if (highlightLength != 0 && isHightLight(item.start)) {
				canvas.fillRect(item.x - 1, top - paint.getTextSize() + 4, item.x + item.width + 1, top + 4, settings.getHighlightColor());

				// Keeps the highlight colour's low 30 bits inverted, then forces the top byte to
				// 0xFF, so the text is the opaque RGB inverse of the fill. For example, 0xFFFFFF00
				// gives 0xFF0000FF.
				int idx = ~ (settings.getHighlightColor() << 2) >> 2 | 0xFF000000;
				addTextSpan(canvas, text, item.start, item.end, item.x, top, item.width, idx);
			} else if (item.type == Layouter.ELLIPSIS) {
				String ellipsis = String.valueOf('\u2026');
				addTextItem(canvas, ellipsis, 0, ellipsis.length(), item.x, top, item.width);
			} else {
				addTextItem(canvas, text, item.start, item.end, item.x, top, item.width);
			}

			// the rest of the loop only runs at the end of a line
			int next = i + 1;
			// Line end means the next item starts line endLine + 1, or this is the final item.
			// Items before that continue the loop, and so do all items once no next line exists.
			if (next != lastIndex) {
				if (endLine + 1 >= pageLayout.lineCount) {
					continue;
				}
				if (next != pageLayout.lineStarts[endLine + 1]) {
					continue;
				}
			}

			// draw under line
			if (hasUnderline) {
				// The underline runs from the line's first item to the end of its last item,
				// capped at the usable right edge minus the trailing width.
				float y = top + addHeight + DimenUtils.dp(1.0F);
				LayoutItem endItem = pageLayout.firstItem(endLine);
				LayoutItem lastItem = pageLayout.lastItem(endLine);
				float outX = Math.min(lastItem.x + lastItem.width, endX - Metrics.getTrailingWidth());
				canvas.drawLine(endItem.x, y, outX, y);
			}

			if (next < lastIndex) {
				// Stops when another line, with its spacing, would pass maxY; endLine and lines
				// then still end with the last line placed.
				if (bottom + lineSpacing + textHeight > maxY) {
					if (BookTextPage.DEBUG) {
						text.substring(item.start, item.end);
						text.toString();
					}
					break out;
				}
				bottom = bottom + textHeight + lineSpacing;
				lines.add(bottom - textHeight - topOffset);
				this.endLine ++;
				if (BookTextPage.DEBUG) {
					text.toString();
				}
			}
		}

		// Copies the collected offsets into the array that applyStyle reads.
		lineOffsets = new float[lines.size()];
		for (int i = 0; i < lineOffsets.length; i ++) {
			lineOffsets[i] = lines.get(i);
		}
		this.textHeight = bottom - topOffset;
		try {
			// The right end of the last item and the last bottom go to the progress marker; on any
			// failure the marker is reset to zeros.
			updateProgress(getCommentCount(), lastx + lastWidth, bottom - addHeight);
		} catch (Throwable thr) {
			thr.getMessage();
			updateProgress(0, 0, 0);
		}

		return bottom + textHeight;
	}

	/**
	 * Clears the callback and recycles the line layout; the page should not be laid out or queried
	 * for lines afterwards.
	 */
	@Override
	public void release2() {
		this.callback = null;
		recycleLines(pageLayout);
	}

	/**
	 * The address of a picture named in the text: a full address as it is, else the file beside
	 * the chapter's pictures.
	 */
	public final String resolveImage(String link) {
		if (link == null || link.contains("://")) {
			return link;
		}
		return BitmapUtils.resolvePath(bookId, chapterId) + "/" + link;
	}

	/**
	 * For the end line, or the last item on the page when endLine is -1 or the layout's last line,
	 * returns that item's x plus twice its width, clamped to [0, viewHeight].
	 */
	public float getEmptyHeight() {
		if (!isLayoutValid()) {
			return 0f;
		}
		LayoutItem item = null;
		if (endLine >= 0 && endLine < pageLayout.lineCount - 1) {
			item = pageLayout.lastItem(endLine);
		} else {
			item = pageLayout.pageLastItem();
		}

		float paintHeight = 0;
		paintHeight += item == null ? 0 : item.x + item.width;
		paintHeight += item == null ? 0 : item.width; // 最后一个字的高度

		return TextCanvas.clamp(paintHeight, 0, viewHeight);
	}

	@Override
	public String getText() {
		if (isEndPage) {
			String originalString = text.toString();

			int i = 0, j = 0;

			while (i < originalString.length() && originalString.charAt(i) != '\u001E') {
				i++;
			}

			while (j < originalString.length() && originalString.charAt(j) != '\u0017') {
				j++;
			}

			String url = "";
			try {
				url = BitmapUtils.resolvePath(bookId, chapterId) + "/" + originalString.substring(i + 1, j);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		}

		return "";
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (renderer != null && settings.isPageVisible()) {
			renderer.draw(canvas, paint);
		}
	}

	/**
	 * Draws the note's highlight boxes; it does nothing for end pages, a null note, empty text, or
	 * a note with no rectangles on this page.
	 */
	@Override
	public void draw(TextPanel view, Canvas canvas, Paint paint, BookNoteBean noteBean) {
		if (isEndPage) {
			return;
		}

		if (noteBean == null) {
			return;
		}

		if (text == null || text.length() == 0) {
			return;
		}

		List<Rect> rects = getNoteRects(view, noteBean);
		if (rects == null || rects.size() <= 0) {
			return;
		}
		
		for (Rect rect : rects) {
			TextCanvas.drawNoteRect(canvas, rect, viewHeight, paint);
		}
	}

	/**
	 * The number of characters the page shows: from startLine's start to the start of the line
	 * after endLine, or to the buffer end when endLine is -1.
	 */
	public int getLineLength() {
		int length;
		if (endLine == -1) {
			length = text.length();
		} else {
			length = pageLayout.lineStart(endLine + 1);
		}
		return length - pageLayout.lineStart(startLine);
	}

	@Override
	public int getIndexAt(int lineLocalIndex, float offset) {

		if(!isLayoutValid()) {
			return 0;
		}

		// Clamps the index into [0, length - 1] before asking the layout for the item at the
		// offset.
		if (lineLocalIndex >= text.length()) {
			lineLocalIndex = text.length() - 1;
		}

		if (lineLocalIndex < 0) {
			lineLocalIndex = 0;
		}

		return pageLayout.indexAt(lineLocalIndex , offset);
	}

	/**
	 * Both return line numbers: the last shown line and the layout's line count.
	 */
	@Override
	public int getStartIndex() {
		return endLine;
	}

	@Override
	public int getEndIndex() {
		return pageLayout.lineCount;
	}

	public float getTopOffset() {
		return topOffset;
	}

	public LayoutItem getLayoutItem(int lineIndex) {
		return pageLayout == null ? null : pageLayout.lastItem(lineIndex);
	}

	public int getLength() {
		return text.length();
	}

	@Override
	public int getCharCount() {
		return text == null ? 0 : text.length();
	}

	@Override
	public boolean hasContent() {
		return text != null && text.length() > 0;
	}

	@Override
	public int getLineStart(int lineIndex) {
		return pageLayout.lineStart(lineIndex);
	}

	public final int getLineBreak(int lineIndex) {
		return pageLayout.lineBreak(lineIndex);
	}

	public int getWordIndex(int charIndex) {
		return pageLayout.wordIndex(charIndex);
	}

	/**
	 * Adds the given value to startLine.
	 */
	@Override
	public int getCharIndex(int wordIndex) {
		return startLine + wordIndex;
	}

	/**
	 * Clamps value into [0, viewHeight] and returns the clamped x of the item found there. When no
	 * item is found it returns the clamped value.
	 */
	@Override
	public float getLineOffset(int localIndex, float value) {
		value = TextCanvas.clamp(value, 0, viewHeight);
		LayoutItem item = pageLayout.itemStartAt(localIndex, value);
		return item == null ? value : TextCanvas.clamp(item.x, 0, viewHeight);
	}

	/**
	 * As getLineOffset but uses the right edge of the item found. When no item is found it returns
	 * the input unclamped.
	 */
	public float getLineEndOffset(int localIndex, float value) {
		float clamped = TextCanvas.clamp(value, 0, viewHeight);
		LayoutItem item = pageLayout.itemEndAt(localIndex, clamped);
		return item == null ? value : TextCanvas.clamp(item.x + item.width, 0, viewHeight);
	}

	public int getIndexAtOffset(int localIndex, float value) {
		float clamped = TextCanvas.clamp(value, 0, viewHeight);
		return pageLayout.offsetIndexAt(localIndex, clamped);
	}

	public void addTextItem(TextCanvas canvas, CharSequence text, int start, int end, float left, float bottom, float width) {
		addTextSpan(canvas, text, start, end, left, bottom, width, 0);
	}

	/**
	 * Takes a pooled TextRun and queues it on the canvas; a color of 0, as addTextItem passes, is
	 * stored unchanged.
	 */
	public void addTextSpan(TextCanvas canvas, CharSequence text, int start, int end, float x, float y, float width, int color) {
		TextCanvas.TextRun item = ObjectPoolCenter.getInstance(TextCanvas.TextRun.class).create();
		item.text = text;
		item.start = start;
		item.end = end;
		item.width = width;
		item.x = x;
		item.y = y;
		item.color = color;
		canvas.addItem(item);
	}

	/**
	 * Returns the start index, as a string, of the first note within hitSlop of the point on both
	 * axes; null when nothing matches or before the first layout.
	 */
	@Override
	public String getTextAt(float sx, float sy) {

		List<PageLayoutInfo> notes = this.notes;
		if (notes == null) {
			return null;
		}

		int size = notes.size();
		for (int i = 0; i < size; i++) {
			PageLayoutInfo info = notes.get(i);
			if (Math.abs(info.getX() - sx) <= hitSlop && Math.abs(info.getY() - sy) <= hitSlop) {
				return String.valueOf(info.getStartIndex());
			}
		}

		return null;
	}

	/**
	 * The comment count of the chapter's comment item at lineIndex; 0 when there is no chapter,
	 * its book id is empty, or no item exists.
	 */
	public final int getCommentCount() {
		if (chapter != null && !StringUtils.isEmpty(chapter.bookId)) {
			Response_31002_Item item = chapter.getCommentItem(lineIndex);
			if (item != null) {
				return item.commentCount;
			}
		}

		return 0;
	}

	/**
	 * Passes the real end position only when the page has text and reaches the layout's last line;
	 * every other case sends zeros, which leaves the renderer without an end-of-text position.
	 */
	public final void updateProgress(int commentCount, float endX, float bottom) {
		if (!isLock() && (endLine == -1 || (pageLayout != null && endLine == pageLayout.lineCount - 1))) {
			renderer.update(commentCount, endX, bottom, viewHeight);
		} else {
			renderer.update(commentCount, 0, 0, viewHeight);
		}
	}

	/**
	 * An end page with text maps every line to the location of index 0. Otherwise, lines outside
	 * the layout give 0 and valid lines map their first character through the OffsetMap.
	 */
	@Override
	public long getLocationForLine(int localIndex) {
		if (isEndPage && layout.getText().length() > 0) {
			return layout.getOffset(0);
		}

		if (localIndex < 0 || localIndex >= pageLayout.lineCount) {
			return 0;
		}
		int start = pageLayout.lineStart(localIndex);
		return layout.getOffset(start);
	}


	/** The chapter location where the line starts, as getLocationForLine gives it. */
	@Override
	public long getLineLocation(int localIndex) {
		return getLocationForLine(localIndex);
	}

	/**
	 * Maps a source index to a chapter location, clamping it to the last character. Index equal to
	 * the text length gives endLocation. On '\n', '\r' or '\0' with left set, it walks back to the
	 * last other character and returns the location just after it. For example, in "ab\n\n" index
	 * 3 gives the location of index 2. Otherwise it gives -1, as does a missing or empty map.
	 */
	@Override
	public long getLocationAt(int sourceIndex, boolean left) {
		if (layout == null || layout.getText().length() == 0) {
			return -1;
		}
		int index;
		if (sourceIndex >= layout.getText().length()) {
			index = layout.getText().length() - 1;
		} else {
			index = sourceIndex;
		}

		char sSymbol = layout.getText().charAt(index);

		if (sSymbol != '\n' && sSymbol != '\r' && sSymbol != '\0') {
			if (sourceIndex == layout.getText().length()) {
				return layout.endLocation;
			}
			return layout.getOffset(index);
		}

		if (left) {
			for (int symbol = index - 1; symbol >= 0; symbol--) {
				char sL = layout.getText().charAt(symbol);
				if (sL != '\n' && sL != '\r' && sL != '\0') {
					//符合条件的不为\n字符
					return layout.getOffset(symbol + 1);
				}
			}
		}
		return -1;
	}

	/**
	 * Accepts locations in [startOffset, endOffset] inclusive and converts the distance from
	 * startOffset to an item index; -1 outside that range.
	 */
	@Override
	public int getCharIndexAt(long charLocation) {
		if (charLocation < startOffset || charLocation > endOffset) {
			return -1;
		}

		int lineInChapter = (int)(charLocation - startOffset);
		return pageLayout.wordIndex(lineInChapter);
	}

	@Override
	public float getLineX(int localIndex) {
		if (localIndex < 0 || localIndex >= pageLayout.lineCount) {
			return 0;
		}
		return pageLayout.lineX(localIndex);
	}

	/**
	 * Builds one rectangle per shown line that the note overlaps. It returns null when the note
	 * misses the page's location range, the page is blank, or the range cannot be matched to
	 * items.
	 */
	public List<Rect> getNoteRects(TextPanel view, BookNoteBean noteBean) {
		List<Rect> rects = null;
		if (noteBean.getNoteEndLocation() <= startOffset || noteBean.getNoteBeginLocation() >= endOffset) {
			return rects;
		}

		if (isLock()) {
			return null;
		}

		// Clips the note to the page's location range.
		long start = startOffset > noteBean.getNoteBeginLocation() ? startOffset : noteBean.getNoteBeginLocation();
		long end = endOffset < noteBean.getNoteEndLocation() ? endOffset : noteBean.getNoteEndLocation();

		List<LayoutItem> pageWord = pageLayout.items;
		int lastIndex = pageWord.size();
		LayoutItem firstPageItem = pageLayout.pageFirstItem();
		LayoutItem endItem = pageLayout.pageLastItem();
		LayoutItem startItem;

		// startItem is the last item whose mapped start is at or before start, or the final item
		// if none is later; null when start is not before the page's last item end.
		if (start < layout.getOffset(endItem.end)) {
			startItem = pageWord.get(lastIndex - 1);
			for (int i = 1; i < lastIndex; i++) {
				if (layout.getOffset(pageWord.get(i).start) > start) {
					startItem = pageWord.get(i - 1);
					break;
				}
			}
		} else {
			startItem = null;
		}

		// endItem is the last item whose mapped start is before end; if none starts at or after
		// end, the page's last item is kept.
		if (layout.getOffset(firstPageItem.start) < end) {
			for (int i = 1; i < lastIndex; i++) {
				if (layout.getOffset(pageWord.get(i).start) >= end) {
					endItem = pageWord.get(i - 1);
					break;
				}
			}
		} else {
			endItem = null;
		}

		if (startItem == null || endItem == null) {
			return rects;
		}

		float lineHeight = PageMetrics.getLineHeight();
		float outValue = DimenUtils.dp(1.0F);

		// Walks the shown lines from startLine to endLine, or to the layout's last line when
		// endLine is -1.
		int lines = endLine == -1 ? pageLayout.lineCount - 1 : endLine;
		for (int l = 0; l <= (lines - startLine); l++) {
			LayoutItem firstItem = pageLayout.firstItem(startLine + l);
			LayoutItem lastItem = pageLayout.lastItem(startLine + l);
			if (firstItem == null || lastItem == null) {
				continue;
			}

			if (lastItem.end <= startItem.start || firstItem.start >= endItem.end) {
				continue;
			}

			if (firstItem.start < startItem.start) {
				firstItem = startItem;
			}

			if (lastItem.end > endItem.end) {
				lastItem = endItem;
			}

			// Line tops are spaced by line height plus spacing from topOffset. For example, with
			// height 40, spacing 10 and topOffset 20, the third line has top 120 and bottom 160.
			float top = (lineSpacing + lineHeight) * l + topOffset;
			float bottom = top + lineHeight;
			if (rects == null) {
				rects = new ArrayList<Rect>();
			}

			// The right edge stops at viewHeight minus the bottom padding in pixels; every side
			// grows by 1dp.
			float endX = Math.min(lastItem.x + lastItem.width, viewHeight - ScreenUtils.dpToPx(ApplicationInit.context, SettingManager.getInstance().getBottomPadding())) + outValue;
			rects.add(new Rect((int)(firstItem.x - outValue), (int)(top), //
					(int)(endX), (int)(bottom + outValue)));
		}

		return rects;
	}

	/**
	 * Total height of all layout lines with spacing between them. For example, 3 lines of height
	 * 40 with spacing 10 give 3 * 50 - 10 = 140; no lines give 0.
	 */
	@Override
	public float getIndent() {
		int spacing = SettingManager.getInstance().getLineSpacing();
		return getEndIndex() == 0 ? 0 : (PageMetrics.getLineHeight() + spacing) * getEndIndex() - spacing;
	}

	public boolean onTouch(float x, float y, int actionType) {
		if (renderer != null && settings.isPageVisible()) {
			return renderer.onTouch(x,y,actionType);
		}

		return false;
	}

	/**
	 * True when the page runs to the end of the layout: endLine is -1 or at least the last line
	 * index.
	 */
	@Override
	public boolean isValid() {
		return endLine == -1 || endLine >= pageLayout.lineCount - 1;
	}

	@Override
	public boolean isLastLine() {
		return isEndPage;
	}

	/**
	 * Clears the search highlights that setText recorded.
	 */
	@Override
	public void layout() {
		highlightStarts = null;
		highlightLength = 0;
		highlightCount = 0;
	}

	@Override
	public boolean isEndOfChapter() {
		return isLock;
	}

	public void applyStyle(TextPanel.HitResult hitResult, float y) {
		if (!isLayoutValid()) {
			return;
		}

		int line = 0;
		float v = 0;
		if (lineOffsets != null && lineOffsets.length > 0) {
			for (int i = lineOffsets.length - 1; i >= 0; i--) {
				if (y - topOffset > lineOffsets[i]) {
					line = i;
					break;
				}
			}
			hitResult.line = startLine + line;
			hitResult.y = (lineOffsets[line] + topOffset);
		} else {
			float h = PageMetrics.getLineHeight() + settings.getLineSpacing();
			line = Math.max(0, (int) ((y - topOffset) / h)) + startLine;
			if (endLine == -1) {
				// 本页最后一段, 最后一行
				line = Math.min(line, pageLayout.lineCount - 1);
			} else {
				line = Math.min(line, endLine);
			}
			v = (line - startLine) * h + topOffset;
			hitResult.line = line;
			hitResult.y = (v);
		}
	}

	/**
	 * Linear scan of the recorded matches; an index hits when it lies in [start, start +
	 * highlightLength).
	 */
	public final boolean isHightLight(int index) {
		for (int i = 0; i < highlightCount; i++) {
			int start = highlightStarts[i];
			if (index >= start && index < start + highlightLength) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets isEndPage, which changes getText, draw, isSpaceAt, isLastLine and getLocationForLine.
	 */
	@Override
	public void setVisible(boolean visible) {
		isEndPage = visible;
	}

	/**
	 * Sets endOffset, the end of the page's location range, despite the parameter name.
	 */
	@Override
	public void setStartLocation(long startLocation) {
		this.endOffset = startLocation;
	}

	@Override
	public long getStartLocation() {
		return this.startOffset;
	}

	@Override
	public OffsetMap getInfo() {
		return layout;
	}

	/**
	 * Sentence bounds around index in this page's buffer.
	 */
	@Override
	public int[] getPositions(int index) {
		return TextParagraph.findSentenceBounds(index, text, false);
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void recycle() {
		// do nothing
	}

	/**
	 * Shares the text buffer, OffsetMap and note entries with the source; only the notes list
	 * itself is new. The line layout is replaced by a new LineLayout built from the source's. The
	 * renderer copies the source renderer's state and is then bound to this page. Settings fall
	 * back to the shared instance and are reloaded, which recomputes line spacing and underline.
	 */
	public BookTextPage(BookTextPage other) {
		super(other);
		this.text = other.text;
		this.pageLayout = other.pageLayout;
		this.startLine = other.startLine;
		this.endLine = other.endLine;
		this.startOffset = other.startOffset;
		this.endOffset = other.endOffset;
		this.layout = other.layout;
		if (other.notes != null) {
			this.notes = new ArrayList<PageLayoutInfo>();
			for (int i = 0, count = other.notes.size(); i < count; i++) {
				this.notes.add(other.notes.get(i));
			}
		} else {
			this.notes = other.notes;
		}
		this.settings = other.settings;
		this.bookId = other.bookId;
		this.chapterId = other.chapterId;
		this.isEndPage = other.isEndPage;
		this.textHeight = other.textHeight;
		this.viewHeight = other.viewHeight;
		this.pageLayout = new LineLayout(other.pageLayout);
		this.pendingLine = other.pendingLine;
		this.hitSlop = other.hitSlop;
		this.topOffset = other.topOffset;
		if (renderer != null) {
			renderer.copyFrom(other.renderer);
			renderer.attach(this);
		}
		
		if (this.settings == null) {
			this.settings = SettingManager.getInstance();
		}
		
		loadSettings();
	}
}
