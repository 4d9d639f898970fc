package com.application.xeropan.profile.fragment;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;

/**
 * The progress tab's page while the profile loads (ProfileTabManager's loading pages): the results
 * layout with its placeholders, swapped for MyProgressFragment once the profile is in.
 */
@EFragment(R.layout.view_my_results)
public class MyProgressLoadingFragment extends Fragment {
}
