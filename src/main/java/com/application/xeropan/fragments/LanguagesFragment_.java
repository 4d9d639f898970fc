/*
 * Subclass that carries out the wiring LanguagesFragment declares through annotations. onCreate
 * injects the mode argument, the shared managers and saved state before the base onCreate runs.
 * onCreateView inflates partial_language_chooser when the base returns no view. onViewCreated
 * fires a notifier whose callback, onViewChanged, looks up the views and then calls setupBase and
 * init. The loading overrides move each call onto the main thread, and FragmentBuilder_ creates
 * instances with the mode stored in the arguments.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LanguagesFragment_
    extends LanguagesFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Argument key; it is the same string used as the saved-state key for the mode.
     */
    public static final String LANGUAGE_CHOOSER_MODE_ARG = "languageChooserMode";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Per-instance bean registry for BeanHolder. getBean returns null for any class that was never
     * put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ runs, so
        // registerOnViewChangedListener attaches the fragment to its own notifier. The previous
        // notifier is restored afterwards so that other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Order matters here: arguments are injected first and saved state is restored last, so a
     * saved mode overrides the argument. The managers are assigned before the base onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.partial_language_chooser, container, false);
        }
        return contentView_;
    }

    /**
     * The base method must run first because it detaches the adapter from languageRecyclerView;
     * nulling the field beforehand would skip that step. The views are then dropped so the
     * destroyed hierarchy is not held by this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        selectedLanguageText = null;
        languageChooserTitle = null;
        languageChooserSelectorDescription = null;
        languageChooserSelectorHeader = null;
        languageRecyclerView = null;
        languageChooserFooterText = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones restoreSavedInstanceState_ reads. targetLanguage is saved
        // here, while the row list is not.
        outState.putSerializable("languageChooserMode", languageChooserMode);
        outState.putSerializable("targetLanguage", targetLanguage);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // There is no bundle on a first creation, so the argument value and field defaults stay in
        // place.
        if (savedInstanceState == null) {
            return;
        }
        languageChooserMode = ((LanguageChooserMode) savedInstanceState.getSerializable("languageChooserMode"));
        targetLanguage = ((SelectableLanguageRes) savedInstanceState.getSerializable("targetLanguage"));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs through the notifier once the content view exists. The views are looked up first
        // because setupBase and init both use them.
        selectedLanguageText = ((TextView) hasViews.internalFindViewById(R.id.selectedLanguageText));
        languageChooserTitle = ((TextView) hasViews.internalFindViewById(R.id.languageChooserTitle));
        languageChooserSelectorDescription = ((TextView) hasViews.internalFindViewById(R.id.languageChooserSelectorDescription));
        languageChooserSelectorHeader = ((TextView) hasViews.internalFindViewById(R.id.languageChooserSelectorHeader));
        languageRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.languageRecyclerView));
        languageChooserFooterText = ((TextView) hasViews.internalFindViewById(R.id.languageChooserFooterText));
        setupBase();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves the field at its default, APP_LANGUAGE.
        if (args_!= null) {
            if (args_.containsKey(LANGUAGE_CHOOSER_MODE_ARG)) {
                languageChooserMode = ((LanguageChooserMode) args_.getSerializable(LANGUAGE_CHOOSER_MODE_ARG));
            }
        }
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean needHide) {
        // Each loading override hands the call to UiThreadExecutor with no delay so that the base
        // implementation runs on the main thread. The qualified LanguagesFragment_.super call
        // reaches the base method rather than this override, which avoids recursion.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesFragment_.super.hideFullScreenLoading(callback, needHide);
            }

        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesFragment_.super.showFullScreenLoading(duration, alpha);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean needHide) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesFragment_.super.hideXLoading(callback, needHide);
            }

        }, 0L);
    }

    @Override
    public void showXLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesFragment_.super.showXLoading(duration, alpha);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesFragment_.super.hideXLoading(callback);
            }

        }, 0L);
    }

    @Override
    public void showXLoading(final int duration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesFragment_.super.showXLoading(duration);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesFragment_.super.hideXLoading();
            }

        }, 0L);
    }

    /**
     * targetLanguage is not an argument; callers set it afterwards with setTargetLanguage.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LanguagesFragment>
    {


        @Override
        public LanguagesFragment build() {
            LanguagesFragment_ fragment_ = new LanguagesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ languageChooserMode(LanguageChooserMode languageChooserMode) {
            args.putSerializable(LANGUAGE_CHOOSER_MODE_ARG, languageChooserMode);
            return this;
        }

    }

}
