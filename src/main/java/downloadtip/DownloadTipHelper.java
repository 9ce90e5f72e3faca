package downloadtip;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.data.ActiveData;
import com.tormelin.widgets.CustomCountDowView;

/**
 * The tip of a download entry: its prompt, and the count-down of the offer running on it. The
 * tip shows when it has a prompt (or, with defaultVisible, always); visiblePreOrder shows it only
 * while the download is offered (bindTip's show). The count-down's end goes to
 * countDownListener.
 */
public class DownloadTipHelper {
    public final View layout;
    public final TextView tipView;
    public final TextView subView;
    public final CustomCountDowView countDownView;
    public CountdownView.CountdownListener<CustomCountDowView> countDownListener;
    public boolean defaultVisible = true;
    public boolean visiblePreOrder;
    private String prompt;
    private boolean show;

    public DownloadTipHelper(View layout, TextView tipView, TextView subView, CustomCountDowView countDownView) {
        this.layout = layout;
        this.tipView = tipView;
        this.subView = subView;
        this.countDownView = countDownView;
        countDownView.setOnCountdownListener(1000, new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onEnd(CustomCountDowView view) {
                view.setVisibility(View.GONE);
                if (countDownListener != null) {
                    countDownListener.onEnd(view);
                }
            }
        });
    }

    /** Shows prompt, with the count-down of activeData's time left when it has some. */
    public void bindTip(String prompt, ActiveData activeData, boolean show) {
        this.prompt = prompt;
        this.show = show;
        tipView.setText(prompt);
        long left = activeData == null ? 0 : activeData.actLeftTime * 1000L;
        subView.setVisibility(left > 0 ? View.VISIBLE : View.GONE);
        countDownView.setVisibility(left > 0 ? View.VISIBLE : View.GONE);
        if (left > 0) {
            countDownView.start(left);
        } else {
            countDownView.stop();
        }
        refresh();
    }

    /** Shows or hides the tip as its prompt and the offer say, the count-down going on. */
    public void refresh() {
        boolean visible = TextUtils.isEmpty(prompt) ? defaultVisible : !visiblePreOrder || show;
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (countDownView.getVisibility() == View.VISIBLE && countDownView.getRemainTime() > 0) {
            countDownView.resume();
        }
    }
}
