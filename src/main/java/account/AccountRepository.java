/*
 * Static helpers that read and write stored account records through AccountDao. Each call builds a
 * fresh AccountDao(0) and delegates to it, so no state is kept between calls. The activeFlag field
 * marks the active account: getActiveAccount returns the first record whose flag is 1, and
 * resetActiveAccounts clears every such flag. The visibleFlag field decides which records
 * contribute names to getAccountNames.
 */
package account;

import com.tormelin.account.AccountEntity;
import com.tormelin.account.AccountManageData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AccountRepository {
    /**
     * 清除当前所有活跃用户的活跃标志
     */
    public static void resetActiveAccounts() {
        // Every record with activeFlag 1 is stored again with the flag cleared.
        AccountDao dao = new AccountDao(0);
        List<UserInfo> aList = dao.queryAll();
        // Walks backwards, but nothing is removed from the list here, so the direction only sets
        // the order in which updates are issued.
        for (int i = aList.size() - 1; i >= 0; i--) {
            if (aList.get(i).activeFlag == 1) {
                aList.get(i).activeFlag = 0;
                dao.update(aList.get(i));
            }
        }
    }

    /**
     * 获取所有存在的用户账号信息
     *
     * @return 账号信息列表
     */
    public static List<UserInfo> getAllAccounts() {
        AccountDao dao = new AccountDao(0);
        return dao.queryAll();
    }

    /**
     * 获取当前的活动账号
     *
     * @return 若不存在返回null
     */
    public static UserInfo getActiveAccount() {
        AccountDao dao = new AccountDao(0);
        List<UserInfo> aList = dao.queryAll();
        for (int i = 0; i < aList.size(); i++) {
            if (aList.get(i).activeFlag == 1) {
                return aList.get(i);
            }
        }
        // Null is returned when no record has activeFlag 1; if several are flagged, the lowest
        // index wins.
        return null;
    }

    public static UserInfo getCurrentAccount() {
        AccountDao dao = new AccountDao(0);
        return dao.queryCurrent();
    }

    public static String[] getAccountNames() {
        AccountDao dao = new AccountDao(0);
        List<UserInfo> aList = dao.queryAll();
        for (int i = 0; i < aList.size(); i++) {
            if (aList.get(i).visibleFlag == 0) {
                // Removing at i shifts later entries left, so i steps back to recheck the same
                // slot; with visibleFlags [0,0,1], two removals happen at index 0 and one record
                // is kept.
                aList.remove(i);
                i--;
            }
        }

        // Names keep the query order of the records that remain visible.
        String[] strings = new String[aList.size()];
        for (int i = 0; i < aList.size(); i++) {
            strings[i] = aList.get(i).getDisplayName();
        }
        return strings;
    }

    /**
     * 增加新的账号信息
     */
    public static int addAccount(@NotNull AccountEntity a) {
        AccountDao dao = new AccountDao(0);
        return dao.insert(a);
    }

    /**
     * 删除一个账号
     */
    public static void removeAccount(UserInfo a) {
        AccountDao dao = new AccountDao(0);
        dao.delete(a);
    }

    /**
     * Removes a listed account from the device; returns how many records went (0 for none).
     */
    public static int deleteAccount(AccountManageData a) {
        // A null account returns 0 without touching the DAO, the same value as deleting nothing.
        if (a.getAccount() == null) {
            return 0;
        }
        return new AccountDao(0).deleteByAccount(a.getAccount());
    }

    /**
     * 更新账号信息
     */
    public static void updateAccount(UserInfo a) {
        new AccountDao(0).update(a);
    }
}
