/*
 * Handles a jumpwebgame action for a web game, parsing its comma-separated arguments straight from
 * the raw URL rather than from named params. When a package name is given and the saved state for
 * the game does not already mark it ready, queryAndLaunch asks the server about the game. The
 * response either starts a download of its package or goes to openWebGameFallback, and the outcome
 * is saved as the game's state. buildActionUrl rebuilds an action string from the argument array
 * and is used to clear the one-shot change flag. Nothing runs without a current user session.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import common.DimenUtils;

import com.tormelin.HttpHelperFactory;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_11023;

import util.ActivityUtils;

import account.UserSession;

import callback.ActionCallback;

public class JumpWebGameNdAction extends NdActionHandler  {
    /**
     * Stripped from the raw URL before splitting and put back by buildActionUrl.
     */
    public final String actionPrefix = "ndaction:jumpwebgame(";

    public JumpWebGameNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
        if (params == null) {
            return -1;
        }

        if (UserSession.current == null) {
            return -1;
        }
        String orgActionUrl = params.getRawUrl();
        //判断是否未无效url
        if (TextUtils.isEmpty(orgActionUrl)) {
            return -1;
        }
        orgActionUrl = orgActionUrl.trim();
        // Drops the prefix and then the last character, taken to be the closing parenthesis, so
        // "ndaction:jumpwebgame(1,mod)" becomes "1,mod" and splits into two arguments.
        String actionUrl = orgActionUrl.replace(actionPrefix, "");
        actionUrl = actionUrl.substring(0, actionUrl.length() - 1);
        String[] params2 = actionUrl.split(",");
        // Fewer than two arguments leaves nothing to launch and still returns 0.
        if (params2 == null || params2.length <= 1) {
            return 0;
        }

        String gameId = "";
        String uri = "";
        // Argument 0 must parse as an integer source type and argument 1 is the module string;
        // arguments 2 to 5 (game id, URI-decoded address, channel, extra data) are read only when
        // at least six arguments exist.
        int sourceType = Integer.parseInt(params2[0].trim());
        String jsonModuleString = params2[1].trim();
        String extraData = "";
        String channel = "";
        if (params2.length > 5) {
            //多参数
            gameId = params2[2].trim();
            uri = Uri.decode(params2[3].trim());
            channel = params2[4].trim();
            extraData = params2[5].trim();
        }

        boolean needChange = false;
        boolean fallbackHandle = false;
        // Argument 6 is a flag: "1" is rewritten to "0" and the outgoing URL rebuilt so it carries
        // 0, while "2" asks for fallback handling; a rewritten "1" is then "0", so it never also
        // counts as "2".
        if (params2.length > 6){
            needChange = params2[6].trim().equals("1");
            if (needChange){
                params2[6] = "0";
                orgActionUrl = buildActionUrl(params2);
            }
            fallbackHandle = params2[6].trim().equals("2");
        }

        if (params2.length > 7 && !TextUtils.isEmpty(params2[7])){
            // Argument 7 is a package name, and its presence also guarantees a game id. The server
            // is queried unless the saved state is 2, or the state is 1 and the package is
            // installed; state 1 with the app missing still queries.
            int result = DimenUtils.getGameState(gameId);
            if (result != 2){
                //非直接跳转web网页游戏
                String packageName = params2[7];
                boolean isInstalled = ActivityUtils.isAppInstalled(getActivity(), packageName);
                if (!(isInstalled && result == 1))  {
                    //未安装或者游戏未下载
                    queryAndLaunch(getActivity(), orgActionUrl, jsonModuleString, sourceType, uri, extraData, gameId, channel, needChange, fallbackHandle);
                }
            }

            return 0;
        }

        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return this.handleWebAction(null, params, null);
    }

    /**
     * Joins the arguments with commas inside the prefix and a closing parenthesis, so
     * {"1","mod","g"} gives "ndaction:jumpwebgame(1,mod,g)"; a null or empty array gives an empty
     * string.
     */
    public String buildActionUrl(String[] params2){
        StringBuilder actionUrl = null;
        if(params2 != null && params2.length > 0){
            actionUrl = new StringBuilder(actionPrefix);
            for (int i = 0; i < params2.length; i++) {
                actionUrl.append(params2[i]);
                if(i != params2.length - 1){
                    actionUrl.append(",");
                }
            }
            actionUrl.append(")");
        }
        if(actionUrl==null){
            return "";
        }
        else{
            return actionUrl.toString();
        }
    }

    public final void queryAndLaunch(final Activity context,
                                final String orgClickUrl,
                                final String jsonModuleString, final int sourceType, final String uri, final String extraData, final String gameId, final String channel, final boolean needChange, final boolean fallbackHandle) {
        // The request carries only the game id, uses the same protocol code as Response_11023, and
        // may be answered from cache.
        NetWriter netWriter = new NetWriter();
        netWriter.append("gameid", gameId);
        String finalUrl = netWriter.url(11023);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_11023.class;
        builder.protocolCode = 11023;
        builder.url = finalUrl;
        builder.useCache = true;
        builder.callback = new ResponseCallback<Response_11023>(0) {
            @Override
            public void onPulled(@Nullable Response_11023 value) {
                // A successful response saves state 2 unless the game is marked not playable and
                // has a download URL; in that case it saves 1 and starts downloading the package,
                // and every other successful case goes to the fallback.
                if (value != null && value.resultState == NetReader.RESULT_OK) {
                    int versionState = 2;
                    if (!value.IsPlay && !TextUtils.isEmpty(value.DownloadUrl)) {
                        //网页游戏非最新版本
                        versionState = 1;
                        DimenUtils.handleGameDownload(getActivity(), value.PackageName.trim());
                    } else {
                        openWebGameFallback(orgClickUrl, jsonModuleString, sourceType, uri, extraData, gameId, channel, needChange, fallbackHandle);
                    }
                    DimenUtils.saveGameState(gameId, versionState);
                } else {
                    // A failed result, like a network error below, goes to the fallback without
                    // saving any state.
                    openWebGameFallback(orgClickUrl, jsonModuleString, sourceType, uri, extraData, gameId, channel, needChange, fallbackHandle);
                }
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                openWebGameFallback(orgClickUrl, jsonModuleString, sourceType, uri, extraData, gameId, channel, needChange, fallbackHandle);
            }
        };
        builder.execute();
    }

    public final void openWebGameFallback(final String orgClickUrl,
                                     final String jsonModuleString, final int sourceType, final String uri, final String extraData, final String gameId, final String channel, final boolean needChange, final boolean fallbackHandle) {

    }

    @Override
    public String getActionName() {
        return "jumpwebgame";
    }
}
