package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.TestBackEnd;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_1033;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import account.AccountService;

/** The reading task's pop-up over the reader: its steps (5210) and a finished step's reward (3505). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTaskPopupWindowTest {
    @Test
    public void theTaskCountsTheAdsWatchedAndAFinishedStepGivesItsPoints() throws Exception {
        TestBackEnd.start();
        new AccountService().loginAsGuest();
        // One ad of the task watched to its end, as the ad layer reports it (1033).
        NetWriter watched = new NetWriter();
        watched.append("AdmobID", "read-task");
        HttpHelper.Builder<Response_1033> ad = new HttpHelper().newBuilder();
        ad.url = watched.url(1033);
        ad.responseClass = Response_1033.class;
        ad.executeSync();
        TextViewerActivity reader = TextViewerActivityTest.open(new Intent().putExtra("bookID", "8003")).get();

        ReadTaskPopupWindow window = new ReadTaskPopupWindow(reader);
        window.loadTaskInfo();
        window.show();
        ReadTaskPopupWindow.ReadTaskViewHolder holder = window.getViewHolder();
        RecyclerView steps = holder.progressList;
        TestBackEnd.runUntil(() -> steps.getChildCount() == 3);
        assertEquals("Watch ads, earn rewards", holder.titleText.getText().toString());
        assertEquals("Ads watched: 1 of 5", holder.subTitleText.getText().toString());
        assertEquals("0", holder.jifenText.getText().toString());

        View first = steps.getChildAt(0);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        steps.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        TestBackEnd.runUntil(() -> "10".equals(holder.jifenText.getText().toString()));
        assertEquals("+10 points", ShadowToast.getTextOfLatestToast());
    }
}
