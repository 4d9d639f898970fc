/*
 * Shows a horizontal list of friend cards with a leading "add friend" card, a shimmer placeholder
 * while data loads, and a separate add-friends panel when there are too few cards. bind copies the
 * incoming list without mock users and builds the adapters once the layout is injected. If it
 * arrives earlier, init replays it. refreshFriends diffs later lists by friend id, adds and
 * removes cards in place, then re-runs bindUi after 300 ms. storedFriendIds and friends are
 * index-aligned, and adapter positions are shifted by one for the add-friend card except in
 * classmates mode. Taps open the contacts screen, post a ProfileFriendEvent, or start the friend
 * profile screen, depending on the card and on openFrom.
 */
package com.application.xeropan.profile.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.FriendActivitiesActivity_;
import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.ProfileFriendRecyclerAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ProfileFriendEvent;
import com.application.xeropan.models.ProfileFriendVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.BottomInfoBarHelper;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.views.AddFriendsView;
import com.application.xeropan.views.ProfileAddFriendView;
import com.application.xeropan.views.StudentGroupAddFriendsView;
import com.application.xeropan.views.StudentGroupAddFriendsView_;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.fragment_profile_friends)
public class ProfileFriendsView extends RelativeLayout {

    /**
     * Used both as the duration of the fade and height animations and as their delay, in
     * milliseconds.
     */
    private static final int FADE_OUT_DELAY = 300;
    private static final double RECYCLER_ITEM_SIZE_MODIFIER = 0.215;
    /**
     * Adapter position of the add-friend card, which exists only outside classmates mode.
     */
    private static final int ADD_FRIEND_POSITION = 0;

    @Bean
    public BottomInfoBarHelper bottomInfoBarHelper;

    @Bean
    WebServerService webServerService;

    @ViewById
    AddFriendsView addFriendsView;
    @ViewById
    RecyclerView friendRecyclerView;
    @ViewById
    TextView titleFollow;
    @ViewById
    View divider;
    @ViewById
    FrameLayout studentGroupAddFriendsViewContainer;
    @ViewById
    ConstraintLayout friendsActivitiesButton;
    @ViewById
    ConstraintLayout root;
    @ViewById
    ShimmerFrameLayout friendsShimmerLayout;
    @ViewById
    RecyclerView shimmerRecyclerView;
    @ViewById
    FrameLayout shimmerLayoutContainer;

    private ProfileFriendRecyclerAdapter adapter;
    private ProfileFriendRecyclerAdapter shimmerAdapter;
    private ShimmerLoader shimmerLoader;

    /**
     * Owned copy of the displayed friends, with mock users filtered out. It stays null until the
     * first bind, and addFriends appends to it.
     */
    private List<FriendDTO> friends;
    /**
     * Set by init; bind only stores the list until this is true, and init then binds it.
     */
    private boolean isAfterViews = false;
    private boolean isEvaluation = false;
    private ProfileFriendActivity.OpenFrom openFrom = ProfileFriendActivity.OpenFrom.GENERAL;
    protected boolean isEvaluationFragment;
    protected boolean hideStars;
    protected boolean hideAnswers;

    private StudentGroupAddFriendsView studentGroupAddFriendsView;
    /**
     * Stops overlapping hidePlaceHolder calls from posting several fade-outs of the same
     * container.
     */
    private boolean hidePlaceholderAnimInProgress;

    public enum OnScreenType {
        ON_STUDENT_GROUP,
        ON_PROFILE_FRIENDS
    }

    /**
     * Ids in the same order as friends, so index i in both lists refers to the same person;
     * removeFriends relies on that alignment.
     */
    private List<Integer> storedFriendIds = new ArrayList<>();
    /**
     * Blocks a second profile launch from repeated taps until refreshFriends or re-attachment
     * clears it.
     */
    private boolean isProfileShown = false;
    private OnScreenType onScreenType = OnScreenType.ON_PROFILE_FRIENDS;
    private boolean showFriendsActivities;
    private boolean isClassMates = false;

