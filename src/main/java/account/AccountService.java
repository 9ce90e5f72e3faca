/*
 * Sends account requests to the server and records their outcome in instance and static fields.
 * Each request method fills a NetWriter with parameters, turns them into a URL for a numeric
 * command, and runs an encrypted POST through an HttpHelper builder that parses the reply into a
 * fixed response class. A resultState of 10000 counts as success, after which the method stores a
 * session ID, nickname or generated account in the account field; several methods also save a
 * changed session ID to AppSettings. requestRandomAccount stores userAccountId statically and
 * loginWithPwdHash sends it, so the random account must be requested before that login.
 */
package account;

import android.content.Context;
import android.text.TextUtils;

import b6.DeviceIdUtil;
import b6.DimenUtils;
import c3.PasswordEncryptor;
import c3.StringUtils;

import com.tormelin.AppSettings;
import com.tormelin.ApplicationInit;
import com.tormelin.UrlBuilder;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.GetRndAccountResponse;
import com.tormelin.netprotocol.response.GetUserInfoResponse;
import com.tormelin.netprotocol.response.LoginResponse;
import com.tormelin.zone.sessionmanage.action.AccountResult;
import com.nd.android.util.xmlparser.exception.ElementNotFoundException;
import com.nd.android.util.xmlparser.exception.ElementPathErrorException;
import com.nd.android.util.xmlparser.exception.XmlFormatErrorException;

import java.io.IOException;

import t4.ActivityUtils;

import app.tracking.ErrorLogger;

/**
 * 负责提供与底层网络通信的接口，包括随机生成账号、登陆等。
 */
public class AccountService {
    public final static int INITIAL_CODE = 0;
    /**
     * 设备ID
     */
    public String deviceId;
    /**
     * 密码的长度限制
     */
    public static final int MAX_PASSWORD_LENGTH = 12;
    /**
     * 最近一次请求得到的账号、会话ID、昵称或错误信息
     */
    public String account;
    /**
     * 随机生成的账号ID
     */
    public static long userAccountId;
    public String lastMessage;


    /**
     * The initial device ID is overwritten at once by DeviceIdUtil's value for
     * ApplicationInit.appContext.
     */
    public AccountService() {
        this.deviceId = "00000000";
        this.account = null;
        deviceId = DeviceIdUtil.getDeviceId(ApplicationInit.appContext);
        Context context = ApplicationInit.appContext;
        lastMessage = "";
    }

    /**
     * 取得账号
     */
    public String getAccount() throws NullPointerException {
        // A null account is reported as an empty string, so callers can use the result without a
        // null check.
        if (account == null)
            return "";
        return account;
    }

    /**
     * 获取随机生成的账号
     *
     * @return 成功返回0，无响应返回-1，否则返回服务端的结果码
     */
    public int requestRandomAccount()
            throws XmlFormatErrorException, IOException,
            ElementPathErrorException, ElementNotFoundException {

        String url = UrlBuilder.buildUrl(6044);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        builder.needEncrypt = true;
        builder.usePost = true;
        builder.analysisClass = GetRndAccountResponse.class;
        builder.url = url;
        builder.retryTimes = 7001;
        GetRndAccountResponse rp = (GetRndAccountResponse) builder.execute();

        // No parsed response maps to -1 and leaves account and userAccountId untouched.
        if (rp == null) {
            return -1;
        }
        int resultCode = rp.resultState;
        // Success is rewritten to 0. Any other code puts the server's error message into account
        // and is returned unchanged; for example, 10003 returns 10003.
        if (resultCode == 10000) {
            account = rp.account;
            // This is static, so loginWithPwdHash on any instance sends the ID from the last
            // successful request.
            userAccountId = rp.accountId;

            resultCode = 0;
        } else {
            account = rp.errMsg;
        }

        return resultCode;
    }

