/*
 * Shows a user's result counters from a profile's results data in six text views, with a shimmer
 * placeholder until loading ends. The init step runs once the view fields are bound. It hides the
 * student-group row when the session manager reports a DKT member, then creates and starts a
 * ShimmerLoader whose loaded callback reveals the content and title and fades the shimmer out.
 * bindItemsWithValues fills the counters later, and hideShimmerContainer stops that loader.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.models.dto.MyResultsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ShimmerLoader;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_my_results)
public class MyResultsView extends FrameLayout {
    /**
     * The six counter views in the listed id order; the subclass fills this list and skips any id
     * not found, so it can hold fewer than six.
     */
    @ViewsById({R.id.threeStarsLessonsItemCounterView, R.id.scoredStarsItemCounterView, R.id.studentGroupMembersCounterView, R.id.allAtOnceActualCounterView, R.id.allAtOnceLargestCounterView, R.id.timeInAppItemCounterView})
    List<TextView> textViews;
    @ViewById protected TextView threeStarsLessonsItemCounterView;
    @ViewById protected TextView scoredStarsItemCounterView;
    @ViewById protected TextView studentGroupMembersCounterView;
    @ViewById protected TextView allAtOnceActualCounterView;
    @ViewById protected TextView allAtOnceLargestCounterView;
    @ViewById protected TextView timeInAppItemCounterView;
    @ViewById LinearLayout studentGroupMembersShimmerContainer;
    @ViewById RelativeLayout studentGroupMembersContainer;
    @ViewById protected ConstraintLayout root;

    @ViewById protected ConstraintLayout content;
    @ViewById protected ShimmerFrameLayout shimmerLayout;
    @ViewById protected TextView myResultTitle;

    /**
     * Injected in the constructor, before view binding, so init and bindItemsWithValues can query
     * it.
     */
    @Bean
    SessionManager sessionManager;

    /**
     * Stays null until init runs; hideShimmerContainer checks for that.
     */
    protected ShimmerLoader shimmerLoader;

    /**
     * The null check covers calls before view binding; only the placeholder fades here, because
     * onLoaded makes the content visible separately.
     */
    private void hideShimmerLayout() {
        if (shimmerLayout != null) {
            AnimationHelper.alphaFadeOutAnimation(shimmerLayout);
        }
    }

    public MyResultsView(Context context) {
        super(context);
    }

    public MyResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyResultsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyResultsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Marked for the UI thread because it writes to views, so callers may call it from any thread.
     * With no results data nothing changes and the counters keep their layout text; otherwise each
     * number is shown through String.valueOf, for example 12 becomes "12".
     */
    @UiThread
    public void bindItemsWithValues(ProfileDTO profileDTO) {

        if (profileDTO.getMyResults()!=null){

            MyResultsDTO myResultsDTO = profileDTO.getMyResults();

            threeStarsLessonsItemCounterView.setText(String.valueOf(myResultsDTO.getPerfectLessonsCount()));

            scoredStarsItemCounterView.setText(String.valueOf(myResultsDTO.getCollectedStars()));

            allAtOnceActualCounterView.setText(String.valueOf(myResultsDTO.getCurrentStreakCount()));

            allAtOnceLargestCounterView.setText(String.valueOf(myResultsDTO.getLongestStreakCount()));

            timeInAppItemCounterView.setText(String.valueOf(myResultsDTO.getTimeInAppCount()));

            // For DKT members the group counter is left untouched, which matches init hiding that
            // row.
            if (!sessionManager.isDktMember())
            studentGroupMembersCounterView.setText(String.valueOf(myResultsDTO.getStudentGroupCount()));

            // Asks the root to measure again, since new counter text can change the width of the
            // views.
            root.requestLayout();

        }


    }

    /**
     * Does nothing if called before init has created the loader.
     */
    public void hideShimmerContainer() {

        if (shimmerLoader!=null)
            shimmerLoader.stopLoading();
    }

    /**
     * Runs after the view fields are assigned; it relies on sessionManager and the container views
     * already being set.
     */
    @AfterViews
    protected void init() {

        // Hides both the real row and its shimmer placeholder, so neither shows for DKT members.
        if (sessionManager.isDktMember()) {
            studentGroupMembersContainer.setVisibility(GONE);
            studentGroupMembersShimmerContainer.setVisibility(GONE);
        }

        (shimmerLoader=new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoading() {

            }

            // Content is shown before the fade starts, so the title and counters appear under the
            // fading placeholder; the null check skips all of this if binding never happened.
            @Override
            protected void onLoaded() {
                if (content!=null) {
                    content.setVisibility(VISIBLE);
                    myResultTitle.setVisibility(VISIBLE);
                    hideShimmerLayout();
                }
            }
        }).startLoading();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