    /**
     * Makes bind a one-shot until reset clears it, so repeated binds do not append duplicate
     * cards.
     */
    private boolean bindFinished;

    /**
     * Runs after view injection. It starts the shimmer, installs the tap handler and binds any
     * list that arrived before the views existed.
     */
    @AfterViews
    void init() {
        isAfterViews = true;
        bottomInfoBarHelper = new BottomInfoBarHelper();
        // The loaded and loading hooks are left empty; the placeholder is hidden separately by
        // hidePlaceHolder.
        shimmerLoader = new ShimmerLoader(friendsShimmerLayout) {
            @Override
            protected void onLoaded() {

            }

            @Override
            protected void onLoading() {

            }
        };
        shimmerLoader.startLoading();

        setListener();
        // Covers the case where bind(List) ran before injection and only stored the list; the
        // ordering guarantees the adapters are built exactly once here.
        if (friends != null) {
            bind(friends);
        }
        friendRecyclerView.setNestedScrollingEnabled(false);
    }

    public ProfileFriendsView(Context context) {
        super(context);
    }

    public ProfileFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileFriendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProfileFriendsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restart the pulse animation of the "add friend" item when the view comes back
        if (friendRecyclerView != null && friendRecyclerView.getLayoutManager() != null
                && friendRecyclerView.getLayoutManager().findViewByPosition(ADD_FRIEND_POSITION) != null
                && friendRecyclerView.getLayoutManager().findViewByPosition(ADD_FRIEND_POSITION) instanceof ProfileAddFriendView) {
            // Clears the launch guard so that, after coming back from a friend profile, a tap can
            // open a profile again.
            isProfileShown = false;
            ((ProfileAddFriendView) friendRecyclerView.getLayoutManager().findViewByPosition(ADD_FRIEND_POSITION)).startPulseAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the add-friend card's pulse while off-screen; findViewByPosition returns null
        // unless that card is currently laid out.
        if (friendRecyclerView != null && friendRecyclerView.getLayoutManager() != null
                && friendRecyclerView.getLayoutManager().findViewByPosition(ADD_FRIEND_POSITION) != null
                && friendRecyclerView.getLayoutManager().findViewByPosition(ADD_FRIEND_POSITION) instanceof ProfileAddFriendView) {
            ((ProfileAddFriendView) friendRecyclerView.getLayoutManager().findViewByPosition(ADD_FRIEND_POSITION)).stopPulseAnim();
        }
    }

    /**
     * The smallest adapter count that keeps the list visible. Outside classmates mode the
     * add-friend card counts, so one friend gives a count of 2, which is not below 2, and the list
     * shows. Zero friends gives 0 and the list hides.
     */
    private int getMinimumItems() {
        return isClassMates ? 1 : 2;
    }

    /**
     * Linear scan; each Integer is unboxed for the comparison.
     */
    public boolean isFriendIdInStoredList(int friendID) {
        for (Integer id : storedFriendIds) {
            if (id == friendID) return true;
        }
        return false;
    }

    /**
     * Keeps input order and duplicates; returns an empty list for an empty input.
     */
    public List<Integer> createNewFriendIDList(List<FriendDTO> friends) {
        List<Integer> newFriendIDList = new ArrayList<>();
        for (FriendDTO friend : friends) {
            newFriendIDList.add(friend.getId());
        }
        return newFriendIDList;
    }

