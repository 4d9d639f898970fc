/*
 * Hosts one fragment chosen by the fragmentType extra inside a single container. Once views are
 * bound, init builds an empty XFragment, a profile fragment for the passed user or a library
 * fragment, and puts it into the container with a replace transaction.
 */
package com.application.xeropan;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fragments.LibraryFragment_;
import com.application.xeropan.fragments.ProfileFragment_;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.models.dto.UserDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fragment_container)
public class FragmentActivityDEV extends XActivity {

    public enum FragmentType {
        EMPTY,
        PROFILE,
        LIBRARY;
    }

    @Extra
    UserDTO userDTO;

    @Extra
    FragmentType fragmentType;

    @Extra
    HudVM hudVM;

    @ViewById
    FrameLayout fragmentContainer;

    @AfterViews
    void init() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment targetFragment;
        // Switching on a null fragmentType throws NullPointerException, so the extra must always
        // be supplied; PROFILE also needs userDTO to be non-null.
        switch (fragmentType) {
            case EMPTY:
                targetFragment = new XFragment();
                break;
            case PROFILE:
                targetFragment = ProfileFragment_.builder().userId(userDTO.getId()).user(userDTO).build();
                break;
            case LIBRARY:
                targetFragment = LibraryFragment_.builder().build();
                break;
            default:
                targetFragment = new XFragment();
                break;
        }

        // A newly built fragment is not yet added, so replace swaps out whatever the container
        // held and commits.
        if (!targetFragment.isAdded()) {
            transaction.replace(R.id.fragmentContainer, targetFragment).commit();
        }
    }

}
