package resource;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.webkit.WebView;

import com.tormelin.zone.ndaction.NdActionHandler;

import callback.ActionCallback;
import logging.ErrorLogger;

/**
 * Runs ndaction links: the action a link names runs through the handler that the nd_action
 * resource maps it to, from the given activity. A link that is no ndaction, or names an action
 * with no handler, does nothing.
 */
public final class NdActionExecutor {
    public static final NdActionExecutor INSTANCE = new NdActionExecutor();

    private NdActionExecutor() {
    }

    public void execute(Activity activity, String link) {
        executeNdAction(activity, null, link, null);
    }

    public static void open(Activity activity, String link, ActionCallback callback) {
        executeNdAction(activity, null, link, callback);
    }

    /**
     * From the activity that shows view; a WebView gets the action's page form.
     */
    public static void openFromView(View view, String link, ActionCallback callback) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            executeNdAction((Activity) context, view instanceof WebView ? (WebView) view : null, link, callback);
        }
    }

    /**
     * The handler's result, or RESULT_NO_ACTION when nothing ran.
     */
    public static int executeNdAction(Activity activity, WebView webView, String link, ActionCallback callback) {
        NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(link);
        if (params == null || activity == null) {
            return NdActionHandler.RESULT_NO_ACTION;
        }
        try {
            if (NdActionHandler.getActionClassName(params.getAction()) == null) {
                return NdActionHandler.RESULT_NO_ACTION;
            }
            NdActionHandler handler = NdActionHandler.createHandler(activity, params.getAction());
            return handler.dispatchActionWithView(webView, params, callback);
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return NdActionHandler.RESULT_NO_ACTION;
        }
    }
}
