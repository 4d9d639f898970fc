/*
 * Adds the wiring ProfileFriendsView needs. Each constructor injects the info-bar helper and the
 * web service, and the first onFinishInflate inflates the friends layout into this frame. It then
 * assigns the child views by id, hooks up the activities click, and calls init(). The build
 * methods construct the view and call onFinishInflate at once, for views made in code rather than
 * from XML. Five update methods are overridden to queue the parent's version on the UI thread, so
 * they may be called from any thread but return before the work runs.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.BottomInfoBarHelper_;
import com.application.xeropan.views.AddFriendsView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFriendsView_
    extends ProfileFriendsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second onFinishInflate adding the layout's children twice.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Collects the listeners registered while init_ runs. onFinishInflate notifies them once the
     * layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileFriendsView_(Context context) {
        super(context);
        // Every constructor runs init_, so the injected services are set before any inflation.
        init_();
    }

    public ProfileFriendsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfileFriendsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProfileFriendsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view built in code gets no framework inflation callback, so onFinishInflate is called here
     * to inflate the layout and bind the views.
     */
    public static ProfileFriendsView build(Context context) {
        ProfileFriendsView_ instance = new ProfileFriendsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileFriendsView build(Context context, AttributeSet attrs) {
        ProfileFriendsView_ instance = new ProfileFriendsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileFriendsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfileFriendsView_ instance = new ProfileFriendsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileFriendsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProfileFriendsView_ instance = new ProfileFriendsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view's notifier is swapped in so the registration below lands on it. The previous
        // notifier is put back afterwards so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both are assigned before the layout exists, so init() can already use them.
        bottomInfoBarHelper = BottomInfoBarHelper_.getInstance_(getContext());
        webServerService = WebServerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates fragment_profile_friends with this view as parent, so the layout's views
            // become this frame's children.
            inflate(getContext(), R.layout.fragment_profile_friends, this);
            // Calls onViewChanged below, which fills the view fields and then calls init().
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs after the views are assigned, so it can see them.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. The caller's expected type decides it, and a wrong type fails
        // only where the result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        addFriendsView = ((AddFriendsView) hasViews.internalFindViewById(R.id.addFriendsView));
        friendRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.friendRecyclerView));
        titleFollow = ((TextView) hasViews.internalFindViewById(R.id.titleFollow));
        divider = hasViews.internalFindViewById(R.id.divider);
        studentGroupAddFriendsViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.studentGroupAddFriendsViewContainer));
        friendsActivitiesButton = ((ConstraintLayout) hasViews.internalFindViewById(R.id.friendsActivitiesButton));
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        friendsShimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.friendsShimmerLayout));
        shimmerRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.shimmerRecyclerView));
        shimmerLayoutContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.shimmerLayoutContainer));
        // Clicks on the view with this id call friendsActivitiesButtonClicked. If the layout lacks
        // that id, no listener is set.
        View view_friends_activities_felici_button = hasViews.internalFindViewById(R.id.friends_activities_felici_button);
        if (view_friends_activities_felici_button!= null) {
            view_friends_activities_felici_button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProfileFriendsView_.this.friendsActivitiesButtonClicked();
                }

            });
        }
        // init() runs last, after every field above is assigned.
        init();
    }

    @Override
    protected void bindUi(final boolean hideRecycler, final boolean isProvideShimmerData) {
        // This queues the task on the main thread with no delay. It runs after this method
        // returns, even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The call is qualified with super so the parent's logic runs rather than this
                // override, which would only queue the task again.
                ProfileFriendsView_.super.bindUi(hideRecycler, isProvideShimmerData);
            }

        }, 0L);
    }

    @Override
    public void hidePlaceHolder() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ProfileFriendsView_.super.hidePlaceHolder();
            }

        }, 0L);
    }

    @Override
    public void bind(final List<FriendDTO> friends) {
        // The list is captured as it is passed, not copied. Changes made to it before the task
        // runs show up in the bind.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ProfileFriendsView_.super.bind(friends);
            }

        }, 0L);
    }

    @Override
    public void setLoading(final boolean isLoading) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ProfileFriendsView_.super.setLoading(isLoading);
            }

        }, 0L);
    }

    @Override
    public void refreshFriends(final List<FriendDTO> friends) {
        // Calls from several threads run in the order they were queued on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ProfileFriendsView_.super.refreshFriends(friends);
            }

        }, 0L);
    }

}