    /**
     * 使用 account/password 登录
     *
     * @return 返回状态码：
     * <ul>
     * <li>0 登录成功</li>
     * <li>2 服务端返回10003</li>
     * <li>-1 其他情况</li>
     * </ul>
     */
    public final AccountResult loginByAccount(String account, String password)
            throws IOException, XmlFormatErrorException,
            ElementPathErrorException, ElementNotFoundException {

        NetWriter netWriter = new NetWriter();
        // The request is marked as coming from the weixin client only when DimenUtils reports that
        // app.
        if (DimenUtils.isWeixinApp()) {
            netWriter.append("clientapp", "weixin");
        }
        // The account is sent lowercased; a null account throws NullPointerException before any
        // request is made.
        netWriter.append("Account", account.toLowerCase());
        netWriter.append("pwd", password);
        netWriter.append("pid", 1);
        netWriter.append("clientver", AppSettings.unusedValue);

        int resultCode = -1;
        LoginResponse rp = null;

        String url = netWriter.url(6010);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        builder.usePost = true;
        builder.analysisClass = LoginResponse.class;
        builder.needEncrypt = true;
        builder.url = url;
        builder.retryTimes = 7001;
        rp = (LoginResponse) builder.execute();

        if (rp != null) {
            String errMsg = rp.errMsg;
            // A non-empty session ID that differs from the stored one is saved to AppSettings; an
            // equal one is not written again.
            if (rp.resultState == 10000 && !TextUtils.isEmpty(rp.sID) && !rp.sID.equals(AppSettings.getSid())) {
                AppSettings.setSid(rp.sID);
            }

            if (rp.resultState == 10000) {
                // After a login, account holds the session ID rather than the user name.
                this.account = rp.sID;
                resultCode = 0;
            } else if (rp.resultState == 10003) {
                resultCode = 2;
            }
            // Codes other than 10000 and 10003 keep -1 but still carry the server message and the
            // response.
            return new AccountResult(resultCode, errMsg, rp);
        }
        // Without a response there is no message, and the result carries a null response.
        return new AccountResult(resultCode, null, rp);
    }

    /**
     * 使用 account/password 登录
     *
     * @return 登录 Session 信息
     * <ul>
     * <li>0 登录成功</li>
     * <li>2 服务端返回10003</li>
     * <li>-1 其他情况</li>
     * </ul>
     */

    public AccountResult loginByPassword(String account, String password, int flag) throws Exception {
        //密码不超过12位时加密
        if (!StringUtils.isEmpty(password) && password.length() <= MAX_PASSWORD_LENGTH) {
            String encryptPwd = null;
            try {
                encryptPwd = password;
                PasswordEncryptor passwordEncryptor = PasswordEncryptor.getInstance();
                // Encryption runs while holding the lock of the shared PasswordEncryptor instance,
                // so concurrent callers take turns.
                synchronized (passwordEncryptor) {
                    encryptPwd = passwordEncryptor.encrypt("n7=7=7d", password);
                }
            } catch (Exception e) {
                e.getMessage();
            }
            ErrorLogger.log("Password Exception:password=***,encryptPwd=***", null, null, null, null);
            password = encryptPwd;
        }

        // Passwords longer than 12 characters skip the encryption step; for example, a
        // 13-character password reaches loginByAccount exactly as given.
        return loginByAccount(account, password);
    }

    /**
     * 使用 sid 登录
     *
     * @return 登录 Session 信息
     * <ul>
     * <li>0 登录成功</li>
     * <li>2 服务端返回10003，同时清理session</li>
     * <li>-1 其他情况</li>
     * </ul>
     */
    public AccountResult loginBySession(String userId, String sid) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("PwaSid", sid);
        netWriter.append("PwaUserId", userId);

        int resultCode = -1;
        GetUserInfoResponse response = null;
        // Command 1001 returns a GetUserInfoResponse. On success it is copied into a LoginResponse
        // so callers get the same result type as from the password logins.
        String url = netWriter.url(1001);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        builder.usePost = true;
        builder.analysisClass = GetUserInfoResponse.class;
        builder.needEncrypt = true;
        builder.url = url;
        builder.retryTimes = 7001;
        response = (GetUserInfoResponse) builder.execute();

