/*
 * TextView that rewraps its text once, on the first draw. It breaks the text into lines by
 * measuring with its own paint against the view width. It keeps as many lines as the height
 * allows, or the setMaxLines value, and ends the last kept line with "..." when text is cut. The
 * result replaces the text, and later draws use it unchanged.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoTextView extends TextView {
	/**
	 * Set on the first draw and never cleared, so text set after that draw is not rewrapped.
	 */
	private boolean truncationDone = false;
	private int maxLinesOverride;
	private String ellipsis = "...";

	@Override
	protected void onDraw(Canvas v) {
		if (!this.truncationDone) {
			this.truncationDone = true;

			String textRemaining = super.getText().toString();
			Paint textPaint = super.getPaint();
			float areaWidth = super.getWidth();
			int textLen = textRemaining.length();
			// For example, a view 100 px tall with 24 px lines allows 4 lines. A setMaxLines value
			// of 0 or 1 is ignored, so the height decides.
			int maxLines = super.getHeight() / super.getLineHeight();
			if (this.maxLinesOverride != 1 && this.maxLinesOverride != 0) {
				maxLines = this.maxLinesOverride;
			}
			super.setMaxLines(maxLines);

			// emulate textField, use array to record each line
			List<String> arrayList = new ArrayList<String>();
			int i = 0;
			int j = 1;
			// i is where the current line starts and j is the exclusive end being tried. Each pass
			// either extends j by one character, or closes the line at a newline or at the first
			// character that overflows.
			for (; i < textLen;) {
				// The newline itself is left out of the line, and the next line starts after it.
				if (textRemaining.substring(j - 1, j).equals("\n")) {
					arrayList.add(textRemaining.substring(i, j - 1));
					i = j;
					j++;
				} else if (textPaint.measureText(textRemaining, i, j) > areaWidth) {
					// A single character wider than the view gets a line to itself.
					if (j - 1 == i) {
						j++;
					}
					arrayList.add(textRemaining.substring(i, j - 1));
					// Otherwise the overflowing character begins the next line; j is not advanced,
					// so it is measured again.
					i = j - 1;
				} else if (j == textLen) {
					arrayList.add(textRemaining.substring(i, j));
					break;
				} else
					j++;

			}

			StringBuffer sBuffer = new StringBuffer();
			if (arrayList.size() <= maxLines) {
				for (i = 0; i < arrayList.size(); i++) {
					sBuffer.append((i == 0) ? "" : "\n").append(arrayList.get(i));
				}
			} else {
				for (i = 0; i < maxLines; i++) {
					if (i == maxLines - 1) {
						String lastLineStr;
						// keep the longest prefix of the last line that still fits with the ellipsis
						if (!(textPaint.measureText(arrayList.get(i) + ellipsis) <= areaWidth)) {
							int end = 1;
							while (true) {
								if (arrayList.get(i).length() <= 0) {
									lastLineStr = "";
									break;
								}
								// Grows the prefix one character at a time until prefix plus
								// ellipsis overflows, then steps back one. For example, if
								// "abcd..." is too wide but "abc..." fits, the line becomes
								// "abc...".
								if (textPaint.measureText(arrayList.get(i).substring(0, end) + ellipsis) > areaWidth) {
									end--;
									lastLineStr = arrayList.get(i).substring(0, end) + ellipsis;
									break;
								}
								end++;
							}
						} else {
							lastLineStr = arrayList.get(i) + ellipsis;
						}
						arrayList.set(i, lastLineStr);
					}
					sBuffer.append((i == 0) ? "" : "\n").append(arrayList.get(i));
				}
			}
			super.setText(sBuffer.toString());
		}
		super.onDraw(v);
	}

	@Override
	public int getMaxLines() {
		// Reports 1 when no maximum was set, although onDraw then uses the height-based count.
		return maxLinesOverride == 0 ? 1 : maxLinesOverride;
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLinesOverride = maxLines;
	}

	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
