package readdialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tormelin.R;
import com.tormelin.setting.SettingManager;

/**
 * The reader's page dialog: the page turning animation and whether pages turn or scroll. Each
 * change is saved at once and the listener is told to lay the page out again.
 */
public class ReadDialog extends Dialog {

    public interface Listener {
        void onRefresh();
    }

    public Listener listener;

    public ReadDialog(Activity activity) {
        super(activity);
        setTitle(R.string.w5_g2_read_dialog_title);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics()));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        final SettingManager settings = SettingManager.getInstance();
        RadioGroup types = new RadioGroup(activity);
        String[] names = activity.getResources().getStringArray(R.array.w5_g2_page_turn_types);
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(View.generateViewId());
            button.setText(names[i]);
            button.setTag(i);
            types.addView(button);
            if (i == settings.pageTurnType) {
                button.setChecked(true);
            }
        }
        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                if (checked != null && checked.getTag() instanceof Integer) {
                    settings.setPageTurnType((Integer) checked.getTag());
                    refresh();
                }
            }
        });
        content.addView(types);

        CheckBox paging = new CheckBox(activity);
        paging.setText(R.string.w5_g2_read_dialog_paging);
        paging.setChecked(settings.pagingEnabled);
        paging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setPagingEnabled(isChecked);
                refresh();
            }
        });
        content.addView(paging);
        setContentView(content);
    }

    private void refresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
