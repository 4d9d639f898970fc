package com.application.xeropan.fragments;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.views.ChallengeItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A page of the three daily challenges.
 */
@EFragment(R.layout.fragment_challenge_list)
public class ChallengeListFragment extends Fragment {

    @ViewById
    ChallengeItemView firstChallenge;
    @ViewById
    ChallengeItemView secondChallenge;
    @ViewById
    ChallengeItemView thirdChallenge;

    /**
     * The rows show as the layout sets them; nothing in the app hands this page challenge data.
     */
    @AfterViews
    void init() {
    }
}
