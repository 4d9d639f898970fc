/*
 * Connects a TestType7 test fragment to its lifecycle and layout using AndroidAnnotations.
 * onCreate briefly installs a per-instance notifier, registers with it, injects the TestDTO
 * argument and resolves shared singletons. onViewCreated fires that notifier, so onViewChanged can
 * bind fifteen views, attach the next, check and translation click handlers, and then call
 * initBase and initMain. The popup and answer-display overrides are queued on the main thread.
 * FragmentBuilder_ creates instances with the test already in their argument bundle.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestType7DropSpot;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType7_
    extends TestType7
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same bundle key is used by FragmentBuilder_.test to store the TestDTO and by
     * injectFragmentArguments_ to read it.
     */
    public static final String TEST_ARG = "test";
    /**
     * Listeners reach this notifier only by registering while onCreate has swapped it in as the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the view returned from onCreateView; it is null outside the span between creation and
     * onDestroyView, and lookups yield null then.
     */
    private View contentView_;
    /**
     * Beans stored per instance and keyed by class, one bean per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap scopes the registration in init_ to this fragment's notifier, and the prior
        // notifier is restored once super.onCreate finishes. init_ runs first so the parent's
        // onCreate already sees the injected test and managers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Requires an attached fragment, since getActivity() is used without a null check.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Writes a static field shared by all TestFragment instances, so the most recent
        // fragment's creation decides its contents.
        TestFragment.correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null result from the parent means no custom view was supplied, and the default layout
        // is inflated instead.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Here container is the method parameter, not the container field bound in
            // onViewChanged.
            contentView_ = inflater.inflate(R.layout.test_type_7, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent tears down first; then every view reference is dropped so the destroyed tree
        // is not retained and internalFindViewById returns null.
        super.onDestroyView();
        contentView_ = null;
        rootLayout = null;
        upperLinearLayout = null;
        bottomLinearLayout = null;
        checker = null;
        expressionImage = null;
        container = null;
        imageContainer = null;
        testDescription = null;
        animLayout = null;
        arrowContainer = null;
        resultContainer = null;
        resultText = null;
        arrow = null;
        check = null;
        testCorrectionView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called through the notifier after onViewCreated, so contentView_ exists. A view id
        // missing from the layout leaves its field null.
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        upperLinearLayout = ((TestType7DropSpot) hasViews.internalFindViewById(R.id.upperLinearLayout));
        bottomLinearLayout = ((TestType7DropSpot) hasViews.internalFindViewById(R.id.bottomLinearLayout));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        expressionImage = ((ImageView) hasViews.internalFindViewById(R.id.expressionImage));
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.container));
        imageContainer = ((CardView) hasViews.internalFindViewById(R.id.imageContainer));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        animLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.animLayout));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
        resultContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.resultContainer));
        resultText = ((TextSwitcher) hasViews.internalFindViewById(R.id.resultText));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
        testCorrectionView = ((TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView));
        View view_next = hasViews.internalFindViewById(R.id.next);
        // next and translation are used only for their click handlers and are not stored in
        // fields.
        View view_translation = hasViews.internalFindViewById(R.id.translation);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    nextClicked();
                }

            }
            );
        }
        // check is the bound field, so its handler calls checkCurrentTest; each handler is
        // attached only when its view exists.
        if (check!= null) {
            check.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    checkCurrentTest();
                }

            }
            );
        }
        if (view_translation!= null) {
            view_translation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    translate();
                }

            }
            );
        }
        // Run after all fields and click handlers are in place, so both init methods can rely on
        // them.
        initBase();
        initMain();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delivers the view change to onViewChanged; the view fields are unset until this runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType7_.FragmentBuilder_ builder() {
        return new TestType7_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast of the stored bean; an unregistered class gives null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Posts the parent's implementation to the main thread with zero delay, so it runs after
        // this method returns regardless of the calling thread. showCorrectAnswer and
        // showCorrectAnswerPopup below do the same.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType7_.super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Searches only inside contentView_, and returns null when it has not been set.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType7_.super.showCorrectAnswer();
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean end) {
        // end is captured as a final local so the queued task can pass it to the parent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType7_.super.showCorrectAnswerPopup(end);
            }

        }
        , 0);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Absent arguments or a missing TEST_ARG entry leave the test field as it was.
        if (args_!= null) {
            if (args_.containsKey(TEST_ARG)) {
                test = ((TestDTO) args_.getSerializable(TEST_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType7_.FragmentBuilder_, TestType7>
    {


        @Override
        public TestType7 build() {
            // Instantiates this subclass, not the parent, so the injection and binding above take
            // effect; the builder's args bundle becomes the fragment's arguments.
            TestType7_ fragment_ = new TestType7_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType7_.FragmentBuilder_ test(TestDTO test) {
            // Puts the TestDTO into the argument bundle as a Serializable and returns this builder
            // for chaining.
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
