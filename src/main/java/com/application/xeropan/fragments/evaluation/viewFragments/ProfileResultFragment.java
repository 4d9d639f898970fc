/*
 * Shows one user's result card in the evaluation flow: bind fills the name, avatar, level and
 * progress from a ProfileFragmentVM, and can add a tappable hint that opens the overlay screen. A
 * bind that arrives before the views exist only stores the model and flag; init runs once the
 * views are found and replays it, and isSetupComplete stops a second replay. The avatar comes
 * either from a URL through the shared ImageLoader or from a drawable resource id. scaleDown waits
 * for the next layout pass before shrinking the root, and hide removes the whole fragment view.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.OverlayActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.views.NewProgressChangeView;
import com.pkmmte.view.CircularImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;

@EFragment(R.layout.fragment_profile_result)
public class ProfileResultFragment extends EvaluationViewFragment {

    @ViewById
    RelativeLayout root;
    @ViewById
    RelativeLayout smallCircleContainer;
    @ViewById
    TextView userName;
    @ViewById
    TextView lessonLevel;
    @ViewById
    ImageView smallCircle;
    @ViewById
    NewProgressChangeView progressChangeView;

    @ViewById
    CircularImageView userImage;
    @ViewById
    AutofitTextView level;
    @ViewById
    LinearLayout infoContainer;

    @ViewById
    LinearLayout footer;

    /**
     * Model and flag kept between an early bind and init; init reads them only while setup has not
     * finished.
     */
    private ProfileFragmentVM profileFragmentVM;
    private boolean isHintMessage;

    public void bind(ProfileFragmentVM profileFragmentVM, boolean isHintMessage) {
        if (nullCheck(userName, userImage, progressChangeView)) {
            // Views are not ready yet; init() binds the stored data later
            this.profileFragmentVM = profileFragmentVM;
            this.isHintMessage = isHintMessage;
            return;
        }

        // A URL takes priority over a drawable id, and an id of 0 counts as none. With neither,
        // the image already in the layout stays.
        if (profileFragmentVM.getProfileImage() != null) {
            ImageLoader.getInstance().loadImage(profileFragmentVM.getProfileImage(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The load finishes asynchronously, so the view may have been cleared in the
                    // meantime; this check keeps the bitmap out of a destroyed view.
                    if (userImage != null) {
                        userImage.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else if (profileFragmentVM.getProfileImageDrawable() != 0) {
            userImage.setImageDrawable(getResources().getDrawable(profileFragmentVM.getProfileImageDrawable()));
        }
        // For the best result, the level label and its small circle container are hidden.
        // Otherwise the label shows the progress model's level as text, so 7 becomes "7".
        if (profileFragmentVM.isYouAreTheBest()) {
            lessonLevel.setVisibility(View.GONE);
            smallCircleContainer.setVisibility(View.GONE);
        } else {
            lessonLevel.setText(String.valueOf(profileFragmentVM.getProgressChangeVM().getLevel()));
        }

        userName.setText(profileFragmentVM.getName().trim());
        progressChangeView.bind(profileFragmentVM.getProgressChangeVM(), true, false, 0, false);
        // Set before the hint wiring, so a later init call does not rebind these views.
        isSetupComplete = true;
        if (isHintMessage) {
            infoContainer.setVisibility(View.VISIBLE);
            // A tap opens the overlay with message code 1 and the current level.
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing overlay forward and closes the activities
            // above it.
            infoContainer.setOnClickListener(view -> OverlayActivity_.intent(getActivity())
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .messageCode(1)
                    .level(profileFragmentVM.getProgressChangeVM().getLevel()).start());
        }
        userName.requestLayout();
    }

    @AfterViews
    public void init() {
        // Runs after the views are bound. It replays a bind that came in early, and does nothing
        // if none came or if it already ran.
        if (!isSetupComplete && profileFragmentVM != null) {
            bind(profileFragmentVM, isHintMessage);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the click lambda, which holds on to this fragment. The view field may already be
        // cleared, hence the null check.
        if (infoContainer != null) {
            infoContainer.setOnClickListener(null);
        }
        super.onDestroy();
    }

    public void scaleDown() {
        // Defers the change until the next global layout, so that root's measured width is known
        // when the pivot is set.
        ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the shrink runs once and not on every later layout.
                    XActivity.removeOnGlobalLayoutListener(root, this);

                    // Show a small footer gap and shrink the layout from its top center
                    footer.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.gap_small);
                    footer.requestLayout();
                    footer.setVisibility(View.VISIBLE);
                    root.setPadding(0,0,0,0);
                    // With the pivot at the top center, scaling to 0.78 keeps the top edge and the
                    // horizontal center fixed. For example, a 400 px wide root pivots at x = 200
                    // and appears 312 px wide.
                    root.setPivotY(0);
                    root.setPivotX(root.getMeasuredWidth() / 2);
                    root.setScaleX(0.78f);
                    root.setScaleY(0.78f);
                }
            });
        }
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public void hide() {
        // Hides the fragment's whole view, not just root. getView is null before the view is
        // created and after it is destroyed.
        getView().setVisibility(View.GONE);
    }
}
