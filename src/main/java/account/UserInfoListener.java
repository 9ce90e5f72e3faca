package account;

/**
 * Hears an account loaded, e.g. after a login through another service (RegisterTask).
 */
public interface UserInfoListener {
    void onUserInfoUpdated(UserInfo userInfo);

    /** As onUserInfoUpdated, under the name RegisterTask calls it by. */
    default void onAccountLoaded(UserInfo userInfo) {
        onUserInfoUpdated(userInfo);
    }
}
