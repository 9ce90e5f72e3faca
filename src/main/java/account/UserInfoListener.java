package account;

public interface UserInfoListener {
    void onAccountLoaded(UserInfo userInfo);
}
