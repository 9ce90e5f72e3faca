package com.tormelin.desk;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.tormelin.AppSettings;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.zone.ndaction.LastReadNdAction;

import java.util.Collections;

import app.data.dao.ShelfDao;
import router.IntentRouter;

/**
 * The launcher shortcut "continue reading": it opens the app at the book last read. It is there
 * while the shelf holds a book that was read, and goes when the app is left for good.
 */
public final class DeskShortcut {
    public static final DeskShortcut INSTANCE = new DeskShortcut();
    public static final String SHORTCUT_ID = "continue_reading";

    private DeskShortcut() {
    }

    public void update(Context context) {
        if (!hasReadBook()) {
            remove(context);
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        launch.putExtra(IntentRouter.EXTRA_ACTION, LastReadNdAction.getLastReadAction());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(context.getString(R.string.g6_shortcut_continue))
                .setIntent(launch)
                .build();
        ShortcutManagerCompat.addDynamicShortcuts(context, Collections.singletonList(shortcut));
    }

    public void remove(Context context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context);
    }

    private static boolean hasReadBook() {
        for (BookShelfItem item : ShelfDao.getInstance().getByClass(AppSettings.rootBookClass)) {
            if (item.readTime > 0) {
                return true;
            }
        }
        return false;
    }
}
