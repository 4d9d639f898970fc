/*
 * Wires up the ContentContainer fragment. In onCreate it fills the app, analytics, session and
 * resource fields, and onCreateView inflates a default layout when the superclass returns no view.
 * Control runs from onCreate to onCreateView, which stores contentView_, and then to
 * onViewCreated. That fires the private notifier, which reaches onViewChanged; it looks up each
 * view through internalFindViewById and ends with afterViews. onDestroyView clears every bound
 * field, and three overridden UI methods are handed to the main thread.
 */
package com.application.xeropan.uielements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.XStickyScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentContainer_ extends ContentContainer implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this fragment; onCreate makes it current so the listener registration in
     * init_ lands here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean storage for putBean and getBean, keyed by class; a later put for the same
     * class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = XeropanApplication_.getInstance();
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.sessionManager = SessionManager_.getInstance_(getActivity());
        this.resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored afterwards so this fragment's registration
        // does not leak into whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Dependencies are assigned before super.onCreate, so they are already set when the
        // superclass code runs.
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);

        // Falls back to the content_container layout, inflated without attaching to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.content_container, container, false);
        }

        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Bound view fields are released so the fragment no longer holds the destroyed view
        // hierarchy; onViewChanged binds them again for the next view.
        contentView_ = null;
        container = null;
        contentView = null;
        root = null;
        doneButton = null;
        scrollView = null;
        title = null;
        loadingIcon = null;
        helpTextContainer = null;
        arrowContainer = null;
        arrow = null;
        doctor = null;
        textContainer = null;
        shareLessonContentButton = null;
        scrollContentRoot = null;
    }

    public void onViewChanged(HasViews hasViews) {
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.container));
        contentView = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentView));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        doneButton = ((ButtonView) hasViews.internalFindViewById(R.id.doneButton));
        scrollView = ((XStickyScrollView) hasViews.internalFindViewById(R.id.scrollView));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        loadingIcon = ((LoadingIconView) hasViews.internalFindViewById(R.id.loadingIcon));
        helpTextContainer = ((TestHelpContainerView) hasViews.internalFindViewById(R.id.helpTextContainer));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        shareLessonContentButton = ((LinearLayout) hasViews.internalFindViewById(R.id.shareLessonContentButton));
        scrollContentRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.scrollContentRoot));
        // The share button may be absent from the layout, so it is checked for null before its
        // click is routed to shareLessonContentClick.
        if (shareLessonContentButton != null) {
            shareLessonContentButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ContentContainer_.this.shareLessonContentClick();
                }
            });
        }

        // Runs after every lookup so afterViews sees all bound fields.
        afterViews();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing here, after super, is what triggers onViewChanged; contentView_ was already set
        // by onCreateView.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type must match the view in the layout, or a
        // ClassCastException occurs at the assignment.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ContentContainer> {

        public ContentContainer build() {
            ContentContainer_ fragment_ = new ContentContainer_();
            // Arguments collected by the builder become the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public <T> void putBean(Class<T> beanType, T bean) {
        this.beans_.put(beanType, bean);
    }

    public <T> T getBean(Class<T> beanType) {
        return ((T) this.beans_.get(beanType));
    }

    public void animateIn() {
        // The superclass call is handed to the main thread with zero delay, so it may run after
        // this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ContentContainer_.super.animateIn();
            }
        }, 0);
    }

    public void startLoading() {
        // Same main-thread hand-off as animateIn, for the superclass loading call.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ContentContainer_.super.startLoading();
            }
        }, 0);
    }

    public void showDoctorImages() {
        // Same main-thread hand-off as animateIn, for the superclass doctor-image call.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ContentContainer_.super.showDoctorImages();
            }
        }, 0);
    }
}
