package media;

import android.content.Context;
import android.media.session.MediaSession;

/**
 * The media session of a book read aloud, so that headset and lock-screen controls reach the
 * reader while it plays.
 */
public class MediaSessionHelper {
    private MediaSession session;

    public MediaSessionHelper(Context context) {
        session = new MediaSession(context.getApplicationContext(), "listen_book");
        session.setActive(true);
    }

    public void release() {
        if (session != null) {
            session.setActive(false);
            session.release();
            session = null;
        }
    }
}
