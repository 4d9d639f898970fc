/*
 * Subclass of ChallengeListFragment that builds its view from fragment_challenge_list and fills
 * the three ChallengeItemView fields. During onCreate it registers itself with its own notifier.
 * onViewCreated then fires that notifier, and onViewChanged looks the views up in the inflated
 * content view before calling the base init(). onDestroyView clears the view references, so they
 * are only valid between onViewCreated and onDestroyView. Instances come from builder(), which
 * attaches the builder's arguments.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.views.ChallengeItemView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeListFragment_
    extends ChallengeListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it, and it is
     * null before inflation and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier, so view-changed callbacks from this fragment reach only the listeners
     * registered during its own onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current static one, so the registration inside init_
        // lands on it; the previous notifier is put back afterwards so other components keep their
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to supply a view; the layout is inflated only when
        // it returns null, without attaching to the container because the framework adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_challenge_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after the view is destroyed means the fragment does not
        // hold the old hierarchy while it sits on the back stack.
        contentView_ = null;
        firstChallenge = null;
        secondChallenge = null;
        thirdChallenge = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null if contentView_ is null, so the casts can yield null fields rather
        // than failing.
        firstChallenge = ((ChallengeItemView) hasViews.internalFindViewById(R.id.firstChallenge));
        secondChallenge = ((ChallengeItemView) hasViews.internalFindViewById(R.id.secondChallenge));
        thirdChallenge = ((ChallengeItemView) hasViews.internalFindViewById(R.id.thirdChallenge));
        // Runs the base init only after all three fields are assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier registered in onCreate, once the base class
        // has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChallengeListFragment_.FragmentBuilder_ builder() {
        return new ChallengeListFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while replaceNotifier has installed onViewChangedNotifier_, which onCreate
        // guarantees.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChallengeListFragment_.FragmentBuilder_, ChallengeListFragment>
    {


        @Override
        public ChallengeListFragment build() {
            // Creates the subclass so the view wiring above applies; args holds whatever the
            // builder collected.
            ChallengeListFragment_ fragment_ = new ChallengeListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
