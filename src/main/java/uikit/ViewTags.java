package uikit;

import android.view.View;

import com.tormelin.R;

/** Marks a list for exposure reports: the tag names the adapter whose items are reported. */
public class ViewTags {
    public static void setExposeTag(View view, Class<?> adapterClass) {
        view.setTag(R.id.expose_tag, adapterClass.getName());
    }

    public static void resetExposeTag(View view) {
        view.setTag(R.id.expose_tag, null);
    }
}
