/*
 * Shows one friend row: a profile image, a name, and either a correct-answer count or XP, with
 * optional stars, or a gray placeholder when the model is a mock. bind stores the model and flags
 * and applies them only once the views exist; init, run after the views are found, marks them
 * ready and replays a pending bind. So bind may be called before or after inflation, and the
 * latest arguments win.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFriendVM;
import com.application.xeropan.utils.UiUtils;
import com.squareup.picasso.Target;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_profile_friend)
public class ProfileFriendView extends ProfileFriendBaseView {

    @ViewById
    ConstraintLayout root;
    @ViewById
    AutofitTextView pointsTextView;
    @ViewById
    AppCompatTextView userInfo;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    LinearLayout starsContainer;
    @ViewById
    RelativeLayout userInfoContainer;
    @ViewById
    ImageView star1;
    @ViewById
    ImageView star2;
    @ViewById
    ImageView star3;
    @ViewById
    UxProfileImage friendImage;

    /**
     * Last model and flags passed to bind, kept so init can apply them if bind came before the
     * views existed.
     */
    private ProfileFriendVM profileFriendVM;
    private Target target;
    /**
     * Becomes true in init; while false, bind only records its arguments.
     */
    private boolean isAfterViews = false;

    private boolean isEvaluationFragment;
    private boolean hideStars;
    private boolean hideAnswers;

    public ProfileFriendView(Context context) {
        super(context);
    }

    public ProfileFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileFriendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // Set before the replay so the nested bind call passes its readiness check instead of only
        // storing the arguments again.
        isAfterViews = true;
        if (profileFriendVM != null) {
            bind(profileFriendVM, isEvaluationFragment, hideStars, hideAnswers);
        }
    }

    /**
     * Fills both texts with the placeholder string on a gray background and sets padding from one
     * base unit: with a 10px base, the text container gets 40px sides and 5px top and bottom, and
     * the user info container gets 20px sides; integer division makes an 11px base give 5px, not
     * 5.5.
     */
    private void bindForMock() {
        userInfo.setText(getResources().getString(R.string.Profile_PlaceHolderText));
        userInfo.setBackgroundColor(getResources().getColor(R.color.light_shimming_gray));
        pointsTextView.setText(getResources().getString(R.string.Profile_PlaceHolderText));
        pointsTextView.setBackgroundColor(getResources().getColor(R.color.light_shimming_gray));
        pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10ssp));
        userInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10ssp));
        int margin1 = (int) getResources().getDimension(R.dimen._5sdp);
        int margin2 = margin1 * 4;
        int margin3 = margin1 * 2;
        int margin4 = margin1 / 2;
        userInfoContainer.setPadding(margin3,0, margin3, 0);
        textContainer.setPadding(margin2,margin4, margin2, margin4);
        // Asks for a new layout pass so the autofit text view is measured again after its text,
        // size and the surrounding padding change.
        pointsTextView.requestLayout();
    }

    @UiThread
    public void bind(ProfileFriendVM profileFriendVM, boolean isEvaluationFragment, boolean hideStars, boolean hideAnswers) {
        this.profileFriendVM = profileFriendVM;
        this.isEvaluationFragment = isEvaluationFragment;
        this.hideStars = hideStars;
        this.hideAnswers = hideAnswers;

        if (isAfterViews) {
            // Setting a listener, even an empty one, makes root clickable, so taps on the row are
            // handled here and do not reach its parent.
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Stars are set up only in the evaluation case without hideStars; nothing in this
            // method hides the stars container in other cases, so its visibility there comes from
            // the layout or earlier calls.
            if(isEvaluationFragment && !hideStars) {
                showStars();
                UiUtils.setupStars(getContext(), star1, star2, star3, profileFriendVM.getStars(), true);
                starsContainer.requestLayout();
            }
            if(profileFriendVM.isMock()) {
                bindForMock();
            } else {
                // Restores full opacity on the real-data path; the mock path leaves alpha as it
                // is.
                root.setAlpha(1);
                userInfo.setEllipsize(TextUtils.TruncateAt.END);
                // Without a level DTO the image is not bound at all and keeps whatever it showed
                // before.
                if (profileFriendVM.getLevelDTO() != null)
                    friendImage.bind(profileFriendVM.getProfileImage(), profileFriendVM.isTop10BadgeEarned(), profileFriendVM.getLevelDTO().getLevel());
                // hideAnswers removes the points text from layout; in the non-evaluation case with
                // no level DTO, the text is left unchanged.
                if (!hideAnswers) {
                    if (isEvaluationFragment) {
                        // Evaluation screens show lesson points against the maximum, both turned
                        // into strings for the resource format.
                        pointsTextView.setText(getResources().getString(R.string.ProfileFriendsView_correctAnswers, String.valueOf(profileFriendVM.getLessonPoints()), String.valueOf(profileFriendVM.getMaxPoint())));
                    } else if (profileFriendVM.getLevelDTO() != null) {
                        pointsTextView.setText(getResources().getString(R.string.xp_format, String.valueOf(profileFriendVM.getLevelDTO().getPoints())));
                    }
                } else {
                    pointsTextView.setVisibility(View.GONE);
                }
                userInfo.setText(profileFriendVM.getName());
            }
        }
    }

    public void showStars() {
        starsContainer.setVisibility(View.VISIBLE);
    }
}
