/*
 * Follows a search filter link from an action handler to the filter page and back. The handler
 * starts the filter activity with the link's address. The page's web client then lets ordinary
 * addresses load in the web view and treats an ndaction back link as the answer, setting an OK
 * result and finishing the page.
 */
package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterLinkTest {
    /**
     * A minimal main-frame GET request with a gesture and no headers, which is all
     * shouldOverrideUrlLoading is given here.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void theFilterLinkOpensTheFilterPageWhoseAppLinkRunsAsItsAnswer() {
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1/filter?tag=drama";
        // The params are built by hand: the URL plus the SEARCH_FILTER user-do type select the
        // branch that opens the filter page.
        NdActionHandler.ActionParams params = new NdActionHandler.ActionParams(NdActionHandler.ACTION_READ_USER_DO, url, null);
        params.putParam(NdActionHandler.ActionParams.KEY_READ_USER_DO_URL, url);
        params.putParam(NdActionHandler.ActionParams.KEY_READ_USER_DO_TYPE,
                String.valueOf(NdDataConst.FrameUserDoType.SEARCH_FILTER.value));
        ReaduserdoNdAction action = new ReaduserdoNdAction();
        action.setActivity(search);
        // The started intent is read with no looper idle, so this dispatch starts the page
        // directly.
        action.dispatchActionWithView(null, params, null);

        Intent opened = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(SearchFilterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra(SearchFilterActivity.KEY_URL));

        // The filter page is built from the very intent the handler started, so it gets the same
        // URL extra.
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class, opened).setup().get();
        WebView web = findWeb(filter.getWindow().getDecorView());
        // false lets the web view load the http address itself; true means the client handled the
        // ndaction link, here by setting RESULT_OK and finishing.
        assertFalse(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("http://127.0.0.1/next")));
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("ndaction:back()")));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(filter).getResultCode());
        assertTrue(filter.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if there is none.
     */
    private static WebView findWeb(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWeb(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
