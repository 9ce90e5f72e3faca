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
}
