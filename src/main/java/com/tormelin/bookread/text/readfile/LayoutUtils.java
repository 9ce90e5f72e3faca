/*
 * Places the characters of one laid-out line run on the page, turning stored x coordinates into
 * (x, y) pairs and stopping once another line would no longer fit the area height.
 */
package com.tormelin.bookread.text.readfile;

import page.PageContext;

/**
 * 文字布局帮助类
 */
public class LayoutUtils {

    public static float layoutLine(float offsetX, float offsetY, float areaHeight,
                                   StringBuffer bookText, float[] widths, int[] lineStartOffset,
                                   float lineHeight, float lineDistance, float[] positions, int[] lineInfo) {
        final int lineIndex = lineInfo[0];
        int lineNumber = lineInfo[1];
        int charOffset = lineStartOffset[lineIndex];
        // A negative start offset (newLineOffsets fills unset slots with -1) leaves offsetY
        // unchanged.
        if (charOffset < 0) {
            return offsetY;
        }

        float y = offsetY + lineHeight;
        int posIndex = 0;
        int prev = -1;
        for (int i = charOffset; i < bookText.length(); i++) {
            float maxWidth = widths[i];
            int marker = (int) maxWidth;
            if (marker == PageContext.SKIP_MARKER)
                continue;

            bookText.charAt(i);
            // 宽度坐标回退表示换行
            if (prev >= 0 && maxWidth < widths[prev] + 0.001f && marker != PageContext.NO_BREAK_MARKER){
                // An x that fails to pass the previous one starts a new line. For example, with
                // widths 0, 10, 20, 0, lineHeight 20 and lineDistance 5, the fourth character
                // moves y from 20 to 45. lineInfo[1] is written back only here, when the area
                // overflows.
                y += lineHeight + lineDistance;
                if (y >= areaHeight) {
                    lineInfo[1] = lineNumber;
                    return y;
                }

                lineNumber++;
            }

            // positions holds two floats per placed character, x shifted by offsetX and then y.
            positions[posIndex] = widths[i] + offsetX;
            positions[posIndex + 1] = y;
            posIndex += 2;
            prev = i;
        }
        return y;
    }
}
