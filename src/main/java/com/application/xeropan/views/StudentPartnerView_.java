/*
 * Turns StudentPartnerView into a view that inflates view_student_partner into itself, finds its
 * child views and sends bind calls to the main thread. Each constructor registers the instance on
 * its own OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that
 * notifier, which calls onViewChanged to fill the parent's view fields and run init(). The static
 * build methods call onFinishInflate themselves, because a view created in code does not get that
 * callback from a layout inflater.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BaseStudentPartnerVM;
import com.application.xeropan.presentation.FollowController;
import com.application.xeropan.profile.view.SharedUserCircularImage;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentPartnerView_
    extends StudentPartnerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a repeated call does not add a second copy of the
     * layout's children.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier owned by this instance; only this view is registered on it, so notifyViewChanged
     * reaches this instance's onViewChanged alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StudentPartnerView_(Context context) {
        super(context);
        init_();
    }

    public static StudentPartnerView build(Context context) {
        StudentPartnerView_ instance = new StudentPartnerView_(context);
        // Without this call the view fields stay null, since nothing else inflates a view
        // constructed in code.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier the static current one so the registration below lands on
        // it, then puts the previous notifier back so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_student_partner, this);
            // Child views exist from here on, so onViewChanged can look them up; before this point
            // every view field is null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, including repeated ones that skip inflation.
        super.onFinishInflate();
    }

    /**
     * Fills the parent's fields by id, and an id missing from the layout leaves its field null;
     * init() is called only after all ten fields are assigned, so it sees the full set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        profileImageContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.profileImageContainer);
        userInfoContainer = (LinearLayout) hasViews.internalFindViewById(R.id.userInfoContainer);
        profileImage = (SharedUserCircularImage) hasViews.internalFindViewById(R.id.profileImage);
        userName = (AutofitTextView) hasViews.internalFindViewById(R.id.userName);
        activePassiveVocabContainer = (LinearLayout) hasViews.internalFindViewById(R.id.activePassiveVocabContainer);
        activeVocab = (AutofitTextView) hasViews.internalFindViewById(R.id.activeVocab);
        passiveVocab = (TextView) hasViews.internalFindViewById(R.id.passiveVocab);
        plusIconContainer = (LinearLayout) hasViews.internalFindViewById(R.id.plusIconContainer);
        followButton = (FollowButtonView) hasViews.internalFindViewById(R.id.followButton);
        sectionHeader = (TextView) hasViews.internalFindViewById(R.id.sectionHeader);
        init();
    }

    public static StudentPartnerView build(Context context, AttributeSet attrs) {
        StudentPartnerView_ instance = new StudentPartnerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public StudentPartnerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static StudentPartnerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        StudentPartnerView_ instance = new StudentPartnerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static StudentPartnerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        StudentPartnerView_ instance = new StudentPartnerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public StudentPartnerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public StudentPartnerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void bind(final int position, final StudentPartnerView.StudentPartnerType type, final StudentPartnerView.SectionType sectionType, final BaseStudentPartnerVM vm, final FollowController listener) {
        // Hands super.bind to UiThreadExecutor with an empty task id and zero delay so the
        // parent's binding runs on the main thread; the parameters are final so the Runnable can
        // capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentPartnerView_.super.bind(position, type, sectionType, vm, listener);
            }
        }
        , 0L);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the result is assigned, and an unknown id yields null.
        return ((T)(findViewById(id)));
    }

}
