package account;

import android.text.TextUtils;

import com.tormelin.account.AccountEntity;

/**
 * An account known on this device.
 */
public class UserInfo extends AccountEntity {
    public String getDisplayName() {
        return TextUtils.isEmpty(nickName) ? account : nickName;
    }

    public String getPassword() {
        return password;
    }

    public int getAuthType() {
        return loginType;
    }

    public long getUid() {
        return userId;
    }

    /**
     * 1 for the account the device signed in to last (its active flag), else 0.
     */
    public int getAccountType() {
        return activeFlag;
    }

    public String getAccountName() {
        return account;
    }
}
