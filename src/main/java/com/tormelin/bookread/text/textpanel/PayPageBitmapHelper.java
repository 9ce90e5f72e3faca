/*
 * Lays out a chapter page that ends in a purchase block. The chapter title goes at the top, the
 * purchase block is placed below it and then serves as the bottom bound, and as many body
 * paragraphs as fit go between them. layoutPayPage reads every non-blank paragraph of the chapter
 * from offset 0 and acts only when the last one is a PayInfoParagraph. layoutPayParagraph places
 * the title and block together; measurePayParagraph repeats that in layout state 1 with checking
 * on, which is used when the first pass leaves the block's bound above the title's bottom.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Paint;

import com.tormelin.bookread.text.readfile.ChapterTitleParagraph;
import com.tormelin.bookread.text.readfile.PageTxtReader;
import com.tormelin.bookread.text.readfile.PayInfoParagraph;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.setting.FontUtils;
import com.tormelin.setting.SettingContent;

import logging.ErrorLogger;
import page.PageContext;

import java.util.ArrayList;

public class PayPageBitmapHelper {

    public static float measurePayParagraph(PageInfo page, ChapterTitleParagraph title, PayInfoParagraph payInfo, Paint paint, float startY){
        return layoutPayParagraph(page, title, payInfo, paint, startY, 1, true);
    }

    /**
     * Lays out the title, puts the purchase block 9dp below the title's end, and returns the
     * block's top.
     */
    public static float layoutPayParagraph(PageInfo page, ChapterTitleParagraph title, PayInfoParagraph payInfo, Paint paint, float startY, int state, boolean check){
        title.setLayoutState(state);
        startY = page.layoutParagraph(title, startY, paint);
        // 购买入口段落排在标题之后，并留出一点间距
        page.layoutPayInfo(payInfo, startY + Utils.dipToPx(9f), paint, check);
        return payInfo.top;
    }

    /**
     * 排版付费处章节的拍屏
     */
    public static void layoutPayPage(Context context, PageInfo pageBitmap, PageTxtReader bookReader, PageContext typeset, Paint paint, float topFor1stLine) {

        try {
            // Reads from the start of the chapter, so all of its text is read here; blank
            // paragraphs are dropped.
            bookReader.seek(0, true);
            pageBitmap.setStartOffset(0);
            ArrayList<TextParagraph> pages =new ArrayList<>();

            ChapterTitleParagraph title = (ChapterTitleParagraph) TextParagraph.createTitle(new StringBuffer(pageBitmap.chapter.chapterName), typeset);
            do {
                TextParagraph p = bookReader.read(typeset);
                if (p!=null) {
                    if (!StringUtil.isEmpty(p.getText().toString().trim()))
                        pages.add(p);
                } else
                    break;
            } while (true);

            int count = pages.size();
            if (count == 0)
                return;
            // 最后一项是购买入口段落
            int lastIndex = count - 1;
            Object obj = pages.get(lastIndex);
            if(obj instanceof PayInfoParagraph) {
                PayInfoParagraph payInfo = (PayInfoParagraph) obj;
                payInfo.setPageIndex(pageBitmap.getPageHeight());
                float fontHeight = FontUtils.getFontHeight();
                // First pass in state 0 without checking; body text must end one font height above
                // the block. E.g. topFor1stLine 100 and fontHeight 50 start the title at 150, and
                // a block top of 1400 gives endY 1350.
                float endY = layoutPayParagraph(pageBitmap, title, payInfo, paint, topFor1stLine + fontHeight, 0, false) - fontHeight;
                pageBitmap.addParagraph(title);

                // The layout end before this pass is saved; the block is later recorded as
                // starting there.
                int index = pageBitmap.getLayoutEnd();
                pageBitmap.setLayoutEnd((int) endY);
                pageBitmap.setFirstLineTop(topFor1stLine);
                float contentEndY = title.top + title.getHeight();
                boolean check;
                // If the usable bottom lies above the title's bottom, the layout end is pushed to
                // the limit and both are placed again in state 1. check then records whether the
                // block's view fits its height with 1px slack.
                if (endY < contentEndY) {
                    // 标题与购买入口重叠时重新排版
                    pageBitmap.setLayoutEnd(pageBitmap.layoutLimit);
                    index = pageBitmap.getLayoutEnd();
                    endY = measurePayParagraph(pageBitmap, title, payInfo, paint, topFor1stLine + fontHeight);
                    contentEndY = title.top + title.getHeight();
                    pageBitmap.setLayoutEnd((int) endY);
                    pageBitmap.setFirstLineTop(topFor1stLine);
                    check = payInfo.getView().getMeasuredHeight() <= payInfo.getHeight()+1;
                } else {
                    check = true;
                }
                // A title with extra content gets one paragraph spacing below it, and a block view
                // that did not fit is measured again.
                if (title.hasExtraContent()) {
                    contentEndY = contentEndY + SettingContent.getInstance().getParagraphSpacing();
                    if(!check)
                        payInfo.remeasureView();
                }
                // Body text is added only if at least one font height fits between the title and
                // endY. The last paragraph that starts is still added when it crosses endY or is
                // cut short, and filling then stops.
                if (contentEndY + fontHeight < endY) {
                    // 在购买入口之上的剩余空间里依次排正文段落
                    for(int i = 0; i < lastIndex; i ++){
                        TextParagraph paragraph = pages.get(i);
                        float paragraphEndY = pageBitmap.layoutParagraph(paragraph, contentEndY, paint);
                        pageBitmap.addParagraph(paragraph);
                        if (paragraphEndY >= endY || !paragraph.isComplete()) {
                            break;
                        }
                        contentEndY = paragraphEndY + SettingContent.getInstance().getParagraphSpacing();
                        if (contentEndY >= endY) {
                            break;
                        }
                    }

                }
                // The block is added after any body paragraphs, and the layout end is set back to
                // the saved index.
                pageBitmap.setPayInfoStart(index);
                pageBitmap.addParagraph(payInfo);
                pageBitmap.setLayoutEnd(index);
            }
        } catch (Throwable ex) {
            ex.getMessage();
            // The error is logged, and the page may be left partly laid out.
            ErrorLogger.log(ex);
        }
    }
}
