/*
 * Drives an activity built on BaseMvpActivity through its life under Robolectric. It checks that
 * the presenter hears create, content change and destroy in that order, and that the page sits on
 * top of ActivityStack. It also checks that ndaction links from this page and from a
 * BaseMvp2Activity page both reach whatever ActionRouter.launcher holds. Presenters write into the
 * static events list, so tearDown clears it and resets the launcher so neither carries into the
 * next test.
 */
package com.tormelin.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tormelin.common.ActivityStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import mvpbase.BasePresenterApi;
import router.ActionRouter;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {
    /**
     * Static so that a presenter created inside the activity can report to the test without
     * holding a reference to it.
     */
    static final List<String> events = new ArrayList<>();

    static class Presenter implements BasePresenterApi {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            events.add("create");
        }

        @Override
        public void onContentChanged() {
            events.add("content");
        }

        @Override
        public void onDestroy() {
            events.add("destroy");
        }
    }

    public static class Page extends BaseMvpActivity<Presenter> {
        @Override
        public Presenter createPresenter() {
            return new Presenter();
        }
    }

    public static class Page2 extends BaseMvp2Activity<Presenter> {
        @Override
        public Presenter createPresenter() {
            return new Presenter();
        }
    }

    @After
    public void tearDown() {
        ActionRouter.launcher = null;
        events.clear();
    }

    @Test
    public void presenterFollowsTheScreenAndActionsGoToTheLauncher() {
        List<String> links = new ArrayList<>();
        ActionRouter.launcher = (activity, link) -> links.add(link);

        // setup() runs create, start and resume, so "create" is already recorded here and the page
        // is already on the stack.
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        assertSame(page, ActivityStack.getInstance().getTopActivity());
        page.setContentView(new android.widget.FrameLayout(page));
        page.showLoading();
        assertTrue(page.isWaiting());
        page.handleNdAction("ndaction:readbyte(1)");
        controller.pause().stop().destroy();
        // Only one "content" entry is expected, the one from the setContentView call above.
        assertEquals(List.of("create", "content", "destroy"), events);

        // Page2 is never destroyed, and its "create" lands in events after the check above, so
        // tearDown clears it.
        Page2 page2 = Robolectric.buildActivity(Page2.class).setup().get();
        page2.handleNdAction("ndaction:toshelf()");
        assertEquals(List.of("ndaction:readbyte(1)", "ndaction:toshelf()"), links);
    }
}
