/*
 * Follows a download link end to end against the test back end. The link opens DownloadPanel with
 * the target path, and the panel fetches the book text, writes it to that path and puts it on the
 * shelf. The download database then records the download as completed. Running the same link a
 * second time shows a dialog instead of starting another panel.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.database.DownloadDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.data.dao.ShelfDao;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadLinkTest {

    @Test
    public void aDownloadLinkFetchesTheBookOntoTheShelf() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        Application app = RuntimeEnvironment.getApplication();
        // The service is built directly and registered as the binder for its component name, so a
        // bindService call for that component reaches this instance under Robolectric.
        DownloadManagerService service = Robolectric.setupService(DownloadManagerService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), service.onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The book address sits at the server root, so the /api part of the back end's URL is
        // dropped.
        String site = backEnd.url().replace("/api", "");
        // The query names the saved file Salt and the book id 8002; the test expects the path to
        // end in /download/books/Salt.txt.
        NdActionExecutor.executeNdAction(activity, null, "ndaction:download(" + site
                + "/books/8002.txt?save_as_file_name=Salt&file_extension=1&book_id=8002)", null);
        Intent[] opened = new Intent[1];
        // Polls with runUntil until an activity has been started, keeping the intent it finds.
        TestBackEnd.runUntil(() -> (opened[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(DownloadPanel.class.getName(), opened[0].getComponent().getClassName());
        DownloadData data = opened[0].getParcelableExtra(DownloadManagerService.DOWNLOAD_DATA_KEY);
        assertTrue(data.getPath(), data.getPath().endsWith("/download/books/Salt.txt"));

        // The panel is built from the same intent, so it works on the DownloadData read above.
        DownloadPanel panel = Robolectric.buildActivity(DownloadPanel.class, opened[0]).setup().get();
        TextView state = panel.findViewById(R.id.s8_download_state);
        TestBackEnd.runUntil(() -> state.getText().toString().startsWith("Downloaded"));
        assertEquals("Downloaded, and on your shelf", state.getText().toString());
        // The saved file is read back as UTF-8; its opening lines and the notice inside it are the
        // text the back end serves for book 8002.
        String text = new String(Files.readAllBytes(new File(data.getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("Salt and Iron\nby Ben Okoro\n\nChapter 1 The Forge\n"));
        assertTrue(text, text.contains("(Buy this chapter in the app to read it.)"));
        // The shelf entry is found by the same path and is named after save_as_file_name. The
        // database status is keyed by type, id and path.
        BookShelfItem onShelf = ShelfDao.getInstance().getByPath(data.getPath());
        assertNotNull(onShelf);
        assertEquals("Salt", onShelf.fileName);
        assertEquals(DownloadManagerService.STATUS_COMPLETED,
                DownloadDatabase.getInstance().getStatus(data.getType(), data.getId(), data.getPath()));

        // Asked again, the link offers to download the book once more instead of opening a panel.
        NdActionExecutor.executeNdAction(activity, null, "ndaction:download(" + site
                + "/books/8002.txt?save_as_file_name=Salt&file_extension=1&book_id=8002)", null);
        TestBackEnd.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        backEnd.stop();
    }
}
