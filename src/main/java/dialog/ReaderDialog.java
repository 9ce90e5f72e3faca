package dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response_31002_Item;

import java.lang.ref.WeakReference;

/**
 * A small pop-up over the reader's text, anchored at a selection: shown above it, centred on it,
 * kept within the text area whose size the reader gives.
 */
public abstract class ReaderDialog {
    protected final WeakReference<Activity> activityRef;
    protected final PopupWindow window;
    /** The text area's width and height. */
    protected int[] size = new int[2];

    protected ReaderDialog(Activity activity, View content, int[] size) {
        activityRef = new WeakReference<>(activity);
        window = new PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setOutsideTouchable(true);
        setSize(size);
    }

    public void setSize(int[] size) {
        if (size != null && size.length >= 2) {
            this.size = size.clone();
        }
    }

    public abstract void update(Response_31002_Item item, BaseNdData.Pagination pagination,
                                String zoneId, int pIndex, String topicName);

    public abstract void updateComment(ProtocolData.PCommentEntity comment);

    /**
     * Shows the pop-up centred on x, its bottom the given height above y; it is kept inside the
     * text area's width.
     */
    public void show(int x, int y, int height) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View content = window.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int left = Math.max(0, Math.min(x - w / 2, size[0] - w));
        int top = Math.max(0, y - height - h);
        View anchor = activity.getWindow().getDecorView();
        if (window.isShowing()) {
            window.update(left, top, -1, -1);
        } else {
            window.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
        }
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
