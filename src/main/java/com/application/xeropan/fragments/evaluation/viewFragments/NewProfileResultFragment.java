/*
 * Shows a learner's profile result: profile picture, name, level badge, active and passive
 * expression counts and a progress change view, plus an optional hint row that opens an overlay
 * screen for a result. bind fills the views directly when they exist; otherwise it stores the
 * model and hint flag, and init replays bind once the views are in place, with isSetupComplete
 * preventing a second run. scaleDown shrinks the card after the next layout pass, and hide,
 * getRoot and refreshMargins let a host adjust it afterwards.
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
import com.application.xeropan.views.ProgressChangeView;
import com.pkmmte.view.CircularImageView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@EFragment(R.layout.fragment_new_profile_result)
public class NewProfileResultFragment extends EvaluationViewFragment {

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
    ProgressChangeView progressChangeView;

    @ViewById
    CircularImageView userImage;

    @ViewById
    LinearLayout infoContainer;

    @ViewById
    LinearLayout footer;

    @ViewById
    TextView activeScore;

    @ViewById
    TextView passiveScore;

    @ViewById
    AutofitTextView activeTitle;

    @ViewById
    AutofitTextView passiveTitle;

    /**
     * Pending model kept by bind until the views are bound; init reads it back.
     */
    private ProfileFragmentVM profileFragmentVM;

    private boolean isHintMessage;

    /**
     * Exposed through getInfoActivityRequestCode so the receiver of the overlay's result can match
     * it.
     */
    private final static int INFO_ACTIVITY_REQUEST_CODE = 456;

    public void bind(final ProfileFragmentVM profileFragmentVM, boolean isHintMessage) {
        // When nullCheck reports the views as unavailable, only the arguments are stored and
        // nothing is drawn until init calls bind again.
        if (nullCheck(userName, userImage, progressChangeView)) {
            this.profileFragmentVM = profileFragmentVM;
            this.isHintMessage = isHintMessage;
        } else {
            // A remote image URI takes priority and a nonzero drawable resource id is the
            // fallback; with neither, the image view is left as it is.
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
                        // The load finishes asynchronously, by which time the view may have been
                        // destroyed and the field cleared, so the bitmap is set only if the view
                        // is still there.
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
            // The best-result case hides the level number and its circle instead of showing a
            // level.
            if (profileFragmentVM.isYouAreTheBest()) {
                lessonLevel.setVisibility(View.GONE);
                smallCircleContainer.setVisibility(View.GONE);
            } else {
                lessonLevel.setText(String.valueOf(profileFragmentVM.getProgressChangeVM().getLevel()));
            }
            userName.setText(profileFragmentVM.getName());
            activeScore.setText(String.valueOf(profileFragmentVM.getActiveExpressionCount()));
            passiveScore.setText(String.valueOf(profileFragmentVM.getPassiveExpressionCount()));

            progressChangeView.bind(profileFragmentVM.getProgressChangeVM(), true, true);

            // Marks binding as done so a later init does not bind again.
            isSetupComplete = true;

            if (isHintMessage) {
                infoContainer.setVisibility(View.VISIBLE);
                infoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The level is read from the model when the row is clicked; CLEAR_TOP
                        // closes any activities above an overlay already in the task instead of
                        // stacking a second one.
                        OverlayActivity_
                                .intent(getActivity())
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .messageCode(1)
                                .level(profileFragmentVM.getProgressChangeVM().getLevel())
                                .startForResult(INFO_ACTIVITY_REQUEST_CODE);
                    }
                });
                // Reserves right padding for the hint icon: gap_small plus half of gap_small plus
                // icon_tiny, truncated to int; with 8 and 16 pixels this gives 8 + 4 + 16 = 28.
                userName.setPadding(0, 0, (int) (
                        getResources().getDimension(R.dimen.gap_small) + (getResources().getDimension(R.dimen.gap_small) / 2) + getResources().getDimension(R.dimen.icon_tiny)
                ), 0);
            }
        }
    }

    @AfterViews
    public void init() {
        // Only replays a bind that arrived before the views existed; without a stored model there
        // is nothing to show.
        if (!isSetupComplete && profileFragmentVM != null) {
            bind(profileFragmentVM, isHintMessage);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the click listener so the view no longer references the anonymous listener and,
        // through it, this fragment.
        if (infoContainer != null) {
            infoContainer.setOnClickListener(null);
        }
        super.onDestroy();
    }

    public static int getInfoActivityRequestCode() {
        return INFO_ACTIVITY_REQUEST_CODE;
    }

    public void scaleDown() {
        ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
        // If the observer is no longer alive, the scaling is skipped entirely.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the adjustment runs once, on the first layout pass after
                    // scaleDown.
                    XActivity.removeOnGlobalLayoutListener(root, this);

                    footer.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.gap_small);
                    footer.requestLayout();
                    footer.setVisibility(View.VISIBLE);

                    // Scales about the top centre so the card shrinks toward its top edge; with a
                    // 400 pixel wide root the pivot sits at x = 200, and a 500 pixel tall root is
                    // drawn 390 pixels tall.
                    root.setPadding(0, 0, 0, 0);
                    root.setPivotY(0);
                    root.setPivotX(root.getMeasuredWidth() / 2);
                    root.setScaleY(0.78f);
                    root.setScaleX(0.78f);
                }
            });
        }
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public void hide() {
        // Uses GONE so the hidden fragment view takes no layout space.
        getView().setVisibility(View.GONE);
    }

    public void refreshMargins() {
        progressChangeView.setAllMargins();
    }
}
