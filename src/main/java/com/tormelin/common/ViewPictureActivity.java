/*
 * start puts the picture string and the book name into the intent. onCreate sets the title and
 * then loads the picture on a background thread. It hands the bitmap back to the UI thread, which
 * shows the image or, when the bitmap is null, the unreadable note. An empty or missing picture
 * shows that note without any load.
 */
package com.tormelin.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePulloverFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows one picture of a book (a picture the reader's page holds), full size, with the book's name
 * above it. The picture is a local file or a network address.
 */
public class ViewPictureActivity extends BaseActivity {
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_BOOK_NAME = "bookName";

    /**
     * A single thread shared by every instance, so loads run one at a time in the order they were
     * asked for. Nothing here shuts it down.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    public static void start(Context context, String picture, String bookName) {
        Intent intent = new Intent(context, ViewPictureActivity.class);
        intent.putExtra(KEY_PICTURE, picture);
        intent.putExtra(KEY_BOOK_NAME, bookName);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g1_screen);
        ((TextView) findViewById(R.id.w5_screen_title)).setText(getIntent().getStringExtra(KEY_BOOK_NAME));
        final ImageView image = findViewById(R.id.w5_screen_image);
        image.setVisibility(View.VISIBLE);
        final TextView info = findViewById(R.id.w5_screen_info);
        final String picture = getIntent().getStringExtra(KEY_PICTURE);
        if (TextUtils.isEmpty(picture)) {
            info.setText(R.string.w5_picture_unreadable);
            return;
        }
        final Context appContext = getApplicationContext();
        // The load runs off the UI thread because a network pull or a file decode can block.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(appContext, picture);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen is already closing when the load finishes, the result is
                        // dropped.
                        if (isFinishing()) {
                            return;
                        }
                        if (bitmap == null) {
                            info.setText(R.string.w5_picture_unreadable);
                        } else {
                            image.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** A network address goes through the app's picture loader; anything else is a file path. */
    static Bitmap load(Context context, String picture) {
        if (picture.startsWith("http://") || picture.startsWith("https://")) {
            return DrawablePulloverFactory.createDrawablePullover().pullDrawabeSync(context, picture);
        }
        String path = picture.startsWith("file://") ? picture.substring("file://".length()) : picture;
        return BitmapFactory.decodeFile(path);
    }
}
