/*
 * Checks that the level adapter, once given a list of image paths, shows a picture in each row.
 * The test writes a small PNG to the activity's files directory and attaches the adapter to a
 * horizontal RecyclerView used as the content view. It then gives the adapter the same path twice
 * and waits until the second row has a drawable before it checks both rows.
 */
package com.tormelin.video.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoLevelAdapterTest {

    /**
     * Returns null while the list has not yet laid out that many rows, so the wait condition can
     * poll before binding has happened.
     */
    private static ImageView levelImage(RecyclerView list, int row) {
        return list.getChildCount() > row ? list.getChildAt(row).findViewById(R.id.level_image) : null;
    }

    @Test
    public void eachLevelShowsItsPicture() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        File picture = new File(activity.getFilesDir(), "level.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 ARGB bitmap compressed to PNG gives the adapter a real file it can decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        VideoLevelAdapter adapter = new VideoLevelAdapter(activity, null);
        list.setAdapter(adapter);
        activity.setContentView(list);

        adapter.setDataArray(Arrays.asList(picture.getAbsolutePath(), picture.getAbsolutePath()));
        // The picture may load after the data is set, so the test polls until row 1 has a drawable
        // instead of asserting at once.
        TestBackEnd.runUntil(() -> levelImage(list, 1) != null && levelImage(list, 1).getDrawable() != null);
        assertEquals(2, list.getChildCount());
        assertNotNull(levelImage(list, 0).getDrawable());
        assertNotNull(levelImage(list, 1).getDrawable());
        controller.pause().stop().destroy();
    }
}
