/*
 * OAuth settings for Weibo authorization: a fixed redirect URI, a comma-separated permission
 * scope, and the app key and secret. The key and secret are read from AppConfig when the interface
 * is initialized.
 */
package app.share.weibo;

import com.tormelin.AppConfig;

public interface WeiboConfig {
    String REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";
    String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    String APP_KEY = AppConfig.weiboAppKey;
    String APP_SECRET = AppConfig.weiboAppSecret;
}
