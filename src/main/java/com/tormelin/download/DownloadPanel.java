/*
 * Shows one download and lets the reader steer it. onCreate reads the DownloadData from the
 * intent, shows the waiting state and binds the download service; once bound, the connection makes
 * the panel the service's client and hands the download over. The service's news is checked by
 * mine against this download's type and id, then shown through show, which also stores the
 * button's text id as its tag; onAction reads that tag to choose what a click does.
 */
package com.tormelin.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ServiceBindHelper;

import java.io.File;

import epub.EpubOpener;

/**
 * The panel of a download (download_data): it hands the download to the download service and
 * shows how far it got; its button pauses it, goes on with it, tries it again, or, once it came,
 * opens the book (which is on the shelf by then).
 */
public class DownloadPanel extends BaseActivity implements DownloadClient {
    private DownloadData data;
    private DownloadService service;
    private ProgressBar progress;
    private TextView state;
    private Button action;
    /**
     * setClient is called before addDownload, so the panel is already the client when the download
     * is handed over; a RemoteException from either call shows the failed state.
     */
    private final DownloadServiceCallback connection = new DownloadServiceCallback(0) {
        @Override
        public void onServiceReady() {
            service = binder;
            try {
                binder.setClient(DownloadPanel.this);
                binder.addDownload(data);
            } catch (RemoteException e) {
                onFailed(data.getType(), data.getId());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s8_links_download_panel);
        data = getIntent().getParcelableExtra(DownloadManagerService.DOWNLOAD_DATA_KEY);
        if (data == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.s8_download_title)).setText(data.getName());
        progress = findViewById(R.id.s8_download_progress);
        state = findViewById(R.id.s8_download_state);
        action = findViewById(R.id.s8_download_action);
        // Until the service is bound, service stays null and onAction ignores every click except
        // open.
        show(R.string.s8_links_download_waiting, R.string.s8_links_download_pause);
        ServiceBindHelper.getInstance().bindService(this, DownloadManagerService.class, null, connection,
                Context.BIND_AUTO_CREATE, true);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
    }

    private void show(int stateText, int actionText) {
        state.setText(stateText);
        action.setText(actionText);
        // The tag holds the boxed resource id that onAction compares with equals. For example,
        // after onPaused the tag is the resume id, so a click calls service.resume and shows
        // waiting again.
        action.setTag(actionText);
    }

    private void onAction() {
        Object tag = action.getTag();
        try {
            // Open is checked first because it needs no service, only the file at data's path.
            if (tag.equals(R.string.s8_links_download_open)) {
                open();
            } else if (service == null) {
                return;
            } else if (tag.equals(R.string.s8_links_download_pause)) {
                service.pause(data.getType(), data.getId());
            } else if (tag.equals(R.string.s8_links_download_resume)) {
                show(R.string.s8_links_download_waiting, R.string.s8_links_download_pause);
                service.resume(data.getType(), data.getId());
            } else {
                show(R.string.s8_links_download_waiting, R.string.s8_links_download_pause);
                service.addDownload(data);
            }
        } catch (RemoteException e) {
            onFailed(data.getType(), data.getId());
        }
    }

    /** Opens the book that came: an epub through EpubOpener, any other file in the reader. */
    private void open() {
        File file = new File(data.getPath());
        // The choice rests on the file's own ending, not on data's type.
        if (file.getName().toLowerCase().endsWith(".epub")) {
            EpubOpener.with(this).open(file, null);
        } else {
            startActivity(new Intent(this, TextViewerActivity.class).putExtra("absolutePath", file.getPath()));
        }
    }

    private boolean mine(int type, String id) {
        // getType prefers extension over type, so news for an extension of 9 matches a download
        // whose type field is 0.
        return data != null && type == data.getType() && data.getId().equals(id);
    }

    @Override
    public void onConnected(int type, String id) {
        if (mine(type, id)) {
            show(R.string.s8_links_download_running, R.string.s8_links_download_pause);
        }
    }

    @Override
    public void onSizeChanged(int type, String id, long downloadedSize, long totalSize) {
    }

    @Override
    public void onProgress(int type, String id, int value) {
        if (mine(type, id)) {
            progress.setProgress(value);
        }
    }

    @Override
    public void onPaused(int type, String id) {
        if (mine(type, id)) {
            show(R.string.s8_links_download_paused, R.string.s8_links_download_resume);
        }
    }

    @Override
    public void onQueued(int type, String id) {
        if (mine(type, id)) {
            show(R.string.s8_links_download_waiting, R.string.s8_links_download_pause);
        }
    }

    @Override
    public void onFailed(int type, String id) {
        if (mine(type, id)) {
            show(R.string.s8_links_download_failed, R.string.s8_links_download_again);
        }
    }

    @Override
    public void onRemoved(int type, String id) {
    }

    @Override
    public void onCompleted(int type, String id) {
        if (mine(type, id)) {
            // The bar is filled to its maximum because completion need not follow a progress call
            // with the full value.
            progress.setProgress(progress.getMax());
            show(R.string.s8_links_download_done, R.string.s8_links_download_open);
        }
    }

    @Override
    protected void onDestroy() {
        if (data != null) {
            // data is null only when onCreate finished before binding, so there is nothing to
            // unbind then.
            getApplicationContext().unbindService(connection);
        }
        super.onDestroy();
    }
}
