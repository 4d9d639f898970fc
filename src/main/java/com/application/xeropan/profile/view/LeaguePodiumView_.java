/*
 * Builds a LeaguePodiumView whose layout is inflated into itself and whose fields are filled from
 * that layout. The first onFinishInflate inflates R.layout.view_league_podium and then notifies
 * this instance's own notifier. That notifier calls onViewChanged, which looks up the child views
 * and assigns the single fields and the gold, silver and bronze lists. It then calls the parent's
 * init(). Each constructor registers the view with its notifier, and each static build method also
 * forces onFinishInflate, so a view created in code is already populated when it is returned.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.UxProfileImage;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeaguePodiumView_
        extends LeaguePodiumView
        implements HasViews, OnViewChangedListener
{

    /**
     * Lets only the first onFinishInflate inflate the layout. A view built with build() and later
     * given onFinishInflate again by the framework inflates once and binds once, instead of
     * stacking a second copy of the children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view on it, so notifyViewChanged
     * reaches this instance's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeaguePodiumView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views made in code do not get onFinishInflate from the framework, so build calls it right
     * away. Without that call every field would stay null.
     */
    public static LeaguePodiumView build(Context context) {
        LeaguePodiumView_ instance = new LeaguePodiumView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Makes this instance's notifier the current static one just long enough for
     * registerOnViewChangedListener to attach to it. It then puts the previous notifier back, so
     * other views being constructed keep their own registration target.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated with this view as its parent, so its children become this
            // view's children and findViewById can reach them.
            inflate(getContext(), R.layout.view_league_podium, this);
            // Comes after inflation so the lookups in onViewChanged find the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeat calls that skip inflation, so the parent's
        // onFinishInflate is never skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each single field gets whatever the lookup returns; an id missing from the layout leaves
        // that field null.
        lastWeekBestTitle = ((TextView) hasViews.internalFindViewById(R.id.lastWeekBestTitle));
        lastWeekBestTitlePlaceholder = hasViews.internalFindViewById(R.id.lastWeekBestTitlePlaceholder);
        goldFrame = hasViews.internalFindViewById(R.id.goldFrame);
        silverRoot = hasViews.internalFindViewById(R.id.silverRoot);
        bronzeRoot = hasViews.internalFindViewById(R.id.bronzeRoot);
        lastWeekPositionContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.lastWeekPositionContainer));
        // Each list is built in a local and published only once it is complete.
        ArrayList<UxProfileImage> championUserImagesReference = new ArrayList<UxProfileImage>();
        UxProfileImage goldUserImageCasted = ((UxProfileImage) hasViews.internalFindViewById(R.id.goldUserImage));
        UxProfileImage silverUserImageCasted = ((UxProfileImage) hasViews.internalFindViewById(R.id.silverUserImage));
        UxProfileImage bronzeUserImageCasted = ((UxProfileImage) hasViews.internalFindViewById(R.id.bronzeUserImage));
        ArrayList<TextView> championUserNamesReference = new ArrayList<TextView>();
        TextView goldUserNameCasted = ((TextView) hasViews.internalFindViewById(R.id.goldUserName));
        TextView silverUserNameCasted = ((TextView) hasViews.internalFindViewById(R.id.silverUserName));
        TextView bronzeUserNameCasted = ((TextView) hasViews.internalFindViewById(R.id.bronzeUserName));
        ArrayList<TextView> championUserPointsReference = new ArrayList<TextView>();
        TextView goldUserPointsCasted = ((TextView) hasViews.internalFindViewById(R.id.goldUserPoints));
        TextView silverUserPointsCasted = ((TextView) hasViews.internalFindViewById(R.id.silverUserPoints));
        TextView bronzeUserPointsCasted = ((TextView) hasViews.internalFindViewById(R.id.bronzeUserPoints));
        ArrayList<View> championUserNamePlaceholdersReference = new ArrayList<View>();
        View goldUserNamePlaceholderCasted = hasViews.internalFindViewById(R.id.goldUserNamePlaceholder);
        View silverUserNamePlaceholderCasted = hasViews.internalFindViewById(R.id.silverUserNamePlaceholder);
        View bronzeUserNamePlaceholderCasted = hasViews.internalFindViewById(R.id.bronzeUserNamePlaceholder);
        ArrayList<View> championUserPointPlaceholdersReference = new ArrayList<View>();
        View goldUserPointsPlaceholderCasted = hasViews.internalFindViewById(R.id.goldUserPointsPlaceholder);
        View silverUserPointsPlaceholderCasted = hasViews.internalFindViewById(R.id.silverUserPointsPlaceholder);
        View bronzeUserPointsPlaceholderCasted = hasViews.internalFindViewById(R.id.bronzeUserPointsPlaceholder);
        ArrayList<LinearLayout> proLabelsReference = new ArrayList<LinearLayout>();
        LinearLayout goldUserProLabelCasted = ((LinearLayout) hasViews.internalFindViewById(R.id.goldPlacementProLabel));
        LinearLayout silverUserProLabelCasted = ((LinearLayout) hasViews.internalFindViewById(R.id.silverPlacementProLabel));
        LinearLayout bronzeUserProLabelCasted = ((LinearLayout) hasViews.internalFindViewById(R.id.bronzePlacementProLabel));
        ArrayList<View> championUserPositionViewsReference = new ArrayList<View>();
        View goldUserPositionViewCasted = hasViews.internalFindViewById(R.id.goldUserPositionImageView);
        View silverUserPositionViewCasted = hasViews.internalFindViewById(R.id.silverUserPositionTextView);
        View bronzeUserPositionViewCasted = hasViews.internalFindViewById(R.id.bronzeUserPositionTextView);
        ArrayList<View> championUserRootViewsReference = new ArrayList<View>();
        View goldUserRootCasted = hasViews.internalFindViewById(R.id.goldRoot);
        // The null checks mean a list holds only the views that were found, so positions can
        // shift. For example, if the silver image is missing the list is [gold, bronze], and index
        // 1 is the bronze view. Code that indexes by podium place relies on all three being
        // present.
        if (goldUserImageCasted != null) {
            championUserImagesReference.add(goldUserImageCasted);
        }
        if (silverUserImageCasted != null) {
            championUserImagesReference.add(silverUserImageCasted);
        }
        if (bronzeUserImageCasted != null) {
            championUserImagesReference.add(bronzeUserImageCasted);
        }
        if (goldUserNameCasted != null) {
            championUserNamesReference.add(goldUserNameCasted);
        }
        if (silverUserNameCasted != null) {
            championUserNamesReference.add(silverUserNameCasted);
        }
        if (bronzeUserNameCasted != null) {
            championUserNamesReference.add(bronzeUserNameCasted);
        }
        if (goldUserPointsCasted != null) {
            championUserPointsReference.add(goldUserPointsCasted);
        }
        if (silverUserPointsCasted != null) {
            championUserPointsReference.add(silverUserPointsCasted);
        }
        if (bronzeUserPointsCasted != null) {
            championUserPointsReference.add(bronzeUserPointsCasted);
        }
        if (goldUserNamePlaceholderCasted != null) {
            championUserNamePlaceholdersReference.add(goldUserNamePlaceholderCasted);
        }
        if (silverUserNamePlaceholderCasted != null) {
            championUserNamePlaceholdersReference.add(silverUserNamePlaceholderCasted);
        }
        if (bronzeUserNamePlaceholderCasted != null) {
            championUserNamePlaceholdersReference.add(bronzeUserNamePlaceholderCasted);
        }
        if (goldUserPointsPlaceholderCasted != null) {
            championUserPointPlaceholdersReference.add(goldUserPointsPlaceholderCasted);
        }
        if (silverUserPointsPlaceholderCasted != null) {
            championUserPointPlaceholdersReference.add(silverUserPointsPlaceholderCasted);
        }
        if (bronzeUserPointsPlaceholderCasted != null) {
            championUserPointPlaceholdersReference.add(bronzeUserPointsPlaceholderCasted);
        }
        if (goldUserProLabelCasted != null) {
            proLabelsReference.add(goldUserProLabelCasted);
        }
        if (silverUserProLabelCasted != null) {
            proLabelsReference.add(silverUserProLabelCasted);
        }
        if (bronzeUserProLabelCasted != null) {
            proLabelsReference.add(bronzeUserProLabelCasted);
        }
        if (goldUserPositionViewCasted != null) {
            championUserPositionViewsReference.add(goldUserPositionViewCasted);
        }
        if (silverUserPositionViewCasted != null) {
            championUserPositionViewsReference.add(silverUserPositionViewCasted);
        }
        if (bronzeUserPositionViewCasted != null) {
            championUserPositionViewsReference.add(bronzeUserPositionViewCasted);
        }
        // The silver and bronze roots come from the fields assigned a few lines above rather than
        // from fresh lookups, so those assignments must stay ahead of this block.
        if (goldUserRootCasted != null) {
            championUserRootViewsReference.add(goldUserRootCasted);
        }
        if (silverRoot != null) {
            championUserRootViewsReference.add(silverRoot);
        }
        if (bronzeRoot != null) {
            championUserRootViewsReference.add(bronzeRoot);
        }
        // The lists are assigned together, after every add, so nothing sees a partly filled list.
        championUserImages = championUserImagesReference;
        championUserNames = championUserNamesReference;
        championUserPoints = championUserPointsReference;
        championUserNamePlaceholders = championUserNamePlaceholdersReference;
        championUserPointPlaceholders = championUserPointPlaceholdersReference;
        proLabels = proLabelsReference;
        championUserPositionViews = championUserPositionViewsReference;
        championUserRootViews = championUserRootViewsReference;
        // init() runs last, so it can rely on every field and list being set.
        init();
    }

    /**
     * Same as build(Context) but passes the XML attributes on; onFinishInflate is still forced.
     */
    public static LeaguePodiumView build(Context context, AttributeSet attrs) {
        LeaguePodiumView_ instance = new LeaguePodiumView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LeaguePodiumView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Same pattern with a default style attribute.
     */
    public static LeaguePodiumView build(Context context, AttributeSet attrs, int defStyle) {
        LeaguePodiumView_ instance = new LeaguePodiumView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same pattern with both a style attribute and a style resource.
     */
    public static LeaguePodiumView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LeaguePodiumView_ instance = new LeaguePodiumView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public LeaguePodiumView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeaguePodiumView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Lets the notifier's onViewChanged look up views on this instance. The caller's cast fixes T,
     * so a wrong view type fails with a ClassCastException at the cast.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
