package com.tormelin.zone.sessionmanage;

import com.tormelin.ActivityType;
import com.tormelin.BaseActivity;

/**
 * The login page. Its screen is not part of this build and nothing opens it; the account tasks
 * look for it in the activity stack by its type to finish it once an account is signed in.
 */
public class UserLoginActivity extends BaseActivity {
    @Override
    public ActivityType getActivityType() {
        return ActivityType.user_login;
    }
}
