/*
 * Shows a row of overlapping circular student avatars, capped at six, followed by a round label
 * counting the students left out. After the layout is bound, init fills the row with three grey
 * placeholder circles, and bind later clears the row and rebuilds it from a student list. Each
 * avatar's image loads asynchronously through fetchFriendPicture, whose callbacks collect one
 * fade-in animator per icon into the shared animations list. When a successful load brings that
 * list up to the number of avatars drawn, startAnimation plays every collected fade together. bind
 * must run before any load callback fires, because the list is created there.
 */
package com.application.xeropan.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.StudentResponse;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import com.facebook.FacebookSdk;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.assist.FailReason;

@EViewGroup(R.layout.users_presenter_view)
public class UsersPresenterView extends LinearLayout {

    /**
     * Row that holds the placeholders, the avatars and the overflow label; it is assigned from the
     * layout before init runs.
     */
    @ViewById
    LinearLayout usersRoot;

    LayoutInflater inflater;
    /**
     * Most avatars drawn; with more students, index maxItems becomes the overflow label and later
     * indices add nothing.
     */
    private int maxItems = 6;
    /**
     * Fade-in animators gathered by the image load callbacks; each bind call with a non-null list
     * replaces it with a fresh list.
     */
    private List<ObjectAnimator> animations;

    public UsersPresenterView(Context context) {
        super(context);
    }
    /**
     * Total number of students from the last bind, including those not drawn; it feeds the
     * overflow count and the animation target.
     */
    private int itemSize = 0;

    /**
     * Runs once the layout's views are bound, so usersRoot is set; the three placeholders stay
     * until bind removes them.
     */
    @AfterViews
    void init() {
        inflater = (LayoutInflater) FacebookSdk.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Grey placeholder circles shown until the students are bound
        for (int i = 0; i < 3; i++) {
            CircleImageView icon = new CircleImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A fixed 24sdp square replaces the MATCH_PARENT values passed to the constructor.
            params.height = Math.round(getContext().getResources().getDimension(R.dimen._24sdp));
            params.width = Math.round(getContext().getResources().getDimension(R.dimen._24sdp));
            // Every circle but the first gets a negative start margin of 5sdp, so it overlaps its
            // left neighbour.
            if(i != 0) {
                params.setMarginStart(-Math.round(getContext().getResources().getDimension(R.dimen._5sdp)));

            }
            icon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_gray_circle));
            icon.setLayoutParams(params);
            icon.requestLayout();
            usersRoot.addView(icon,params);
        }
    }

    public UsersPresenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsersPresenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UsersPresenterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces the row's contents with one avatar per student, up to maxItems, plus the overflow
     * label. A null list leaves the placeholders or the earlier avatars in place; an empty list
     * clears the row and adds nothing.
     */
    public void bind(List<StudentResponse> students) {
        if (students != null) {
            animations = new ArrayList<>();
            // Clears the placeholders from init or the views from an earlier bind, so repeated
            // calls do not stack rows.
            usersRoot.removeAllViews();


            itemSize = students.size();
            for (int i = 0; i < itemSize; i++) {
                Log.d("CLASS_ITEM_UPDATE", students.get(i).getStudent().getId());
                // With 8 students, indices 0 to 5 get avatars, index 6 gets the label and index 7
                // adds nothing; with exactly 6 students no label is made.
                if (i < maxItems) {
                    CircleImageView icon = new CircleImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.height = Math.round(getContext().getResources().getDimension(R.dimen._24sdp));
                    params.width = Math.round(getContext().getResources().getDimension(R.dimen._24sdp));
                    if (i != 0) {
                        params.setMarginStart(-Math.round(getContext().getResources().getDimension(R.dimen._5sdp)));

                    }
                    // Avatars get a white 2sdp border, while the placeholders use a grey circle
                    // background instead.
                    icon.setBorderColor(ContextCompat.getColor(getContext(), R.color.white));
                    icon.setBorderWidth(Math.round(getContext().getResources().getDimension(R.dimen._2sdp)));
                    icon.setLayoutParams(params);
                    icon.requestLayout();
                    usersRoot.addView(icon, params);
                    fetchFriendPicture(students.get(i).getStudent().getProfileImageUrl(), icon);
                } else if (i == maxItems) {
                    // Label with the number of students not shown
                    TextView more = new TextView(getContext());
                    // The count is itemSize minus maxItems: 9 students give "3", the students
                    // beyond the six drawn.
                    more.setText(getContext().getResources().getString(R.string.friends_on_card_view_more_friends_text, String.valueOf(itemSize - maxItems)));
                    more.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    more.setTextAppearance(getContext(), R.style.MoreUsersText);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.height = Math.round(getContext().getResources().getDimension(R.dimen._24sdp));
                    params.width = Math.round(getContext().getResources().getDimension(R.dimen._24sdp));
                    params.gravity = Gravity.CENTER;
                    // The label always overlaps the last avatar, since it never sits at index 0.
                    params.setMarginStart(-Math.round(getContext().getResources().getDimension(R.dimen._5sdp)));
                    more.setLayoutParams(params);
                    more.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_circle));
                    more.requestLayout();
                    usersRoot.addView(more);
                }
            }
        }
    }

    /**
     * Plays all collected fades at once; setDuration on the set overrides each animator's own 500
     * ms. An empty list does nothing.
     */
    private void startAnimation() {
        if (animations.size() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animations.toArray(new ObjectAnimator[animations.size()]));
            animatorSet.setDuration(500L);
            animatorSet.start();
        }
    }

    /**
     * Loads the image at imageUrl into icon through UiUtils and records a fade-in for that icon;
     * start and cancel events are ignored.
     */
    private void fetchFriendPicture(final String imageUrl, final CircleImageView icon) {
        UiUtils.displayImage(imageUrl,
                icon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the silhouette drawable is shown and its fade-in is added,
                        // but this path does not call startAnimation, so the group starts only
                        // when a later successful load reaches the target count.
                        try {
                            icon.setImageDrawable(getResources().getDrawable(R.drawable.profil_siluett));
                            animations.add(AnimationHelper.buildAlphaFadeInAnimation(icon, 500));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Added before the count check, so this icon's own fade is counted.
                        animations.add(AnimationHelper.buildAlphaFadeInAnimation(icon, 500));
                        icon.setImageBitmap(loadedImage);

                        // Starts the group only when the collected count equals the number of
                        // avatars drawn.
                        if (animations.size() == Math.min(itemSize, maxItems)) {
                            // Example: with 3 students the target is 3; with 10 students it is
                            // min(10, 6) = 6.
                            startAnimation();
                        }


                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }


}
