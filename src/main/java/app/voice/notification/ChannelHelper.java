package app.voice.notification;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * What the app's custom notifications take from the system's own notifications.
 */
public class ChannelHelper {
    /**
     * The colour of the system's notification titles, so that a custom view reads well on the
     * system's notification background; 0 when the theme gives none.
     */
    public static int getTextColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
