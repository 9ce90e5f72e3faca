package account;

/**
 * The signed-in account as the reader sees it: its user id.
 */
public class Account {
    private final UserInfo info;

    public Account(UserInfo info) {
        this.info = info;
    }

    public long getUserId() {
        return info.userId;
    }
}
