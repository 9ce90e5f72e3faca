/*
 * Binds a pay page's renewal-failed reminder bar to its layout. hasData accepts a reminder only
 * when it has a positive stage and non-empty text. onBindView builds the binding, and inflate2
 * fills its message and button text from the reminder. Buying is left to whatever onBuyClick is
 * set to, and the close view hides the bar.
 */
package renewal;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.databinding.LayoutRenewalFailedReminderBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.RenewalReminderDisplayVo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The renewal-failed bar at the top of a pay page: shown while the reminder has a stage and a
 * text; its button buys again through onBuyClick (the page's own pay path), its close hides it.
 */
public class RenewalReminderHolder extends AsyncViewStubHolder<RenewalReminderDisplayVo> implements View.OnClickListener {
    public LayoutRenewalFailedReminderBinding binding;
    public Function1<View, Unit> onBuyClick;

    public RenewalReminderHolder(AsyncViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public boolean hasData(RenewalReminderDisplayVo data) {
        return data != null && data.stage > 0 && !TextUtils.isEmpty(data.text);
    }

    @Override
    public void onBindView(@NonNull View view) {
        binding = LayoutRenewalFailedReminderBinding.bind(view);
        binding.action.setOnClickListener(this);
        binding.close.setOnClickListener(this);
    }

    @Override
    public void inflate2(View view, RenewalReminderDisplayVo data) {
        // Until onBindView has set the binding there is nothing to fill.
        if (binding == null || data == null) {
            return;
        }
        binding.message.setText(data.text);
        binding.action.setText(data.buttonText);
        // Empty button text hides the button. For example, stage 1 with text but no button text
        // shows only the message and the close.
        binding.action.setVisibility(TextUtils.isEmpty(data.buttonText) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (binding == null) {
            return;
        }
        if (v == binding.action) {
            // With no onBuyClick set, a tap on the button does nothing.
            if (onBuyClick != null) {
                onBuyClick.invoke(v);
            }
        } else if (v == binding.close) {
            hideView();
        }
    }
}
