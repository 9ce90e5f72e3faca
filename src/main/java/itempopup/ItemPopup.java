package itempopup;

import android.app.Activity;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response_31002_Item;

import dialog.ReaderDialog;

/**
 * The bubble over a paragraph of the reader that tells how many comments the paragraph has; a
 * comment written in the reader counts at once.
 */
public class ItemPopup extends ReaderDialog {
    private Response_31002_Item item;

    public ItemPopup(Activity activity, Response_31002_Item item, BaseNdData.Pagination pagination,
                     String bookId, String zoneId, int pIndex, String topicName, int[] size) {
        super(activity, new TextView(activity), size);
        TextView text = (TextView) window.getContentView();
        text.setBackgroundResource(R.drawable.item_popup_bg);
        text.setTextColor(0xffffffff);
        int pad = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        update(item, pagination, zoneId, pIndex, topicName);
    }

    @Override
    public void update(Response_31002_Item item, BaseNdData.Pagination pagination, String zoneId,
                       int pIndex, String topicName) {
        // The page of comments, zone and topic are for the comment list, which no screen shows yet.
        this.item = item;
        bind();
    }

    @Override
    public void updateComment(ProtocolData.PCommentEntity comment) {
        if (item != null && comment != null) {
            item.commentCount++;
            bind();
        }
    }

    private void bind() {
        TextView text = (TextView) window.getContentView();
        int count = item == null ? 0 : item.commentCount;
        text.setText(text.getResources().getQuantityString(R.plurals.paragraph_comment_count, count, count));
    }
}
