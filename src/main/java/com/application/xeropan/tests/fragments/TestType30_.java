/*
 * Subclass that binds the layout's views, click handlers, fragment arguments and singletons to the
 * annotated members of TestType30 and drives its lifecycle. onCreate registers it with a
 * view-change notifier. After the view is created, the notifier calls onViewChanged, which looks
 * up every view and attaches the check and next clicks. It then runs initBase and init, in that
 * order, once the fields are bound. The nested builder stores the test under the argument key that
 * onCreate reads back.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType30_
    extends TestType30
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ registers the listener, then restores the
        // previous one, so registration attaches to this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(this.getActivity());
        audioManager = XAudioManager_.getInstance_(this.getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                // The test arrives only through the arguments bundle; without the key, test keeps
                // whatever value it already held.
                test = (TestDTO) args.getSerializable(TEST_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it provides one, otherwise inflates the listening-test layout
        // without attaching it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_listening_test, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first, cancelling any delayed check while views still exist. Then every
        // view reference is cleared, which is why keyboard callbacks in the parent check for null.
        super.onDestroyView();
        contentView_ = null;
        fillTheGapTypingRoot = null;
        playButton = null;
        slowPlayButton = null;
        checker = null;
        testDescription = null;
        canNotHearCta = null;
        messageInputLayout = null;
        testCorrectionView = null;
        helpTextContainer = null;
        baseTestContainer = null;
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
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so the view lookups in
        // onViewChanged give null in those windows.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> classType) {
        return ((T) beans_.get(classType));
    }

    @Override
    public <T> void putBean(Class<T> classType, T bean) {
        beans_.put(classType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view field must be assigned here before init runs, because init dereferences them
        // without null checks.
        fillTheGapTypingRoot = hasViews.internalFindViewById(R.id.fillTheGapTypingRoot);
        playButton = hasViews.internalFindViewById(R.id.playButton);
        slowPlayButton = hasViews.internalFindViewById(R.id.slowPlayButton);
        checker = hasViews.internalFindViewById(R.id.checker);
        testDescription = hasViews.internalFindViewById(R.id.testDescription);
        canNotHearCta = hasViews.internalFindViewById(R.id.canNotHearCta);
        messageInputLayout = hasViews.internalFindViewById(R.id.messageInputLayout);
        testCorrectionView = hasViews.internalFindViewById(R.id.testCorrectionView);
        helpTextContainer = hasViews.internalFindViewById(R.id.helpTextContainer);
        baseTestContainer = hasViews.internalFindViewById(R.id.baseTestContainer);
        View view_check = hasViews.internalFindViewById(R.id.check);
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_check!= null) {
            view_check.setOnClickListener(new View.OnClickListener() {


                                              @Override
                                              public void onClick(android.view.View view) {
                                                  TestType30_.this.checkClicked();
                }
            }
);
        }
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                                             @Override
                                             public void onClick(android.view.View view) {
                                                 TestType30_.this.nextClicked();
                }
            }
);
        }
        initBase();
        init();
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isInitial) {
        // Delegates the popup to the parent on the UI thread with no delay, so callers on other
        // threads can invoke it; hideCorrectAnswerPopup does the same.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType30_.super.showCorrectAnswerPopup(isInitial);
            }
        }
, 0);
    }

    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType30_.super.hideCorrectAnswerPopup();
            }
        }
, 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TestType30>
    {


        @Override
        public TestType30 build() {
            // Builds this subclass, not TestType30, so the view binding and argument injection
            // above apply to the returned fragment.
            TestType30_ fragment_ = new TestType30_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
