/*
 * A list row that shows either a student partner or an invitable contact, with an optional section
 * header above it. A partner row shows the name, a picture loaded with Picasso, vocabulary counts
 * and a follow button. A contact row shows the full name, a placeholder picture and an invite
 * button with a plus icon. bind stores its arguments and draws only once the child views exist.
 * init sets that flag and replays a bind that arrived earlier. Clicks hand the row's position and
 * button to the FollowController.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BaseStudentPartnerVM;
import com.application.xeropan.models.ContactListItemVM;
import com.application.xeropan.models.StudentPartnerItemVM;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.presentation.FollowController;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_student_partner)
public class StudentPartnerView extends LinearLayout {

    public StudentPartnerView(Context context) {
        super(context);
    }

    public StudentPartnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentPartnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StudentPartnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private static final String TAG = StudentPartnerView.class.getSimpleName();

    /**
     * Stays false until init runs. A bind before then only saves its arguments, and init replays
     * them.
     */
    private boolean isAfterViews = false;

    @ViewById
    LinearLayout userInfoContainer;

    @ViewById
    AutofitTextView userName;

    @ViewById
    TextView sectionHeader;

    @ViewById
    LinearLayout activePassiveVocabContainer;

    @ViewById
    TextView passiveVocab;

    @ViewById
    AutofitTextView activeVocab;

    @ViewById
    LinearLayout plusIconContainer;

    @ViewById
    RelativeLayout profileImageContainer;

    @ViewById
    SharedUserCircularImage profileImage;

    @ViewById
    FollowButtonView followButton;

    /**
     * Saved by bind so init can redraw later, and read back by getType.
     */
    private StudentPartnerType type;

    private int position;

    private BaseStudentPartnerVM baseStudentPartnerVM;

    private FollowController followController;

    private SectionType sectionType;

    /**
     * Picasso keeps a Target only by weak reference, so this field holds it for the duration of
     * the load. It is also the handle used to cancel the load.
     */
    protected Target target;

    @UiThread
    public void bind(final int position, StudentPartnerType type, SectionType sectionType, BaseStudentPartnerVM baseStudentPartnerVM, FollowController followController) {
        this.type = type;
        this.position = position;
        this.baseStudentPartnerVM = baseStudentPartnerVM;
        this.followController = followController;
        this.sectionType = sectionType;

        if (isAfterViews) {
            // type must be non-null here, because a switch on a null enum throws
            // NullPointerException; the same holds for sectionType below.
            switch (type) {
                case PARTNER: {

                    // Cancels the previous row's image load so a reused row does not receive an
                    // older picture after rebinding.
                    if (target != null) {
                        MyPicasso.with(getContext()).cancelRequest(target);
                    }
                    setupTarget();
                    // PARTNER rows require a StudentPartnerItemVM; any other model type throws
                    // ClassCastException here.
                    final StudentPartnerItemVM studentPartnerItemVM  = (StudentPartnerItemVM) baseStudentPartnerVM;

                    userName.setText(studentPartnerItemVM.getName());

                    MyPicasso.with(getContext()).load(studentPartnerItemVM.getProfileImageUrl()).into(target);

                    // Copies the item's followed flag into its user DTO, so a profile opened from
                    // this row starts from the same state as the button.
                    if (studentPartnerItemVM.isFollowed()) {
                        followButton.changeState(FollowButtonView.FollowButtonState.UNFOLLOW);
                        studentPartnerItemVM.getUserDTO().setFollowed(true);
                    } else {
                        followButton.changeState(FollowButtonView.FollowButtonState.FOLLOW);
                        studentPartnerItemVM.getUserDTO().setFollowed(false);
                    }

                    followButton.setListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (followController != null) {
                                // Uses the position captured by this bind, so a rebind with a new
                                // position replaces this listener along with it.
                                followController.follow(studentPartnerItemVM.getId(), position, followButton);
                            }
                        }
                    });


                    activePassiveVocabContainer.setVisibility(VISIBLE);
                    plusIconContainer.setVisibility(GONE);


                    activeVocab.setText(String.valueOf(studentPartnerItemVM.getActiveVocab()));
                    passiveVocab.setText(String.valueOf(studentPartnerItemVM.getPassiveVocab()));

                    profileImageContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the follow button along so the controller can update it after
                            // the profile is opened.
                            followController.openStudentPartnerProfile(studentPartnerItemVM.getUserDTO(),position);
                            followController.setFriendButton(followButton);
                        }
                    });
                    break;
                }
                case INVITE: {
                    // A null model returns before the section-header switch, so the header keeps
                    // its previous state.
                    if (baseStudentPartnerVM == null) {
                        return;
                    }
                    final ContactListItemVM contactListItemVM  = (ContactListItemVM) baseStudentPartnerVM;

                    userName.setText(contactListItemVM.getFirstName() + " " + contactListItemVM.getLastName());

                    if (contactListItemVM.isInvited()) {
                        followButton.changeState(FollowButtonView.FollowButtonState.INVITED);
                        plusIconContainer.setVisibility(GONE);
                        Log.d("INVITE_BUTTON", "initializeCard: invited");
                    } else {
                        followButton.changeState(FollowButtonView.FollowButtonState.INVITE);
                        plusIconContainer.setVisibility(VISIBLE);
                        plusIconContainer.setAlpha(1.0f);
                        Log.d("INVITE_BUTTON", "initializeCard: not invited");
                    }

                    followButton.setListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("INVITE_BUTTON", "clicked");
                            // Disabling the button and fading the plus icon before calling invite
                            // blocks repeated taps from sending more invites.
                            followButton.setEnabled(false);
                            hidePlusIconContainer();
                            followController.invite(position, new ContactDTO(contactListItemVM.getFirstName(), contactListItemVM.getLastName(), contactListItemVM.getEmail(), contactListItemVM.getPhoneNumber()), followButton);
                        }
                    });


                    profileImage.hideBadge();
                    profileImage.bindPlaceHolder(SharedUserCircularImage.Size.SMALLEST);

                    // This empty listener replaces any profile-opening listener left over from an
                    // earlier partner bind of a reused row.
                    profileImageContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                    // Contacts have no vocabulary counts, so the container is hidden. The partner
                    // branch turns it back on.
                    activePassiveVocabContainer.setVisibility(GONE);
                    break;
                }
                default:
                    break;
            }


            switch (sectionType) {
                case INVITE_HEADER:
                    sectionHeader.setText(getResources().getString(R.string.StudentGroupFragment_invite));
                    sectionHeader.setVisibility(VISIBLE);
                    break;
                case PARTNER_HEADER:
                    sectionHeader.setText(getResources().getString(R.string.StudentGroupFragment_student_partners));
                    sectionHeader.setVisibility(VISIBLE);
                    break;
                case NONE:
                    sectionHeader.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
    }

    public void hidePlusIconContainer() {
        // Fades the icon from fully opaque to transparent over 300 ms. The listener is attached
        // right after start, before the animation can end.
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(plusIconContainer, "alpha", 1.0f, 0.0f).setDuration(300);
        alphaOut.start();
        alphaOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Makes the icon GONE after the fade, so it stops taking space in the layout.
                plusIconContainer.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @AfterViews
    void init() {
        // Set before the replay, so the replayed bind passes its own check and draws.
        isAfterViews = true;
        // Replays only when bind supplied a type, model and controller. Without them, init just
        // marks the views as ready.
        if (type != null && baseStudentPartnerVM != null && followController != null) {
            bind(position, type, sectionType, baseStudentPartnerVM, followController);
            // The placeholder is set after bind, and a later onBitmapLoaded replaces it with the
            // loaded picture.
            profileImage.bindPlaceHolder(SharedUserCircularImage.Size.SMALLEST);
        }
    }

    public enum SectionType {
        INVITE_HEADER, PARTNER_HEADER, NONE
    }

    public enum StudentPartnerType {
        INVITE, PARTNER
    }

    private void setupTarget() {
        // The callbacks read the model field when they fire, not when the target is made. If the
        // row was rebound to a contact, a late bitmap shows the placeholder instead.
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d(TAG, "onBitmapLoaded: ");
                if (!(baseStudentPartnerVM instanceof ContactListItemVM)) {
                    profileImage.bindWithSmallIcon(bitmap, ((StudentPartnerItemVM) baseStudentPartnerVM).getLevelDTO(), SharedUserCircularImage.Size.SMALLEST, ((StudentPartnerItemVM) baseStudentPartnerVM).getUserDTO().isTop10BadgeEarned());
                } else {
                    profileImage.bindPlaceHolder(SharedUserCircularImage.Size.SMALLEST);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed load only logs, so the image keeps whatever it last showed.
                Log.d(TAG, "onBitmapFailed: ");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(TAG, "onPrepareLoad: ");
            }
        };
    }

    public StudentPartnerType getType() {
        return type;
    }

    /**
     * Only stores the type. The row is redrawn only by the next bind.
     */
    public void setType(StudentPartnerType type) {
        this.type = type;
    }


}
