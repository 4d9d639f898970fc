/*
 * The fragment framework instantiates this TestType8 subclass in its place. In onCreate it injects
 * the "test" argument, string resources and singleton services. After the view is created it looks
 * up the views, wires the check, next and translation buttons, and runs initBase and then
 * initMain. Methods that touch views are overridden to run the parent implementation on the UI
 * thread, so JavaScript bridge callbacks from other threads can call them. A nested builder
 * creates instances with the test stored as a serializable argument.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType8_ extends TestType8
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The same key is used by the builder and by argument injection.
     */
    public static final String TEST_ARG = "test";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ registers the listener, then the
        // previous one is restored, so other components keep their own notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent class is used if present; otherwise the layout is
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_8_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View fields are nulled so detached views are not kept alive. clear() in the parent
        // checks these fields for null for this reason.
        super.onDestroyView();
        contentView_ = null;
        webView = null;
        webViewContainer = null;
        failIcon = null;
        checkIcon = null;
        audios = null;
        rootLayout = null;
        checker = null;
        testDescription = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so field binding and initMain run only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        // Registration goes to the notifier installed in onCreate, which is what later calls
        // onViewChanged on this instance.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or the key, test keeps any value already set, for example through
        // bind().
        if (args_ != null) {
            if (args_.containsKey(TEST_ARG)) {
                test = ((TestDTO) args_.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
        webViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.webViewContainer));
        failIcon = ((ImageView) hasViews.internalFindViewById(R.id.failIcon));
        checkIcon = ((ImageView) hasViews.internalFindViewById(R.id.checkIcon));
        audios = ((LinearLayout) hasViews.internalFindViewById(R.id.audios));
        rootLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.rootLayout));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        // The buttons are looked up by id. If one is absent, no listener is attached.
        View view_next = hasViews.internalFindViewById(R.id.next);
        View view_check = hasViews.internalFindViewById(R.id.check);
        View view_translation = hasViews.internalFindViewById(R.id.translation);
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextClicked();
                }
            });
        }
        if (view_check != null) {
            view_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    text1Clicked(view);
                }
            });
        }
        if (view_translation != null) {
            view_translation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    correctionClicked();
                }
            });
        }
        // initBase runs first so the base setup is in place before initMain builds the slots and
        // the WebView.
        initBase();
        initMain();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; a class with no stored bean returns null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which leaves the view fields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TestType8> {

        @Override
        public TestType8 build() {
            // Usage: builder().test(dto).build() returns this subclass with the test in its
            // arguments.
            TestType8_ fragment_ = new TestType8_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }
    }

    @Override
    public void backAudio(final String id) {
        // Hands the parent call to the UI thread with no delay. This lets JavaScript bridge
        // callbacks such as setEnableAudio reach backAudio from their own thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8_.super.backAudio(id);
            }
        }, 0L);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8_.super.hideCorrectAnswerPopup();
            }
        }, 0L);
    }

    @Override
    public void setTestInUI(final boolean correct) {
        // Reached from setTestResult on the bridge thread, so the icon and status updates run on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8_.super.setTestInUI(correct);
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswer() {
        // Ensures the javascript: call and status change in the parent run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8_.super.showCorrectAnswer();
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isInitial) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8_.super.showCorrectAnswerPopup(isInitial);
            }
        }, 0L);
    }

    @Override
    public void showWebViewInUi() {
        // showWebView calls this from the bridge thread, and setVisibility must run on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8_.super.showWebViewInUi();
            }
        }, 0L);
    }
}
