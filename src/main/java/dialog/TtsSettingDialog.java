/*
 * Builds a title-less dialog from its layout, fills the optional title and tip from string
 * resources, and routes a tap on either choice button to choose. titleRes, tipRes and listener are
 * plain fields that the caller sets before the dialog is first shown, because onCreate reads the
 * two resources only once.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Asks once how reading aloud should go on: into the next chapters (choice 1) or only to the end
 * of the chapter (choice 2). The listener hears the choice; the dialog then closes.
 */
public class TtsSettingDialog extends Dialog {
    public static final int CHOICE_CONTINUOUS = 1;
    public static final int CHOICE_CHAPTER = 2;

    public interface OnChoiceListener {
        void onChoice(int choice);
    }

    public int titleRes;
    public int tipRes;
    public OnChoiceListener listener;

    public TtsSettingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tts_setting);
        TextView title = findViewById(R.id.tts_setting_title);
        TextView tip = findViewById(R.id.tts_setting_tip);
        // A resource id of 0 means none: setText is skipped, and the view is hidden just below.
        if (titleRes != 0) {
            title.setText(titleRes);
        }
        title.setVisibility(titleRes != 0 ? View.VISIBLE : View.GONE);
        if (tipRes != 0) {
            tip.setText(tipRes);
        }
        tip.setVisibility(tipRes != 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tts_choice_continuous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(CHOICE_CONTINUOUS);
            }
        });
        findViewById(R.id.tts_choice_chapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(CHOICE_CHAPTER);
            }
        });
    }

    /**
     * Dismisses before calling the listener, so anything the listener opens comes after this
     * dialog has closed. With no listener, a tap only closes the dialog.
     */
    void choose(int choice) {
        dismiss();
        if (listener != null) {
            listener.onChoice(choice);
        }
    }
}
