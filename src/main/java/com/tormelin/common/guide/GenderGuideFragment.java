/*
 * Shows the first guide step, where the user picks male, female or unknown. A tap marks that view
 * selected and stores the gender id and a first-tag flag in preferences. When the host is a
 * GuideNavigator, it then moves to step 1. Creating the fragment stores the first-in flag.
 * AccountPreBindFragment writes the same two gender keys later.
 */
package com.tormelin.common.guide;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tormelin.R;
import com.tormelin.frame.fragment.BaseFragment;

import navigation.GuideNavigator;

import prefs.PreferenceManager;
import prefs.Preferences;

public class GenderGuideFragment extends BaseFragment<GenderGuideFragment.GenderViewHolder> implements View.OnClickListener {

    /**
     * Gender ids 1 to 3 are what this step stores. AccountPreBindFragment treats an account gender
     * of 0 as absent and copies any other value into FIRST_SELECT_GENDER_KEY.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public static final int GENDER_UNKNOWN = 3;

    public static final String GENDER_FIRST_TAG_KEY = "is_gender_first_tag";

    public static final String FIRST_SELECT_GENDER_KEY = "first_select_gender";

    public static final String IS_FIRST_IN_KEY = "is_first_in";


    public GenderGuideFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.first_gender_select_layout;
    }

    /**
     * The preferences are written even when the host is not a GuideNavigator; only navigation
     * depends on the host. Every caller passes true for isGenderFirstTag.
     */
    public final void saveGenderAndNavigate(int gender, boolean isGenderFirstTag) {
        Preferences pfs = PreferenceManager.edit();
        pfs.putInt(FIRST_SELECT_GENDER_KEY, gender);
        pfs.putBoolean(GENDER_FIRST_TAG_KEY, isGenderFirstTag);
        if (getActivity() instanceof GuideNavigator) {
            ((GuideNavigator) getActivity()).goToStep(1);
        }
    }

    @Override
    public GenderViewHolder createViewHolder(View rootView) {
        GenderViewHolder holder = new GenderViewHolder(rootView);
        holder.manView.setOnClickListener(this);
        holder.womanView.setOnClickListener(this);
        holder.unknownView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        getActivity();
        // The tapped view is marked selected, and nothing here clears that state on the other two
        // views.
        v.setSelected(true);

        if (v.getId() == R.id.man) {
            saveGenderAndNavigate(GENDER_MALE, true);
        } else if (v.getId() == R.id.woman) {
            saveGenderAndNavigate(GENDER_FEMALE, true);
        } else if (v.getId() == R.id.bt_unknow) {
            saveGenderAndNavigate(GENDER_UNKNOWN, true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Written on every creation, including recreation from saved state, with no check of an
        // earlier value.
        PreferenceManager.edit().putBoolean(IS_FIRST_IN_KEY, true);

    }

    public static class GenderViewHolder implements BaseFragment.ViewHolder {
        public View womanView;
        public View manView;
        public View unknownView;

        public GenderViewHolder(View view) {
            womanView = view.findViewById(R.id.woman);
            manView = view.findViewById(R.id.man);
            unknownView = view.findViewById(R.id.bt_unknow);
        }
    }
}