        if (response == null) {
            return new AccountResult(resultCode, null, null);
        }
        String errMsg = response.errMsg;
        LoginResponse rp = null;
        if (response.resultState == 10000) {
            // account takes the session ID reported by DimenUtils, not a value from the response.
            this.account = DimenUtils.getSessionId();
            resultCode = 0;

            rp = new LoginResponse();

            rp.acc = response.acc;
            rp.account = response.account;
            rp.birthday = response.birthday;
            rp.city = response.city;
            rp.country = response.country;
            rp.eMail = response.eMail;
            rp.errMsg = response.errMsg;
            rp.expImg = response.expImg;
            rp.expLv = response.expLv;
            rp.giftMoney = response.giftMoney;
            rp.infoUrl = response.infoUrl;
            rp.isAutoAccount = response.isAutoAccount;
            rp.money = response.money;
            rp.newFans = response.newFans;
            rp.nickName = response.nickName;
            rp.payUrl = response.payUrl;
            rp.phone = response.phone;
            rp.province = response.province;
            rp.resultState = response.resultState;
            rp.sex = response.sex;
            rp.showChat = response.showChat;
            // signIn is a boolean in the user-info reply and an int in LoginResponse: true becomes
            // 1 and false becomes 0.
            rp.signIn = response.signIn ? 1 : 0;
            rp.unReadComment = response.unReadComment;
            rp.userHeadImg = response.userHeadImg;
            rp.userId = response.userId;
            rp.vipLv = response.vipLv;
            rp.userDeviceLoginToken = response.userDeviceLoginToken;

        } else if (response.resultState == 10003) {
            // A 10003 reply also clears the current UserSession. rp stays null, so the caller gets
            // the message but no response.
            resultCode = 2;
            // 清理session
            UserSession.setCurrent(null);
        }
        // For codes other than 10000 and 10003 the result is -1 with the server message and a null
        // response.
        return new AccountResult(resultCode, errMsg, rp);
    }

    /**
     * 使用 account/sid 登录
     *
     * @return 登录 Session 信息
     * <ul>
     * <li>0 登录成功</li>
     * <li>2 服务端返回10003</li>
     * <li>-1 其他情况</li>
     * </ul>
     */
    public AccountResult loginByAccountSession(String account, String userId, String sid) {
        NetWriter netWriter = new NetWriter();
        // The lowercased account is sent together with the existing session ID and user ID, under
        // the same command 6010 as the password login.
        netWriter.append("Account", account.toLowerCase());
        netWriter.append("PwaSid", sid);
        netWriter.append("PwaUserId", userId);
        netWriter.append("clientver", AppSettings.unusedValue);


        int resultCode = -1;
        LoginResponse rp = null;
        String url = netWriter.url(6010);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        builder.usePost = true;
        builder.analysisClass = LoginResponse.class;
        builder.needEncrypt = true;
        builder.url = url;
        rp = (LoginResponse) builder.execute();

        if (rp == null) {
            return new AccountResult(resultCode, null, rp);
        }

        String errMsg = rp.errMsg;
        // Here the returned session ID is compared with DimenUtils.getSessionId(), not with
        // AppSettings.getSid(), before it is saved.
        if (rp.resultState == 10000 && !TextUtils.isEmpty(rp.sID) && !rp.sID.equals(DimenUtils.getSessionId())) {
            AppSettings.setSid(rp.sID);
        }

        if (rp.resultState == 10000) {
            // On success account holds the returned session ID, as it does in loginByAccount.
            this.account = rp.sID;
            resultCode = 0;
        } else if (rp.resultState == 10003) {
            resultCode = 2;
        }

        return new AccountResult(resultCode, errMsg, rp);
    }

    /**
     * device token 登录
     *
     * @return 登录 Session 信息
     * <ul>
     * <li>0 登录成功</li>
     * <li>2 服务端返回10003</li>
     * <li>-1 其他情况</li>
     * </ul>
     */
    public AccountResult loginByDeviceToken(String account, String userToken) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("Account", account.toLowerCase());
        // The device login token is sent in place of a password, under command 6010.
        netWriter.append("UserDeviceLoginToken", userToken);
        netWriter.append("clientver", AppSettings.unusedValue);


        int resultCode = -1;
        LoginResponse rp = null;

        String url = netWriter.url(6010);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        builder.usePost = true;
        builder.analysisClass = LoginResponse.class;
        builder.needEncrypt = true;
        builder.url = url;
        rp = (LoginResponse) builder.execute();

        if (rp == null) {
            return new AccountResult(resultCode, null, rp);
        }

        String errMsg = rp.errMsg;
        // A new session ID is saved only on 10000 and only when it differs from the one DimenUtils
        // reports.
        if (rp.resultState == 10000 && !TextUtils.isEmpty(rp.sID) && !rp.sID.equals(DimenUtils.getSessionId())) {
            AppSettings.setSid(rp.sID);
        }

        if (rp.resultState == 10000) {
            this.account = rp.sID;
            resultCode = 0;
        } else if (rp.resultState == 10003) {
            resultCode = 2;
        }

        return new AccountResult(resultCode, errMsg, rp);
    }

    /**
     * 使用设备信息获取用户信息
     *
     * @return 登录 Session 信息
     * <ul>
     * <li>0 登录成功</li>
     * <li>2 服务端返回10003，同时清理session</li>
     * <li>-1 其他情况</li>
     * </ul>
     */
    public AccountResult loginAsGuest() {
        NetWriter netWriter = new NetWriter();
        // The device is identified by UTC offset and Android ID only; no account or credential is
        // sent.
        netWriter.append("UtcOffset", DimenUtils.getUtcOffset());
        netWriter.append("android_id", ActivityUtils.getAndroidId());


        int resultCode = -1;
        GetUserInfoResponse response = null;

        String url = netWriter.url(1001);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        builder.usePost = true;
        builder.analysisClass = GetUserInfoResponse.class;
        builder.needEncrypt = true;
        builder.url = url;
        builder.retryTimes = 7001;
        response = (GetUserInfoResponse) builder.execute();

        if (response == null) {
            return new AccountResult(resultCode, null, null);
        }
        String errMsg = response.errMsg;
        LoginResponse rp = null;
        if (response.resultState == 10000) {
            // account takes the session ID from AppSettings rather than one from the response.
            this.account = AppSettings.getSid();
            resultCode = 0;

            // The LoginResponse is filled field by field, as in loginBySession.
            rp = new LoginResponse();

            rp.acc = response.acc;
            rp.account = response.account;
            rp.birthday = response.birthday;
            rp.city = response.city;
            rp.country = response.country;
            rp.eMail = response.eMail;
            rp.errMsg = response.errMsg;
            rp.expImg = response.expImg;
            rp.expLv = response.expLv;
            rp.giftMoney = response.giftMoney;
            rp.infoUrl = response.infoUrl;
            rp.isAutoAccount = response.isAutoAccount;
            rp.money = response.money;
            rp.newFans = response.newFans;
            rp.nickName = response.nickName;
            rp.payUrl = response.payUrl;
            rp.phone = response.phone;
            rp.province = response.province;
            rp.resultState = response.resultState;
            rp.sex = response.sex;
            rp.showChat = response.showChat;
            rp.signIn = response.signIn ? 1 : 0;
            rp.unReadComment = response.unReadComment;
            rp.userHeadImg = response.userHeadImg;
            rp.userId = response.userId;
            rp.vipLv = response.vipLv;
            rp.userDeviceLoginToken = response.userDeviceLoginToken;

        } else if (response.resultState == 10003) {
            // As in loginBySession, 10003 returns 2 with a null response after clearing the
            // current session.
            resultCode = 2;
            // 清理session
            UserSession.setCurrent(null);
        }
        return new AccountResult(resultCode, errMsg, rp);
    }

    /**
     * Requests user info for this device with the same parameters as loginAsGuest. On 10000 it
     * builds a UserInfo marked active and visible with loginType 1; otherwise it returns null.
     * userAccount and pwd are not sent and only shape the record that is built.
     */
    public UserInfo fetchAccountInfo(String userAccount, String pwd) {
        UserInfo userInfo = null;
        GetUserInfoResponse rp = null;

        NetWriter netWriter = new NetWriter();

        netWriter.append("UtcOffset", DimenUtils.getUtcOffset());
        netWriter.append("android_id", ActivityUtils.getAndroidId());

        String url = netWriter.url(1001);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        builder.usePost = true;
        builder.needEncrypt = true;
        builder.analysisClass = GetUserInfoResponse.class;
        builder.url = url;
        builder.retryTimes = 7001;
        rp = (GetUserInfoResponse) builder.execute();

        if (rp != null && rp.resultState == 10000) {
            userInfo = new UserInfo();
            userInfo.sex = rp.sex;
            userInfo.money = rp.money;
            if (!TextUtils.isEmpty(pwd)) {
                // The assignment to rp.account further down replaces this choice, so the account
                // in the returned record always comes from the server.
                userInfo.account = userAccount;
            } else {
                userInfo.account = rp.account;
            }
            userInfo.nickName = rp.nickName;
            userInfo.payUrl = rp.payUrl;
            userInfo.giftMoney = rp.giftMoney;

            //有密码时保存加密后的密码
            if (!TextUtils.isEmpty(pwd)) {
                PasswordEncryptor encryptor = PasswordEncryptor.getInstance();
                synchronized (encryptor) {
                    // Only the encrypted form of the password is kept in the record, encrypted
                    // under the same lock as in loginByPassword.
                    userInfo.password = encryptor.encrypt("n7=7=7d", pwd);
                }
            } else {
                // Without a password the record stores an empty string, not null.
                userInfo.password = "";
            }

            userInfo.userHeadImg = rp.userHeadImg;
            // activeFlag 1 is the marker that AccountRepository.getActiveAccount looks for when it
            // picks the active account.
            userInfo.activeFlag = 1;
            userInfo.visibleFlag = 1;
            userInfo.loginType = 1;
            userInfo.userId = rp.userId;
            userInfo.account = rp.account;
            userInfo.userDeviceLoginToken = rp.userDeviceLoginToken;

        }
        return userInfo;
    }

    /**
     * 登陆请求
     *
     * @param passwordHash 密码，发送前加密
     * @return 成功返回0，否则返回1
     */
    public int loginWithPwdHash(String enteredAccount, String passwordHash)
            throws IOException, XmlFormatErrorException,
            ElementPathErrorException, ElementNotFoundException {
        String loginAccount = enteredAccount;
        NetWriter netWriter = new NetWriter();
        netWriter.append("Account", loginAccount);
        // This is the static ID from the last successful requestRandomAccount, or 0 if none has
        // succeeded yet.
        netWriter.append("AccountId", userAccountId);
        PasswordEncryptor encryptor = PasswordEncryptor.getInstance();
        // The given value is passed through PasswordEncryptor before it goes into the request.
        netWriter.append("Pwd", encryptor.encrypt("n7=7=7d", passwordHash));
        netWriter.append("clientver", AppSettings.unusedValue);

        LoginResponse rp = null;
        String url = netWriter.url(604);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        // The result starts at 1, so a missing response and any non-10000 code both return 1; only
        // a missing response leaves account unchanged.
        int resultCode = 1;
        builder.needEncrypt = true;
        builder.usePost = true;
        builder.analysisClass = LoginResponse.class;
        builder.url = url;
        builder.retryTimes = 7001;
        rp = (LoginResponse) builder.execute();

        if (rp != null) {
            if (rp.resultState == 10000) {
                // On success account holds the nickname, not a session ID.
                this.account = rp.nickName;
                resultCode = 0;
            } else {
                this.account = rp.errMsg;
            }
        }
        return resultCode;
    }

    /**
     * 第三方登陆请求
     */
    public int thirdPartyLogin(int tPNumber, String externalUserId, String accessToken)
            throws IOException, XmlFormatErrorException,
            ElementPathErrorException, ElementNotFoundException {
        // A null or empty token is sent as an empty string, so the AccessToken parameter is always
        // present.
        if (TextUtils.isEmpty(accessToken))
            accessToken = "";
        NetWriter netWriter = new NetWriter();
        netWriter.append("Type", tPNumber);
        netWriter.append("Exid", externalUserId);
        netWriter.append("AccessToken", accessToken);
        netWriter.append("clientver", AppSettings.unusedValue);
        // The app package name is sent alongside the external ID and the access token for command
        // 603.
        netWriter.append("package", DimenUtils.getPackageName());

        LoginResponse rp = null;
        String url = netWriter.url(603);
        HttpHelper.Builder builder = new HttpHelper().newBuilder();
        int resultCode = 1;
        builder.usePost = true;
        builder.needEncrypt = true;
        builder.analysisClass = LoginResponse.class;
        builder.url = url;
        builder.retryTimes = 7001;

        rp = (LoginResponse) builder.execute();
        if (rp != null) {
            if (rp.resultState == 10000) {
                this.account = rp.nickName;
                // The session ID is saved only on success and only when it is non-empty and
                // differs from the stored one.
                if (!TextUtils.isEmpty(rp.sID) && !rp.sID.equals(AppSettings.getSid())) {
                    AppSettings.setSid(rp.sID);
                }
                resultCode = 0;
            } else {
                // On failure account carries the server error message, and the method returns 1.
                this.account = rp.errMsg;
            }
        }
        return resultCode;
    }
}
