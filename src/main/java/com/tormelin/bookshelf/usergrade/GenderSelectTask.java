package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import account.UserInfo;
import account.UserSession;
import prefs.PreferenceManager;

/**
 * Applies the reading preference chosen at the first start (0 both, 1 male, 2 female): kept as
 * the app's choice and given to the current user. The arguments the home screen leaves null are
 * the choice page's (its views and texts) and are not used here.
 */
public class GenderSelectTask extends AsyncTask<Void, Void, Integer> {
    public static final String KEY_GENDER = "first_select_gender";

    private final WeakReference<Activity> activityRef;
    private final Intent intent;
    private final int gender;
    private final boolean finishOnDone;

    public GenderSelectTask(Activity activity, Intent intent, Object titleView, Object listView, int gender,
                            Object maleView, Object femaleView, Object skipView, Object callback, boolean finishOnDone) {
        this.activityRef = new WeakReference<>(activity);
        this.intent = intent;
        this.gender = gender;
        this.finishOnDone = finishOnDone;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        PreferenceManager.getDefault().putInt(KEY_GENDER, gender);
        UserInfo user = UserSession.current;
        if (user != null) {
            user.sex = gender;
        }
        return gender;
    }

    @Override
    protected void onPostExecute(Integer chosen) {
        Activity activity = activityRef.get();
        if (finishOnDone && activity != null && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK, intent == null ? null : new Intent(intent).putExtra(KEY_GENDER, chosen));
            activity.finish();
        }
    }
}
