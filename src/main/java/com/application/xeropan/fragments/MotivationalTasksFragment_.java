/*
 * Concrete subclass that brings the fragment to life. It registers as a view listener in onCreate,
 * injects WebServerService, and inflates fragment_motivational_tasks when the superclass supplies
 * no view. In onViewCreated it fires the notifier, which assigns every view field and then calls
 * init. It clears those fields in onDestroyView. FragmentBuilder_ creates instances carrying the
 * builder's arguments.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.net.WebServerService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MotivationalTasksFragment_
        extends MotivationalTasksFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-fragment notifier; this fragment registers on it in onCreate and it fires in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public static MotivationalTasksFragment_.FragmentBuilder_ builder() {
        return new MotivationalTasksFragment_.FragmentBuilder_();
    }

    /**
     * Returns null for any class never stored with putBean.
     */
    public <T> T getBean(Class<T> beanClass) {
        return (T)this.beans_.get(beanClass);
    }

    /**
     * Returns null when no content view exists, meaning before onCreateView or after
     * onDestroyView.
     */
    public <T extends View> T internalFindViewById(int id) {
        return this.contentView_ == null?null:(T)this.contentView_.findViewById(id);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration in init_ lands on it, then
        // puts the previous notifier back afterwards.
        Object previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(((OnViewChangedNotifier)previousNotifier));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.webServerService = WebServerService_.getInstance_(this.getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass gives no view; it is not attached to
        // container here because the framework adds it.
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_motivational_tasks, container, false);
        }

        return this.contentView_;
    }

    /**
     * Dropping view references lets the destroyed hierarchy be freed; the animation update
     * listener checks bubbleContentContainer for null for this reason.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.bubble = null;
        this.bubbleContentContainer = null;
        this.motivationalTasksContainer = null;
        this.root = null;
        this.completedDaysCounter = null;
        this.counterContainer = null;
        this.simpleTextViewContainer = null;
    }

    /**
     * All view fields are assigned before init runs, because init sizes bubbleContentContainer and
     * simpleTextViewContainer.
     */
    public void onViewChanged(HasViews hasViews) {
        this.bubble = hasViews.internalFindViewById(R.id.bubble);
        this.bubbleContentContainer = hasViews.internalFindViewById(R.id.bubbleContentContainer);
        this.motivationalTasksContainer = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.motivationalTasksContainer);
        this.root = hasViews.internalFindViewById(R.id.root);
        this.completedDaysCounter = hasViews.internalFindViewById(R.id.completedDaysCounter);
        this.counterContainer = hasViews.internalFindViewById(R.id.counterContainer);
        this.simpleTextViewContainer = hasViews.internalFindViewById(R.id.simpleTextViewContainer);
        this.init();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists at this point, so lookups through internalFindViewById succeed.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MotivationalTasksFragment_.FragmentBuilder_, MotivationalTasksFragment>
    {
        /**
         * Builds the concrete subclass and hands over the arguments gathered by the builder.
         */
        public MotivationalTasksFragment build() {
            MotivationalTasksFragment_ fragment_ = new MotivationalTasksFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }

}
