package app.startup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import resource.NdActionExecutor;

/**
 * A picture that a link pops up (the "popupwindow" action): a tap on it closes the dialog and
 * opens the link's href, when it has one.
 */
public class PopupDialog extends Dialog {

    public PopupDialog(final Activity activity, final String href, Bitmap picture) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(picture);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!TextUtils.isEmpty(href)) {
                    NdActionExecutor.open(activity, href, null);
                }
            }
        });
        setContentView(image);
        setCanceledOnTouchOutside(true);
    }
}
