package com.tormelin.common;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.home.Changdu;

/**
 * Goes from a page to the home screen: to its store, or back to it as it was left.
 */
public final class Navigator {
    private Navigator() {
    }

    /** Opens the home screen on its store; requestCode -1 asks for no result. */
    public static void openPage(Activity activity, int requestCode) {
        Intent intent = home(activity);
        intent.putExtra(Changdu.INTENT_URL_EXTRA, Changdu.BOOK_SHOP_ACTION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Goes back to the home screen, closing the pages above it. */
    public static void openTopPage(Activity activity) {
        activity.startActivity(home(activity));
        activity.finish();
    }

    private static Intent home(Activity activity) {
        Intent intent = new Intent(activity, Changdu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