    /**
     * Appends only friends whose id is not yet stored, so duplicates and already-shown friends are
     * skipped. It does nothing until bind has set this.friends.
     */
    protected void addFriends(List<FriendDTO> friends) {
        if (friends.size() > 0 && this.friends != null) {
            // Inserts the add-friend card first when the list was empty, keeping the rule that
            // adapter position equals list index plus one.
            if (adapter != null && adapter.getItemCount() == 0 && !isClassMates) {
                adapter.add(new ProfileFriendVM());
            }
            for (FriendDTO friend : friends) {
                if (!isFriendIdInStoredList(friend.getId())) {
                    storedFriendIds.add(friend.getId());
                    this.friends.add(friend);
                    // The pro flag is true only when the friend has a state and its payment
                    // reports pro status; a null state gives false.
                    ProfileFriendVM friendVM = new ProfileFriendVM(friend.getId(),
                            friend.getName(),
                            friend.getProfileImageUrl(),
                            friend.getLevelNumber(),
                            friend.getPoints(),
                            friend.getActiveExpressionsCount(),
                            friend.getPassiveExpressionsCount(),
                            friend.isMock(),
                            friend.getLevel(),
                            friend.getStars(),
                            friend.getBestResult(),
                            friend.getTestsNumber(),
                            friend.isTop10BadgeEarned(),
                            friend.getState() != null && friend.getState().getPayment().isProStatus());
                    adapter.add(friendVM);
                    // Notifies one insertion at the tail rather than a full refresh, so the list
                    // can animate the new card.
                    adapter.notifyItemInserted(adapter.size() - 1);
                }
            }
        }
    }

    /**
     * Removes every stored friend whose id is missing from newFriendIDs, from the list, the id
     * list and the adapter together.
     */
    protected void removeFriends(List<Integer> newFriendIDs) {
        // Walks backwards so that removing index i leaves the lower indices still to be visited
        // unchanged. For example, with stored [5,7,9] and new ids [7], index 2 goes first, then
        // index 0.
        for (int i = storedFriendIds.size() - 1; i > -1; --i) {
            // Relies on friends and storedFriendIds having equal length and order, which
            // addFriends and fillRecyclerViewWithFriends maintain.
            if (!newFriendIDs.contains(storedFriendIds.get(i)) && friends.get(i) != null) {
                storedFriendIds.remove(i);
                friends.remove(i);
                // Adapter index is i + 1 because of the add-friend item at 0, or i for classmates.
                adapter.remove(isClassMates ? i : i + 1);
                adapter.notifyItemRemoved(isClassMates ? i : i + 1);
            }
        }
    }

