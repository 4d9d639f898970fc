package com.application.xeropan.game;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * A page with nothing on it (fragment_empty), a placeholder where a pager needs a fragment.
 */
@EFragment(R.layout.fragment_empty)
public class EmptyFragment extends XFragment {

    @AfterViews
    void init() {
    }
}
