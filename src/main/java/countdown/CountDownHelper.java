package countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts a limited offer down in a text view, as hours, minutes and seconds, once a second, and
 * says when it reaches zero.
 */
public class CountDownHelper {
    private CountDownTimer timer;

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Starts counting down from the given seconds; a running count stops first.
     */
    public void start(final TextView view, long remainingSeconds, final OnCompleteListener listener) {
        cancel();
        view.setText(format(remainingSeconds));
        timer = new CountDownTimer(remainingSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText(format((millisUntilFinished + 999L) / 1000L));
            }

            @Override
            public void onFinish() {
                view.setText(format(0));
                timer = null;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static String format(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
