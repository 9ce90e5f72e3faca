package com.tormelin.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tormelin.R;
import com.tormelin.common.guide.GuideStepCallback;

/**
 * The splash of a returning user's start: the app's name for a moment, then the launch gate's
 * next step.
 */
public class SimpleSplashFragment extends Fragment {
    /**
     * Where the launch gate keeps the action the splash leaves to run; the home screen runs it.
     */
    public static final String SPLASH_RESULT_KEY = "splash_key";
    /**
     * The step the gate goes on to when the splash is over.
     */
    public static final int NEXT_STEP = 3;
    public static final long SHOW_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (getActivity() instanceof GuideStepCallback) {
                ((GuideStepCallback) getActivity()).goToStep(NEXT_STEP);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView name = new TextView(inflater.getContext());
        name.setText(R.string.app_name);
        name.setTextSize(28);
        name.setGravity(Gravity.CENTER);
        return name;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(finish, SHOW_MILLIS);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(finish);
        super.onPause();
    }
}