    /**
     * Empties the adapter and id list and reopens bind, so the next bind call rebuilds the
     * adapters from scratch. It does nothing before the first bind has created an adapter.
     */
    public void reset() {
        if (adapter != null) {
            bindFinished = false;
            adapter.clear();
            storedFriendIds.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Installs one touch listener on the friend list; call it only once, because each call adds
     * another listener.
     */
    public void setListener() {
        friendRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // The add-friend card opens contacts; the flags start a new task and clear any
                // activities above an existing contacts screen.
                if (view instanceof ProfileAddFriendView) {
                    ContactsActivity_.intent(getContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                } else {
                    if (friends.size() > 0) {
                        if (openFrom.equals(ProfileFriendActivity.OpenFrom.PROFILE)) {
                            // In profile mode the list index is index minus one, skipping the
                            // add-friend card. The event carries that index so the receiver can
                            // identify the card.
                            FriendDTO friendDTO = friends.get(index - 1);
                            if (friendDTO != null && friendDTO.isValid()) {
                                ServiceBus.triggerEvent(new ProfileFriendEvent(friendDTO, openFrom, index - 1));
                            }
                        } else {
                            UserDTO userDTO;
                            // Classmates mode has no add-friend card, so index maps directly to
                            // the list; otherwise it is shifted by one.
                            userDTO = isClassMates ? friends.get(index) : friends.get(index - 1);
                            // Only one profile launch per refresh or re-attach. An invalid user
                            // clears the guard instead of launching.
                            if (!isProfileShown) {
                                if (userDTO != null && userDTO.isValid()) {
                                    // Outside classmates mode the user is marked as followed
                                    // before launch, and the guard is set; classmates taps are not
                                    // guarded.
                                    if (!isClassMates) {
                                        userDTO.setFollowed(true);
                                        isProfileShown = true;
                                    }
                                    ProfileFriendActivity_.intent(getContext())
                                            .userDTO(userDTO)
                                            .openFrom(openFrom)
                                            .position(isClassMates ? index : index - 1)
                                            .start();
                                } else isProfileShown = false;

                            }
                        }
                    }
                }
            }

            @Override
            public void onItemReleased(View view, int position) {
            }

            @Override
            public void onItemTapped(View view, int position) {
            }
        }));
    }

    /**
     * Expects a freshly created, empty adapter, as bind provides. It adds the add-friend card only
     * if there is at least one friend and not in classmates mode, then fills the id list in the
     * same order.
     */
    public void fillRecyclerViewWithFriends(List<FriendDTO> friends) {
        if (friends.size() > 0) {
            ProfileFriendVM addFriendItem = new ProfileFriendVM();
            if (!isClassMates) {
                adapter.add(addFriendItem);
            }
            for (FriendDTO friend : friends) {
                ProfileFriendVM friendVM = new ProfileFriendVM(friend.getId(),
                        friend.getName(),
                        friend.getProfileImageUrl(),
                        friend.getLevelNumber(),
                        friend.getPoints(),
                        friend.getActiveExpressionsCount(),
                        friend.getPassiveExpressionsCount(),
                        friend.isMock(),
                        friend.getLevel(),
                        friend.getStars(),
                        friend.getBestResult(),
                        friend.getTestsNumber(),
                        friend.isTop10BadgeEarned(),
                friend.getState() != null && friend.getState().getPayment().isProStatus());
                adapter.add(friendVM);
                storedFriendIds.add(friend.getId());
            }
        }
        // First-bind path: true tells bindUi to switch visibility directly and load the shimmer
        // placeholders instead of animating.
        bindUi(adapter.getItemCount() < getMinimumItems(), true);
    }

    /**
     * Switches between the list and the add-friends panel, and sets the title and the activities
     * button. hideRecycler picks which of the two is shown; isProvideShimmerData picks instant
     * first-bind changes over animated ones.
     */
    @UiThread
    protected void bindUi(boolean hideRecycler, boolean isProvideShimmerData) {
        // Returns early if the views are not yet injected; later binds or refreshes will call
        // again.
        if (addFriendsView == null) {
            return;
        }

        if (hideRecycler) {
            // INVISIBLE keeps the title's space in the layout, unlike GONE.
            titleFollow.setVisibility(View.INVISIBLE);
            // On first bind the list is hidden immediately and the placeholder cards are loaded;
            // the shimmer itself is hidden later by hidePlaceHolder.
            if (isProvideShimmerData) {
                showAddFriendViewAtFirstBind();
                friendRecyclerView.setVisibility(View.GONE);
                provideMockDataForLoading();
            } else {
                if (!isClassMates) {
                    showAddFriendView();
                }
                if (friendRecyclerView.getVisibility() != View.GONE) {
                    friendRecyclerView.setVisibility(View.GONE);
                }
                if (shimmerLayoutContainer.getVisibility() == View.VISIBLE) {
                    hidePlaceHolder();
                }
            }
            // Any value set through setFriendActivitiesButton is overwritten here on every run.
            showFriendsActivities = false;
        } else {
            if (isEvaluation && !isClassMates) {
                setTitle(getResources().getString(R.string.EvaluationFriendFragment_title));
            } else if (isEvaluation){
                setTitle(getResources().getString(R.string.EvaluationFragment_title_classmates));
            }

            // The evaluation titles above replace the layout's default text only when isEvaluation
            // is set.
            titleFollow.setVisibility(VISIBLE);
            if (isProvideShimmerData) {
                hideAddFriendViewAtFirstBind();
                friendRecyclerView.setVisibility(View.VISIBLE);
                provideMockDataForLoading();
            } else {
                hideAddFriendView();
                if (friendRecyclerView.getVisibility() != View.VISIBLE) {
                    AnimationHelper.alphaFadeInAnimation(friendRecyclerView, FADE_OUT_DELAY);
                }
                if (shimmerLayoutContainer.getVisibility() == View.VISIBLE) {
                    hidePlaceHolder();
                }
            }
            // Non-empty list means the activities button may show, subject to the check below.
            showFriendsActivities = true;
        }

        // The button appears only in student-group mode, outside classmates mode, with a visible
        // list. It fades in only if it was GONE, so repeated calls do not restart the animation.
        if (showFriendsActivities && onScreenType.equals(OnScreenType.ON_STUDENT_GROUP) && !isClassMates) {
            if (friendsActivitiesButton.getVisibility() == GONE) {
                AnimationHelper.alphaFadeInWithBlowAnimation(friendsActivitiesButton, FADE_OUT_DELAY);
            }
        } else {
            friendsActivitiesButton.setVisibility(GONE);
        }
    }

    /**
     * Adds five placeholder cards to the shimmer list on each call; it does nothing before bind
     * has created shimmerAdapter.
     */
    private void provideMockDataForLoading() {
        if (shimmerAdapter != null) {
            shimmerAdapter.add(new ProfileFriendVM(true));
            shimmerAdapter.add(new ProfileFriendVM(true));
            shimmerAdapter.add(new ProfileFriendVM(true));
            shimmerAdapter.add(new ProfileFriendVM(true));
            shimmerAdapter.add(new ProfileFriendVM(true));
            shimmerAdapter.notifyDataSetChanged();
        }
    }

    public void setOpenFrom(ProfileFriendActivity.OpenFrom openFrom) {
        this.openFrom = openFrom;
    }

    public void setEvaluation(boolean isEvaluation) {
        this.isEvaluation = isEvaluation;
    }

    /**
     * Takes effect only until the next bindUi run, which recomputes this flag.
     */
    public void setFriendActivitiesButton(boolean show) {
        this.showFriendsActivities = show;
    }

    @Click(R.id.friends_activities_felici_button)
    protected void friendsActivitiesButtonClicked() {
        FriendActivitiesActivity_.intent(getContext()).start();
    }

    /**
     * In student-group mode it fades out the group panel and animates the root back to the plain
     * friends height. Otherwise it fades out the standalone panel. Each fade starts only if the
     * view is not already GONE.
     */
    private void hideAddFriendView() {
        if (studentGroupAddFriendsViewContainer != null && addFriendsView != null) {
            if (onScreenType.equals(OnScreenType.ON_STUDENT_GROUP)) {
                if (studentGroupAddFriendsViewContainer.getVisibility() != View.GONE) {
                    AnimationHelper.alphaFadeOutAnimation(studentGroupAddFriendsViewContainer, FADE_OUT_DELAY);
                }
                // getDimension returns pixels as a float, rounded here to match getMeasuredHeight
                // for the comparison.
                int newDesiredHeight = Math.round(getResources().getDimension(R.dimen.friends_view_height));
                boolean shouldChangeRootHeight = onScreenType.equals(OnScreenType.ON_STUDENT_GROUP) && root.getMeasuredHeight() != newDesiredHeight;
                if (shouldChangeRootHeight) {
                    animateRootHeightChange(newDesiredHeight);
                }
            } else {
                if (addFriendsView.getVisibility() != View.GONE) {
                    AnimationHelper.alphaFadeOutAnimation(addFriendsView, FADE_OUT_DELAY);
                }
            }
        }
    }

    /**
     * Instant version used on first bind, hiding both panels regardless of screen type.
     */
    private void hideAddFriendViewAtFirstBind() {
        if (studentGroupAddFriendsViewContainer != null && addFriendsView != null) {
            addFriendsView.setVisibility(View.GONE);
            studentGroupAddFriendsViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of hideAddFriendView: it fades the matching panel in and, in student-group mode,
     * grows the root to the group add-friends height.
     */
    private void showAddFriendView() {
        if (studentGroupAddFriendsViewContainer != null && addFriendsView != null) {
            if (onScreenType.equals(OnScreenType.ON_STUDENT_GROUP)) {
                if (studentGroupAddFriendsViewContainer.getVisibility() != View.VISIBLE) {
                    AnimationHelper.alphaFadeInAnimation(studentGroupAddFriendsViewContainer, FADE_OUT_DELAY);
                }
                int newDesiredHeight = Math.round(getResources().getDimension(R.dimen.add_friends_view_height_in_student_group));
                boolean shouldChangeRootHeight = onScreenType.equals(OnScreenType.ON_STUDENT_GROUP) && root.getMeasuredHeight() != newDesiredHeight;
                if (shouldChangeRootHeight) {
                    animateRootHeightChange(newDesiredHeight);
                }
            } else {
                if (addFriendsView.getVisibility() != View.VISIBLE) {
                    AnimationHelper.alphaFadeInAnimation(addFriendsView, FADE_OUT_DELAY);
                }
            }
        }
    }

    /**
     * Instant version of showAddFriendView for first bind. Only the root height still animates,
     * because it depends on the measured size.
     */
    private void showAddFriendViewAtFirstBind() {
        if (studentGroupAddFriendsViewContainer != null && addFriendsView != null) {
            if (onScreenType.equals(OnScreenType.ON_STUDENT_GROUP)) {
                studentGroupAddFriendsViewContainer.setVisibility(View.VISIBLE);
                int newDesiredHeight = Math.round(getResources().getDimension(R.dimen.add_friends_view_height_in_student_group));
                boolean shouldChangeRootHeight = onScreenType.equals(OnScreenType.ON_STUDENT_GROUP) && root.getMeasuredHeight() != newDesiredHeight;
                if (shouldChangeRootHeight) {
                    animateRootHeightChange(newDesiredHeight);
                }
            } else {
                addFriendsView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Animates root from its current measured height to the target over 300 ms. If root has not
     * been measured yet, it starts from 0.
     */
    private void animateRootHeightChange(int newDesiredHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(root.getMeasuredHeight(), newDesiredHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int val = (Integer) animator.getAnimatedValue();
                // Writes the animated height into the layout params each frame; setting them again
                // is what makes the new height take effect.
                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                layoutParams.height = val;
                root.setLayoutParams(layoutParams);
                root.requestLayout();
            }
        });
        valueAnimator.setDuration(FADE_OUT_DELAY);
        valueAnimator.start();
    }

    /**
     * Stores the mode. Once the container is injected, it also builds a StudentGroupAddFriendsView
     * and adds it as a child, so call this after init for the panel to exist.
     */
    public void setOnScreenType(OnScreenType onScreenType) {
        this.onScreenType = onScreenType;
        if (studentGroupAddFriendsViewContainer != null) {
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            studentGroupAddFriendsView = StudentGroupAddFriendsView_.build(getContext());
            studentGroupAddFriendsViewContainer.addView(studentGroupAddFriendsView);
        }
    }

    /**
     * Returns a new list, so this view never mutates the caller's list; a null input gives an
     * empty list.
     */
    private List<FriendDTO> removeMockUsersFromList(List<FriendDTO> friends) {
        List<FriendDTO> newList = new ArrayList<>();
        if (friends != null) {
            for (FriendDTO friendDTO : friends) {
                if (!friendDTO.isMock()) {
                    newList.add(friendDTO);
                }
            }
        }
        return newList;
    }

    public void setTitle(String title) {
        if (titleFollow != null) {
            titleFollow.setText(title);
        }
    }

    /**
     * Waits 300 ms, fades the shimmer out over 300 ms, then stops the shimmer, hides the container
     * and detaches it from root. Once it is GONE, later calls fail the visibility check and do
     * nothing.
     */
    @UiThread
    public void hidePlaceHolder() {
        if (shimmerLayoutContainer != null && shimmerLayoutContainer.getVisibility() == View.VISIBLE) {
            if (!hidePlaceholderAnimInProgress) {
                hidePlaceholderAnimInProgress = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shimmerLayoutContainer != null) {
                        AnimationHelper.alphaFadeOutAnimation(shimmerLayoutContainer, 300, new AnimationHelper.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                // The in-progress flag is cleared only inside this block, together
                                // with the removal.
                                if (shimmerLoader != null) {
                                    shimmerLoader.stopLoading();
                                    shimmerLayoutContainer.setVisibility(GONE);
                                    root.removeView(shimmerLayoutContainer);
                                    hidePlaceholderAnimInProgress = false;
                                }
                            }
                        });
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * With false it hides and detaches the container at once, without the delay or fade.
     */
    public void hidePlaceHolder(boolean animate) {
        if (animate) {
            hidePlaceHolder();
        } else {
            shimmerLayoutContainer.setVisibility(GONE);
            root.removeView(shimmerLayoutContainer);
        }
    }


    /**
     * Stores a filtered copy of the list every time until a bind completes. Adapter setup happens
     * only after injection, and a completed bind ignores later calls until reset.
     */
    @UiThread
    public void bind(List<FriendDTO> friends) {
        if (!bindFinished) {
            this.friends = removeMockUsersFromList(friends);
            if (isAfterViews) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                // Each RecyclerView needs its own LayoutManager instance, because one manager
                // cannot be attached to two lists.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                adapter = new ProfileFriendRecyclerAdapter(getContext(), isEvaluationFragment, hideStars, hideAnswers, false, isClassMates);
                shimmerAdapter = new ProfileFriendRecyclerAdapter(getContext(), isEvaluationFragment, hideStars, hideAnswers, true, false);
                friendRecyclerView.setLayoutManager(linearLayoutManager);
                friendRecyclerView.setAdapter(adapter);
                shimmerRecyclerView.setLayoutManager(layoutManager);
                shimmerRecyclerView.setAdapter(shimmerAdapter);
                // This fills the list and runs the first-bind bindUi; setLoading then needs the
                // adapter to decide where the loading flag goes.
                fillRecyclerViewWithFriends(this.friends);
                setLoading(false);
                bindFinished = true;
            }
        }
    }

    @UiThread
    public void setLoading(boolean isLoading) {
        // Loading state goes to the standalone add-friends view when it is visible or the list has
        // no add-friend item at position 0. Otherwise it goes to the add-friend item in the list.
        if (addFriendsView.getVisibility() == View.VISIBLE || isClassMates || adapter == null || adapter.size() == 0 || adapter.getItem(ADD_FRIEND_POSITION) == null) {
            addFriendsView.setLoading(isLoading);
        } else {
            adapter.getItem(ADD_FRIEND_POSITION).setLoading(isLoading);
            // Rebinds only the add-friend card so its loading state redraws without refreshing the
            // whole list.
            adapter.notifyItemChanged(ADD_FRIEND_POSITION);
        }
    }

    /**
     * Applies a newer friend list without rebuilding the adapter. When the filtered list differs,
     * it adds new friends, removes missing ones and re-evaluates visibility after 300 ms. When
     * nothing changed, it only hides a still-visible placeholder.
     */
    @UiThread
    public void refreshFriends(List<FriendDTO> friends) {
        // Mock users are dropped before diffing, matching what bind stored, so they never reach
        // the list or the id bookkeeping.
        friends = removeMockUsersFromList(friends);
        List<Integer> newFriendIDs = createNewFriendIDList(friends);
        // List.equals compares elements in order, so a reordering alone also takes the update
        // path. There, addFriends skips known ids, and removeFriends removes nothing new.
        if (!friends.equals(this.friends)) {
            addFriends(friends);
            // Runs after addFriends so it sees every appended friend. For example, stored [5,7]
            // and new [7,11] first become [5,7,11], then 5 is removed, leaving [7,11].
            removeFriends(newFriendIDs);
            // The delay lets the insert and remove animations start before the visibility switch.
            // The adapter null check covers a refresh that arrives before bind created it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        bindUi(adapter.getItemCount() < getMinimumItems(), false);
                    }
                }
            }, 300);
        } else if (shimmerLayoutContainer.getVisibility() == View.VISIBLE) {
            hidePlaceHolder();
        }
        setLoading(false);
        // Each refresh reopens profile launches blocked by the tap guard.
        isProfileShown = false;
    }

    /**
     * Sets the display options before delegating, because bind(List) reads them when it constructs
     * the adapters; after a completed bind they have no effect until reset.
     */
    public void bind(List<FriendDTO> friends, boolean isEvaluationFragment, boolean hideStars, boolean hideAnswers, boolean isClassMates) {
        this.isClassMates = isClassMates;
        this.isEvaluationFragment = isEvaluationFragment;
        this.hideStars = hideStars;
        this.hideAnswers = hideAnswers;
        bind(friends);
    }
}
