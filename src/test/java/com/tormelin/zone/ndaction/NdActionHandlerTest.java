/*
 * Tests how an ndaction link is parsed into an action name and parameters, and how it is routed to
 * its action. Links go through NdActionExecutor, ApplicationInit.openLink and ActionRouter, and
 * the executor returns RESULT_OK or RESULT_NO_ACTION. The parsing tests fix the rules for case,
 * spaces, the first '=' in a pair, addresses inside brackets, tracking suffixes after commas and
 * broken links.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.tormelin.ApplicationInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import resource.NdActionExecutor;
import z4.ActionRouter;

@RunWith(RobolectricTestRunner.class)
public class NdActionHandlerTest {

    @Before
    public void runStart() {
        // Idles the main looper first so work posted at start-up has run before init is ensured.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // As an activity does; links wait until the start has run.
        ApplicationInit.ensureInit(ApplicationInit.application, true);
    }

    @Test
    public void aLinkRunsTheActionThatNdActionMapsItTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The delay from the link is stored as 30 in the setting preferences under
        // DELAY_FETCH_IDFA_KEY, read back with -1 as the missing value. This action leaves the
        // activity running.
        ApplicationInit.openLink(activity, "ndaction:delayfetchidfa(delay=30)", null);
        assertEquals(30, ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt(DelayFetchIdfaNdAction.DELAY_FETCH_IDFA_KEY, -1));
        assertFalse(activity.isFinishing());

        // The app's router hands links to ApplicationInit through the launcher it registered.
        ActionRouter.execute(activity, "ndaction:back()", null);
        assertTrue(activity.isFinishing());
    }

    /**
     * An activity that takes read-comment actions itself: it records the tag it was given and
     * returns true.
     */
    public static class CommentActivity extends Activity implements ReadCommentNdAction.ReadCommentListener {
        int tag = -1;

        @Override
        public boolean onByteReading(int nTagId, NdActionHandler.ActionParams params) {
            tag = nTagId;
            return true;
        }
    }

    @Test
    public void anActionReachesItsActivity() {
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
        // readcomment(pull_tag=4) reaches the activity's onByteReading with tag 4, and the
        // executor reports RESULT_OK.
        assertEquals(NdActionHandler.RESULT_OK,
                NdActionExecutor.executeNdAction(activity, null, "ndaction:readcomment(pull_tag=4)", null));
        assertEquals(4, activity.tag);
    }

    @Test
    public void aLinkWithNoHandlerOrNoPrefixDoesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unknown action name and a link without the ndaction prefix both return
        // RESULT_NO_ACTION and leave the activity alone, and an unknown name has no action class.
        assertEquals(NdActionHandler.RESULT_NO_ACTION,
                NdActionExecutor.executeNdAction(activity, null, "ndaction:nosuchaction()", null));
        assertEquals(NdActionHandler.RESULT_NO_ACTION,
                NdActionExecutor.executeNdAction(activity, null, "back()", null));
        assertFalse(activity.isFinishing());
        assertNull(NdActionHandler.getActionClassName("nosuchaction"));
    }

    @Test
    public void parseReadsNameAndPairs() {
        // Worked example: the spaces around ReadByte are dropped and the name comes out lower
        // case. Each pair splits at its first '=', so name=a=b reads as a=b. getUrl is the text
        // inside the brackets, and resolveBookId gives 5.
        NdActionHandler.ActionParams params =
                NdActionHandler.ActionParams.parse("ndaction: ReadByte (id=5&pull_tag=2&name=a=b)");
        assertEquals("readbyte", params.getAction());
        assertEquals("5", params.getParam("id"));
        assertEquals(2, params.getIntParam("pull_tag"));
        assertEquals("a=b", params.getParam("name"));
        assertEquals("id=5&pull_tag=2&name=a=b", params.getUrl());
        assertEquals("5", NdActionHandler.resolveBookId(params));
    }

    @Test
    public void parseReadsTheQueryOfAnAddress() {
        // When the brackets hold an address, its query pairs become the params while getUrl
        // returns the whole address.
        NdActionHandler.ActionParams params =
                NdActionHandler.ActionParams.parse("ndaction:readbyte(https://h.example/p?id=7&pull_tag=1)");
        assertEquals("7", params.getParam("id"));
        assertEquals("https://h.example/p?id=7&pull_tag=1", params.getUrl());
        // Without a pull_tag there is no book to name.
        assertEquals("", NdActionHandler.resolveBookIdFromUrl("ndaction:readbyte(id=7)"));
    }

    @Test
    public void parseTakesTheTrackingSuffixesOff() {
        // sendid and the percent-encoded TrackPosition follow the pairs after commas. They stay
        // readable as decoded params but are cut from getRawUrl and getUrl.
        NdActionHandler.ActionParams params =
                NdActionHandler.ActionParams.parse("ndaction:go(x=1,sendid=s9,TrackPosition=%7B%22a%22%3A1%7D)");
        assertEquals("go", params.getAction());
        assertEquals("1", params.getParam("x"));
        assertEquals("s9", params.getParam("sendid"));
        assertEquals("{\"a\":1}", params.getParam("TrackPosition"));
        assertEquals("ndaction:go(x=1)", params.getRawUrl());
        assertEquals("x=1", params.getUrl());
    }

    @Test
    public void malformedLinks() {
        // An empty string and a link without the prefix give null rather than params.
        assertNull(NdActionHandler.ActionParams.parse(""));
        assertNull(NdActionHandler.ActionParams.parse("readbook(id=1)"));
        // No closing bracket: no action and no params.
        NdActionHandler.ActionParams open = NdActionHandler.ActionParams.parse("ndaction:readbook(id=1");
        assertNull(open.getAction());
        assertTrue(open.getParams().isEmpty());
        // No brackets: the name as given, or __dynamic for an address.
        assertEquals("Back", NdActionHandler.ActionParams.parse("ndaction:Back").getAction());
        NdActionHandler.ActionParams web = NdActionHandler.ActionParams.parse("ndaction:https://h.example/a");
        assertEquals(NdActionHandler.ACTION_DYNAMIC, web.getAction());
        assertEquals("https://h.example/a", web.getUrl());
        // Text that is no number reads as 0.
        assertEquals(0, NdActionHandler.ActionParams.parse("ndaction:a(n=x1)").getIntParam("n"));
    }

    @Test
    public void extractUrlGivesTheAddressALinkCarries() {
        // extractUrl percent-decodes an address held in the brackets; a plain address or a
        // bracketless link comes back as given.
        assertEquals("https://h.example/A?b=1",
                NdActionHandler.extractUrl("ndaction:toinweb(https%3A%2F%2Fh.example%2FA%3Fb%3D1)"));
        assertEquals("https://h.example/a", NdActionHandler.extractUrl("https://h.example/a"));
        assertEquals("ndaction:back", NdActionHandler.extractUrl("ndaction:back"));
        // Pushing a book to the shelf: its link as the shelf action reads it back.
        NdActionHandler.ActionParams push = NdActionHandler.ActionParams.parse(
                PushToShelfNdAction.buildPushUrlWithToast("12", false));
        // With the toast flag false, the link carries 0 under KEY_TOAST and the book id 12 under
        // KEY_BOOK_ID.
        assertEquals("pushtoshelf", push.getAction());
        assertEquals("12", push.getParam(PushToShelfNdAction.KEY_BOOK_ID));
        assertEquals("0", push.getParam(PushToShelfNdAction.KEY_TOAST));
    }
}
